/*
 * Renders a sectioned, multi-type discover feed. bindFindItem casts each item's payload by its
 * type (CategoryItem, GameItem, list, string key or SDK app entry) and fills the layout registered
 * in the constructor. A section header is either a plain title or a row of tag chips. A chip
 * header shares a StringBuilder holding the selected tag. onTagClick rewrites it and swaps up to
 * four type-3 game rows below the header for that tag's games from DiscoverCache. The header's
 * more button reads the builder at click time.
 */
package com.garretix.easygame.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.garretix.easygame.R;
import com.garretix.easygame.activity.SubjectInfoActivity2;
import com.garretix.easygame.activity.TagGroupListActivity;
import com.garretix.easygame.activity.TagListActivity;
import com.garretix.easygame.bean.CategoryItem;
import com.garretix.easygame.bean.GameItem;
import com.garretix.easygame.bean.SectionMultiFindItem;
import com.garretix.easygame.common.DiscoverCache;
import com.garretix.easygame.util.ImageLoader;
import com.garretix.sdk.common.Logger;
import com.garretix.xphonesdk.net.ReqAppListEntity;

import java.util.Arrays;
import java.util.List;

public class DiscoverAdapter extends BaseSectionMultiItemQuickAdapter<SectionMultiFindItem, BaseViewHolder> {

    /**
     * Rank badges for hot-play rows, indexed by the item's position; only positions 0 to 2 have a
     * badge.
     */
    int[] rankIconResIds = new int[]{R.drawable.ic_circle_top1, R.drawable.ic_circle_top2, R.drawable.ic_circle_top3};

    public DiscoverAdapter(int layoutResId, List<SectionMultiFindItem> data) {
        // Each addItemType maps an item type number to its row layout. Types 2 and 6 share a
        // layout, as do 5 and 12, and bindFindItem switches on the same numbers.
        super(layoutResId, data);
        addItemType(1, R.layout.rv_find_text_item);//标题
        addItemType(2, R.layout.rv_dicover_single_image_item);//图像
        addItemType(6, R.layout.rv_dicover_single_image_item);
        addItemType(5, R.layout.common_hor_recycler_view);
        addItemType(12, R.layout.common_hor_recycler_view);
        addItemType(3, R.layout.rv_find_image_text_item);
        addItemType(8, R.layout.rv_dicover_game_alpha);//小游戏  α类别
        addItemType(9, R.layout.rv_dicover_game_beta);//小游戏  β类别
        addItemType(10, R.layout.rv_dicover_game_gama);//小游戏  γ类别
        addItemType(14, R.layout.rv_dicover_x_phone_game);//X-Phone 游戏
        addItemType(11, R.layout.rv_dicover_play_hot);//发现热玩
    }

    @Override
    protected void convert(BaseViewHolder helper, SectionMultiFindItem item) {
        bindFindItem(helper, item);
    }

    protected void bindFindItem(BaseViewHolder helper, SectionMultiFindItem item) {
        // The view type is the item type registered in the constructor; a type with no case below
        // binds nothing.
        switch (helper.getItemViewType()) {
            case 8:
                CategoryItem alphaItem = (CategoryItem) item.item;
                helper.setText(R.id.tv_desc, alphaItem.desc)
                        .setBackgroundColor(R.id.info_container,
                                mContext.getResources().getColor(R.color.game_info_bg))
                        .setTextColor(R.id.tv_name, 0xFFFFFFFF)
                        .setTextColor(R.id.tv_factory, 0xFFFFFFFF)
                        .setText(R.id.tv_name, alphaItem.title)
                        .setText(R.id.tv_factory, alphaItem.developer)
                        .addOnClickListener(R.id.iv_play_btn);

                // Visibility is set explicitly here because type 9 hides this view.
                TextView alphaPkgSizeView = helper.getView(R.id.tv_pkg_size);
                alphaPkgSizeView.setText(alphaItem.pkg_size);
                alphaPkgSizeView.setVisibility(View.VISIBLE);
                // Setting the flags replaces the whole flag set, so anti-aliasing is listed
                // alongside the strike-through.
                alphaPkgSizeView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                ImageLoader.loadUrlImage(mContext, alphaItem.image, R.drawable.shape_loading_bg, (ImageView) helper.getView(R.id.iv_cover));
                ImageLoader.loadRoundedUrlImage(mContext, alphaItem.icon, 8, R.drawable.ic_game_logo_default, (ImageView) helper.getView(R.id.iv_icon));
                break;
            case 9:
                CategoryItem sectionItem = (CategoryItem) item.item;
                // Colors and package-size visibility are set explicitly for this type. The factory
                // line shows the description rather than the developer.
                helper.setText(R.id.tv_name, sectionItem.title)
                        .setBackgroundColor(R.id.info_container, 0xFFFFFFFF)
                        .setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.dark_text_color))
                        .setTextColor(R.id.tv_factory, mContext.getResources().getColor(R.color.sub_dark_text_color))
                        .setGone(R.id.tv_pkg_size, false)
                        .setText(R.id.tv_factory, sectionItem.desc)
                        .addOnClickListener(R.id.iv_play_btn);
                ImageLoader.loadUrlImage(mContext, sectionItem.image, R.drawable.shape_loading_bg, (ImageView) helper.getView(R.id.iv_cover));
                ImageLoader.loadRoundedUrlImage(mContext, sectionItem.icon, 8, R.drawable.ic_game_logo_default, (ImageView) helper.getView(R.id.iv_icon));
                break;
            case 5:
                // The payload is a raw list of games, given to a new horizontal SubjectMoreAdapter
                // on every bind.
                List games = (List) item.item;
                RecyclerView recyclerView = helper.getView(R.id.rv_list);
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                recyclerView.setAdapter(new SubjectMoreAdapter(R.layout.rv_subject_small_item, games, true));
                break;
            case 12:
                List tagNames = (List) item.item;
                RecyclerView tagRecyclerView = helper.getView(R.id.rv_list);
                tagRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                // Tag names appear as text chips; tapping one goes through onItemClick to
                // TagListActivity with that name as the id.
                SimpleStringAdapter tagAdapter = new SimpleStringAdapter(R.layout.rv_find_text_item, tagNames);
                tagAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
                tagRecyclerView.setAdapter(tagAdapter);
                break;
            case 2:
            case 6:
                CategoryItem categoryItem = (CategoryItem) item.item;
                ImageLoader.loadRoundedUrlImage(mContext, categoryItem.image, 6, R.drawable.shape_loading_bg, (ImageView) helper.getView(R.id.item_icon));
                break;
            case 11:
                if (item == null || item.item == null) {
                    return;
                }
                GameItem rankedGame = (GameItem) item.item;

                helper.setText(R.id.tv_name, rankedGame.name)
                        .setImageResource(R.id.iv_rank, rankIconResIds[item.position]);
                ImageLoader.loadRoundedUrlImage(mContext, rankedGame.logo, 8, R.drawable.ic_game_logo_default, (ImageView) helper.getView(R.id.iv_icon));

                FlexboxLayout flexboxLayout = helper.getView(R.id.fl_tag);
                flexboxLayout.removeAllViews();
                if (rankedGame.tags != null && rankedGame.tags.size() > 0) {
                    // Blank and null tags are removed from the game's own list before counting.
                    rankedGame.tags.removeAll(Arrays.asList("", null));
                    int tagCount = 0;
                    for (String tag : rankedGame.tags) {
                        // The check runs before each add, so at most three tags show: counts 0, 1
                        // and 2 pass, and the fourth tag sees 3 and stops the loop.
                        if (tagCount > 2) {
                            break;
                        }
                        TextView tagView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.rv_tag_item, null);
                        tagView.setText(tag);
                        tagView.setBackgroundResource(R.drawable.shape_tags_rect_bg);
                        flexboxLayout.addView(tagView);
                        tagCount++;
                    }
                }
                break;
            case 3:
                if (item == null || item.item == null) {
                    return;
                }
                GameItem cellGame = (GameItem) item.item;
                helper.setText(R.id.tv_game_name, cellGame.name);
                ImageLoader.loadRoundedUrlImage(mContext, cellGame.logo, 12, R.drawable.ic_game_logo_default, (ImageView) helper.getView(R.id.iv_icon));
                break;
            case 1:
                // The payload's string form is a key, and DiscoverCache supplies its display
                // title.
                helper.setText(R.id.tv_text, DiscoverCache.getInstance().getTagTitle(item.item.toString()));
                break;
            case 10:
                CategoryItem gamaItem = (CategoryItem) item.item;
                helper.setText(R.id.tv_name, gamaItem.title)
                        .setText(R.id.tv_desc, gamaItem.desc);
                ImageLoader.loadRoundedUrlImage(mContext, gamaItem.icon, 8, R.drawable.ic_game_logo_default, (ImageView) helper.getView(R.id.iv_icon));
                break;
            case 14:
                ReqAppListEntity.RespEntity.AppInfo xPhoneGame = (ReqAppListEntity.RespEntity.AppInfo) item.item;
                helper.setText(R.id.tv_name, xPhoneGame.getName());
                ImageLoader.loadRoundedUrlImage(mContext, xPhoneGame.getIcon(), 8, R.drawable.ic_game_logo_default, (ImageView) helper.getView(R.id.iv_icon));
                break;
        }
    }

    /**
     * Opens the tag list screen for the tapped tag, passing its string form as the id extra.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(mContext, TagListActivity.class);
        intent.putExtra("id", adapter.getItem(position).toString());
        mContext.startActivity(intent);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SectionMultiFindItem item) {
        bindHeader(helper, item);
    }

    protected void bindHeader(BaseViewHolder helper, SectionMultiFindItem item) {
        // Holds the name of the selected tag. It is shared by reference with the chip click
        // handlers and the more button, so both see later selections.
        StringBuilder checkIndexGroupName = new StringBuilder();

        // A header containing ";;" is a tag group, except the one literal header compared here,
        // which always renders as a plain title.
        if (!"试玩人气榜".equals(item.header) && item.header.indexOf(";;") != -1) {//tag group
            helper.setGone(R.id.header, false)
                    .setGone(R.id.fl_tag, true);

            String[] tagGroup = item.header.split(";;");
            // A budget of 13 or more lets chips up to index 4 appear; a smaller budget allows up
            // to index 3.
            int maxLength = mContext.getResources().getInteger(R.integer.tag_group_max_length);
            int maxTagCount = maxLength >= 13 ? 4 : 3;
            if (tagGroup != null && tagGroup.length > 0) {
                FlexboxLayout flexboxLayout = helper.getView(R.id.fl_tag);
                flexboxLayout.removeAllViews();
                StringBuilder groupLength = new StringBuilder();

                final Gson gson = new Gson();

                for (int i = 0; i < tagGroup.length; i++) {
                    // groupLength accumulates tag names, so the test below compares the running
                    // character total, including the current tag, to the budget.
                    groupLength.append(tagGroup[i]);

                    // The first two tags always show; later tags need the running total to stay
                    // under the budget. Example with budget 10 and tags of 4, 4 and 3 characters:
                    // index 2 brings the total to 11 and ends the loop.
                    if (i < 2 || groupLength.length() < maxLength) {
                        if (i > maxTagCount) {//隐藏掉后面的不显示
                            break;
                        }

                        AppCompatCheckedTextView tagTextView = (AppCompatCheckedTextView) LayoutInflater.from(mContext).inflate(R.layout.rv_tag_group_item, null);
                        if (i == 0) {
                            tagTextView.setChecked(true);
                            checkIndexGroupName.append(tagGroup[i]);
                        }
                        tagTextView.setText(tagGroup[i]);
                        // Each chip's handler captures this header's holder, the shared selection
                        // and the chip container.
                        tagTextView.setOnClickListener(v -> onTagClick(helper, tagTextView, checkIndexGroupName, gson, flexboxLayout, v));
                        flexboxLayout.addView(tagTextView);
                    } else {
                        break;
                    }
                }
            }
        } else {//title
            helper.setText(R.id.header, item.header)
                    .setGone(R.id.header, true)
                    .setGone(R.id.fl_tag, false);
        }
        // setGone with true shows the view, so the more button appears only when isMore is set.
        // Its listener is reattached on every header bind.
        helper.setGone(R.id.more, item.isMore);

        helper.getView(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent moreIntent;
                // The literal header opens SubjectInfoActivity2 in type 2, with the header as both
                // title and id. Tag groups open TagGroupListActivity with the whole group string
                // and the tag selected at click time. Other headers open TagListActivity.
                if ("试玩人气榜".equals(item.header)) {
                    moreIntent = new Intent(mContext,SubjectInfoActivity2.class);
                    moreIntent.putExtra("title","试玩人气榜");
                    moreIntent.putExtra("type",2);
                    moreIntent.putExtra("id",item.header);
                }else if(item.header.indexOf(";;") != -1){
                    moreIntent = new Intent(mContext, TagGroupListActivity.class);
                    moreIntent.putExtra("tag_group",item.header);
                    Logger.debug(TAG,"taggroup check text " + checkIndexGroupName);
                    moreIntent.putExtra("id",checkIndexGroupName.toString());

                }else{
                    moreIntent = new Intent(mContext, TagListActivity.class);
                    moreIntent.putExtra("id", item.header);
                }


                mContext.startActivity(moreIntent);
            }
        });

    }

    void onTagClick(BaseViewHolder helper, AppCompatCheckedTextView tagTextView, StringBuilder checkIndexGroupName, Gson gson, FlexboxLayout flexboxLayout, View view) {
        // The header's current layout position; the game rows it swaps sit at the next four
        // positions.
        int position = helper.getLayoutPosition();
        String gameCategory = tagTextView.getText().toString();
        // The selection is updated before the cache lookup, so the more button follows the tapped
        // tag even when that tag has no games.
        checkIndexGroupName.delete(0,checkIndexGroupName.length());
        checkIndexGroupName.append(gameCategory);
        CategoryItem categoryItem = DiscoverCache.getInstance().getCategory(gameCategory);
        if (categoryItem == null || categoryItem.list == null) {
            Logger.debug(TAG, "on tag click, tag " + gameCategory + " categoryitem is null");
            return;
        }
        // replace the game items below this header with games of the selected tag
        int modifyPosition = 0;
        // Walks at most four rows below the header. It stops at the first row that is not a type-3
        // game or that already belongs to the tapped tag. Example: with a category holding two
        // games, rows 1 and 2 get those games, and rows 3 and 4 get a null game with positions 2
        // and 3.
        for (int i = position + 1; i < position + 5; i++) {
            SectionMultiFindItem header = (SectionMultiFindItem) getData().get(i);
            if (!header.header.equals(gameCategory) && header.getItemType() == 3) {
                GameItem gameItem = null;
                // Category lists hold JSON strings, each parsed into a GameItem with the shared
                // Gson.
                if (modifyPosition < categoryItem.list.size()) {
                    gameItem = gson.fromJson(categoryItem.list.get(modifyPosition), GameItem.class);
                }

                // The new item's header becomes the tapped tag, which the equality check above
                // compares on the next click.
                setData(i, new SectionMultiFindItem(3, gameCategory, gameItem, modifyPosition));
                modifyPosition++;
            } else {
                break;
            }
        }

        // Check marks change only when at least one row was replaced, so tapping the already
        // selected tag leaves them as they are.
        if (modifyPosition > 0) {
            for (int j = 0; j < flexboxLayout.getChildCount(); j++) {
                AppCompatCheckedTextView checkedTextView = (AppCompatCheckedTextView) flexboxLayout.getChildAt(j);
                checkedTextView.setChecked(gameCategory.equals(checkedTextView.getText().toString()));
            }
        }
    }

}
