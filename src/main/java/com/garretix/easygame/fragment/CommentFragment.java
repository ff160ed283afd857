/*
 * Shows a game's comment list with paged loading and, when a preference allows it, an input header
 * for posting a comment. The first page comes from the detail's comment_list in loadData. Later
 * pages arrive through showComments after the load-more callback passes the last comment's id to
 * the inherited loadMoreListener. A posted comment goes to that same listener's onPrimaryInput.
 * The scrollPending flag links visibility and focus: becoming visible re-arms it, and the next
 * focus on the input scrolls the list to the top.
 */
package com.garretix.easygame.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garretix.easygame.R;
import com.garretix.easygame.adapter.CommentAdapter;
import com.garretix.easygame.bean.CommentItem;
import com.garretix.easygame.bean.Detail;
import com.garretix.easygame.common.TokenManager;
import com.garretix.easygame.database.dao.PlayHistoryDao;
import com.garretix.easygame.util.DialogUtil;
import com.garretix.easygame.util.PreferenceUtils;
import com.garretix.sdk.common.Logger;

import java.util.List;

public class CommentFragment extends DetailBaseFragment implements View.OnClickListener {

    CommentAdapter commentAdapter;
    private EditText commentEdit;
    private Button submitButton;
    /**
     * True until the input's first focus after the fragment becomes visible; setUserVisibleHint
     * sets it back to true.
     */
    private boolean scrollPending = true;

    /**
     * Stores the detail and game id as fragment arguments under arg_detail and arg_gameid.
     */
    public static CommentFragment newInstance(Detail detail, String gameId) {
        CommentFragment fragment = new CommentFragment();
        Bundle args = new Bundle();
        args.putParcelable("arg_detail", detail);
        args.putString("arg_gameid", gameId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        commentAdapter = new CommentAdapter(null);
        commentAdapter.bindToRecyclerView(mRvList);
        commentAdapter.setEnableLoadMore(true);
        commentAdapter.enableLoadMoreEndClick(true);
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The next page is keyed by the id of the last loaded comment, so with three
                // comments loaded the third one's id is sent; this relies on at least one comment
                // being in the adapter.
                loadMoreListener.onSecondaryInput(commentAdapter.getData().get(commentAdapter.getData().size() - 1).id);
            }
        }, mRvList);
        // The preference defaults to true, so the input header is added only when disable_comment
        // is stored as false; otherwise commentEdit and submitButton stay null.
        if (!PreferenceUtils.getBoolean("disable_comment", true)) {
            Logger.debug("CommentFragment", "add comment header");
            View header = LayoutInflater.from(getActivity()).inflate(R.layout.rv_header_comment_edit, mRvList, false);
            commentEdit = header.findViewById(R.id.et_comment);
            submitButton = header.findViewById(R.id.btn_submit_comment);
            commentAdapter.addHeaderView(header);

            // Commenting is unlocked only when the play history reports a long session for this
            // game; otherwise the input and button are disabled and the hint asks the user to play
            // first.
            if (new PlayHistoryDao(activity).hasLongDuration(gameId)) {
                commentEdit.setEnabled(true);
                commentEdit.setHint(R.string.hint_comment_edit);
                submitButton.setEnabled(true);
            } else {
                commentEdit.setEnabled(false);
                commentEdit.setHint(R.string.hint_comment_play_first);
                submitButton.setEnabled(false);
            }

            submitButton.setOnClickListener(this);
            commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The scroll to the top runs at most once per visible period and only while
                    // the fragment is visible; the 90 ms delay posts it after the focus change has
                    // been handled.
                    if (hasFocus && scrollPending && getUserVisibleHint()) {
                        mRvList.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mRvList.smoothScrollToPosition(0);
                            }
                        }, 90);
                        scrollPending = false;
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit_comment:
                submitComment();
                // Focus and keyboard are dropped after every tap, whether the comment was sent,
                // rejected as too short, or blocked by the login dialog.
                resetInputFocus();
                break;
        }
    }

    private void submitComment() {
        // A user who is not logged in gets the login dialog, and nothing is sent.
        if (!TokenManager.getInstance().isLogin()) {
            DialogUtil.showLoginDialog(null);
            return;
        }

        String comment = commentEdit.getText().toString();

        // Texts under 5 characters are rejected with a toast and left in the box; for example
        // "good" (4 characters) is rejected while "great" (5) is passed on.
        if (!TextUtils.isEmpty(comment) && comment.length() >= 5) {
            if (loadMoreListener != null) {
                loadMoreListener.onPrimaryInput(comment);
            }
            // The box is cleared once the text passes the length check, even when no listener is
            // set.
            commentEdit.setText(null);
        } else {
            Toast.makeText(activity, R.string.toast_less_comment, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the input's focus, then requests the soft keyboard and hides it through the input's
     * window token; does nothing when the header was never added.
     */
    private void resetInputFocus() {
        if (commentEdit != null) {
            commentEdit.clearFocus();
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.showSoftInput(commentEdit, InputMethodManager.SHOW_FORCED);
            manager.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
        }
    }

    @Override
    public void loadData() {
        if (detail != null && commentAdapter != null) {
            commentAdapter.setNewData(detail.comment_list);
        }
    }

    public void setDetail(Detail detail) {
        this.detail = detail;
        loadData();
    }

    /**
     * A null or empty page ends paging, so the load-more footer shows its end state; a non-empty
     * page is appended and paging can continue.
     */
    public void showComments(List<CommentItem> data) {

        mRvList.stopScroll();
        if (data == null || data.size() <= 0) {
            commentAdapter.loadMoreEnd();
        } else {
            commentAdapter.addData(data);
            commentAdapter.loadMoreComplete();
        }
    }


    @Override
    public void onLoadFinished() {
        super.onLoadFinished();
        if (commentAdapter != null) {
            commentAdapter.loadMoreEnd();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (getUserVisibleHint()) {
                // 当前Fragment可见的处理
                mRvList.smoothScrollToPosition(0);
                scrollPending = true;
            } else {
                resetInputFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (commentEdit != null) {
            commentEdit.setOnFocusChangeListener(null);
        }
    }
}
