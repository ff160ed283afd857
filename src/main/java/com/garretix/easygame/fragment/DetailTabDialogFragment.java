/*
 * A dialog showing one game's header (icon, name, maker, like count), a horizontal tag strip, and
 * a two-page ViewPager of detail and comment fragments tied to a TabLayout. Data comes from
 * GameCache by the game id in the arguments. When the cache holds no Detail, the DiscoverPresenter
 * fetches it, and showDetail stores the result and passes it to both pages. Comment input arrives
 * through the ActionCallback methods and its results come back through onData. The play button
 * checks login and network before opening the play or network-error screen and dismissing the
 * dialog.
 */
package com.garretix.easygame.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.garretix.easygame.R;
import com.garretix.easygame.activity.NetworkErrorActivity;
import com.garretix.easygame.activity.VipPlayActivity;
import com.garretix.easygame.activity.TagListActivity;
import com.garretix.easygame.adapter.FragmentListAdapter;
import com.garretix.easygame.adapter.SimpleStringAdapter;
import com.garretix.easygame.base.BasePresenter;
import com.garretix.easygame.bean.CommentItem;
import com.garretix.easygame.bean.Detail;
import com.garretix.easygame.bean.Discover;
import com.garretix.easygame.bean.GameItem;
import com.garretix.easygame.common.EGApplication;
import com.garretix.easygame.common.GameCache;
import com.garretix.easygame.common.LoginDialog;
import com.garretix.easygame.common.TokenManager;
import com.garretix.easygame.common.nettest.SpeedTester;
import com.garretix.easygame.mvp.DiscoverContract;
import com.garretix.easygame.mvp.DiscoverPresenter;
import com.garretix.easygame.util.AppContext;
import com.garretix.easygame.util.DeviceUtil;
import com.garretix.easygame.util.DialogUtil;
import com.garretix.easygame.util.DividerFactory;
import com.garretix.easygame.util.ImageLoader;
import com.garretix.easygame.util.NetworkUtils;
import com.garretix.easygame.util.StatsUtils;
import com.garretix.easygame.widget.ActionCallback;
import com.garretix.easygame.widget.TipDialog;
import com.garretix.sdk.common.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailTabDialogFragment extends MvpDialogFragment implements DiscoverContract.DiscoverView, ActionCallback {

    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.tabs)
    TabLayout mTabLayout;

    private FragmentListAdapter pagerAdapter;

    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_factory)
    TextView tvFactory;
    @BindView(R.id.tv_favorite_value)
    TextView tvFavoriteValue;
    @BindView(R.id.rv_tags)
    RecyclerView rvTags;

    /**
     * Index of the page opened first: 0 is the detail page and 1 the comments, following the order
     * they are added in setupViews.
     */
    private int selectPos;
    /**
     * Only forwarded to the play screen as the "orientation" extra.
     */
    private int orientation;

    private String gameId;
    private DiscoverPresenter presenter;

    private GameDetailFragment detailFragment;
    private CommentFragment commentFragment;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tab_detail;
    }

    @Override
    public BasePresenter createPresenter() {
        // newPresenter also stores the instance in presenter, which setupViews and the input
        // handlers use without a null check.
        return newPresenter();
    }

    /**
     * The page argument is a label used only in the play_game stats event.
     */
    public static DetailTabDialogFragment newInstance(int selectPos, int orientation, String gameId, String page) {
        DetailTabDialogFragment dialogFragment = new DetailTabDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("arg_select_pos", selectPos);
        bundle.putInt("arg_orientation", orientation);
        bundle.putString("arg_game_id", gameId);
        bundle.putString("page", page);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            selectPos = getArguments().getInt("arg_select_pos");
            orientation = getArguments().getInt("arg_orientation");
            gameId = getArguments().getString("arg_game_id");
            page = getArguments().getString("page");
        }
    }

    /**
     * Writes nothing to outState, and the superclass method is not called either.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    private String page;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    private SimpleStringAdapter tagAdapter;

    private void setupViews() {
        Detail detail = null;
        // detail stays null when the game has no cache entry or its entry has no detail yet.
        if(GameCache.getInstance().getGame(gameId) != null) {
            detail = GameCache.getInstance().getGame(gameId).detail;
        }
        // Both pages start with the same possibly null detail, which showDetail fills in later.
        detailFragment = GameDetailFragment.newInstance(detail);
        commentFragment = CommentFragment.newInstance(detail, gameId);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(detailFragment);
        fragments.add(commentFragment);

        pagerAdapter = new FragmentListAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

        mViewPager.setCurrentItem(selectPos);
        // A limit equal to the page count (2) keeps both pages alive, so setDetail and comment
        // calls reach created fragments whichever tab is showing.
        mViewPager.setOffscreenPageLimit(fragments.size());

        // A cached detail is shown at once; otherwise the presenter is asked for it and the result
        // arrives in showDetail.
        if(detail != null) {
            showDetail(detail);
        } else {
            presenter.searchGames(gameId);
        }

        bindDetailInfo();

        // Both pages report a resting top-of-list scroll through onAction, which dismisses this
        // dialog.
        commentFragment.setLoadMoreListener(this);
        detailFragment.setLoadMoreListener(this);

        // 0: horizontal
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), 0, false);
        rvTags.setLayoutManager(layoutManager);

        rvTags.addItemDecoration(DividerFactory.createTagsDivider(getActivity()));

        tagAdapter = new SimpleStringAdapter(R.layout.rv_tag_item, GameCache.getInstance().getGameTags(gameId));
        tagAdapter.bindToRecyclerView(rvTags);
        // Put the like count in front of the tags unless it is already there
        if(tagAdapter.getItem(0) != null && !tagAdapter.getItem(0).equals(GameCache.getInstance().getLikeNum(gameId))) {
            // Example: tags ["RPG","Action"] with like count "120" become ["120","RPG","Action"],
            // and tagAdded marks the insert for onDestroyView.
            tagAdapter.addData(0, GameCache.getInstance().getLikeNum(gameId));
            tagAdded = true;
        }
        tagAdapter.enableFirstHighlight();

        tagAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In both branches above, position 0 holds the like count, so tapping it opens
                // nothing. Other positions open TagListActivity with the tag text as id.
                if(position == 0) {
                    return;
                }
                Intent intent = new Intent(activity, TagListActivity.class);
                intent.putExtra("id", (String) adapter.getItem(position));
                startActivity(intent);
            }
        });
    }

    private void bindDetailInfo() {
        ImageLoader.loadRoundedUrlImage(getActivity(), GameCache.getInstance().getGameLogo(gameId), 12, R.drawable.ic_game_logo_default, ivIcon);
        tvName.setText(GameCache.getInstance().getGameName(gameId));
        tvName.setTextSize(17f);
        // The maker name is shown after a fixed label.
        tvFactory.setText("厂商："+GameCache.getInstance().getGameFactory(gameId));
        tvFavoriteValue.setText(GameCache.getInstance().getLikeNum(gameId));
    }

    /**
     * True only when setupViews inserted the like count in front of the tags.
     */
    private boolean tagAdded;
    @OnClick(R.id.btn_go_play)
    public void click(View view) {
        // A game that needs login plays only for a logged-in user; the login dialog opens instead.
        if (GameCache.getInstance().isNeedLogin(gameId) && !TokenManager.getInstance().isLogin()) {
            DialogUtil.showLoginDialog((LoginDialog.LoginCallback) null);
            return;
        }
        // Paths: no network opens NetworkErrorActivity. Mobile data with appReady set asks first
        // and starts only on confirm. Wi-Fi, or appReady already false, starts directly.
        if(SpeedTester.getInstance().isNetworkAvailable()) {
            if(!NetworkUtils.isWifiConnected() && EGApplication.appReady) {
                TipDialog tipDialog = DialogUtil.createTipDialog(R.drawable.ic_dialog_network_error, null, getString(R.string.dialog_content_use_data),
                        getString(R.string.dialog_btn_use_data), "取消");
                tipDialog.setClickListener(new TipDialog.ButtonClickListener() {
                    @Override
                    public void onConfirm() {
                        // Clearing the flag means later plays on mobile data skip this prompt
                        // until appReady is set true again.
                        EGApplication.appReady = false;
                        startGame(true);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // The prompt is shown through the current activity's fragment manager, not this
                // dialog's child manager.
                tipDialog.show(AppContext.getCurrentActivity().getSupportFragmentManager(), "network");
            } else {
                startGame(true);
            }
        } else {
            startGame(false);
        }
    }

    /**
     * stateValid picks VipPlayActivity or NetworkErrorActivity, and both get the same extras. The
     * dialog is then dismissed and the event logged with a source such as "home->detaildialog" for
     * page "home".
     */
    private void startGame(boolean stateValid) {
        Intent intent = new Intent(activity, stateValid ? VipPlayActivity.class : NetworkErrorActivity.class);
        intent.putExtra("packageName", GameCache.getInstance().getPackageName(gameId));
        intent.putExtra("gameid", gameId);
        intent.putExtra("orientation", orientation);
        startActivity(intent);
        dismiss();
        StatsUtils.onEventWithValue(getContext(), "play_game", page+"->detaildialog");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the like-count item inserted in setupViews; when nothing was inserted the tags
        // are left as they are.
        if(tagAdded) {
            tagAdapter.remove(0);
        }
    }

    public DiscoverPresenter newPresenter() {
        presenter = new DiscoverPresenter();
        return presenter;
    }

    @Override
    public void showDiscover(Discover discover) {

    }

    @Override
    public void showGames(List<GameItem> gameItems) {

    }

    @Override
    public void showDetail(Detail detail) {
        // The cache is updated only when the game has an entry, but both pages get the detail
        // either way.
        if(GameCache.getInstance().getGame(gameId) != null) {
            GameCache.getInstance().getGame(gameId).detail = detail;
        }
        detailFragment.setDetail(detail);
        commentFragment.setDetail(detail);
    }

    @Override
    public void onData(Object o) {
        super.onData(o);
        // A Detail result delivers its comment_list to the comment page. A Boolean is treated as a
        // published comment: it shows a toast, increments the cached comment count and puts the
        // pendingComment built by the last onPrimaryInput at the top of the list.
        if(o instanceof Detail) {
            commentFragment.showComments(((Detail) o).comment_list);
        } else if(o instanceof Boolean) {
            Toast.makeText(activity, R.string.toast_comment_publish_success, Toast.LENGTH_SHORT).show();
            GameCache.getInstance().increaseComment(gameId);
            commentFragment.commentAdapter.addData(0, pendingComment);
        }
    }

    @Override
    public void handleEvent(int eventCode, Object... args) {
        super.handleEvent(eventCode, args);
        // Codes 10005 and 10006 are only logged, 10001 shows a toast, and any other code gets only
        // the superclass handling.
        switch (eventCode) {
            // login expired
            case 10005:
            case 10006:
                Logger.debug("DetailTabDialog", "登录过期");
                break;
            // commenting too often
            case 10001:
                Toast.makeText(activity, R.string.toast_comment_frequently, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onLoadFinished() {
        super.onLoadFinished();
        // Passes the end of loading to the comment page.
        commentFragment.onLoadFinished();
    }

    /**
     * Built before each submit and shown in the list only when onData receives the Boolean result.
     */
    CommentItem pendingComment;
    @Override
    public void onAction() {
        // Called by the child pages when their list rests at the top without a downward scroll.
        dismiss();
    }

    @Override
    public void onPrimaryInput(String s) {
        // Nickname, text and a time in seconds are captured now, because the item is displayed
        // only after the server result arrives.
        pendingComment = new CommentItem();
        pendingComment.name = TokenManager.getInstance().getNickname();
        pendingComment.comment = s;
        pendingComment.timestamp = DeviceUtil.currentTimeSeconds();

        presenter.submitFeedback(TokenManager.getInstance().getUserId(), gameId, s);
    }

    Map<String, Object> commentParams;
    @Override
    public void onSecondaryInput(String id) {
        // The map is reused across calls. game_id and comment_id are overwritten each time, and
        // userid is removed when the current one is empty.
        if(commentParams==null) {
            commentParams = new HashMap<>();
        }
        commentParams.put("game_id", gameId);
        if(!TextUtils.isEmpty(TokenManager.getInstance().getUserId())) {
            commentParams.put("userid", TokenManager.getInstance().getUserId());
        } else {
            commentParams.remove("userid");
        }
        commentParams.put("comment_id", id);
        // Example: for id "42" with a logged-in user, the map holds game_id, userid and comment_id
        // "42"; without a user id only game_id and comment_id remain.
        presenter.loadDetail(commentParams);
    }
}
