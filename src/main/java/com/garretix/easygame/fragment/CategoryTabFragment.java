/*
 * Shows a horizontal bar of category tags above a ViewPager that has one page per tag, with a
 * hidden flexbox tag layer that can expand over the pager. showDiscover fills both tag adapters
 * and the pager from the same tag list, then measures the layer heights after a 100 ms delay. The
 * arrow click, onPullDown, onScrollChanged and onRelease open the layer, fade it in, or hide it
 * again, and currentType records 0 for collapsed and 1 for expanded. Page changes and the end of
 * each animation post delayed selection updates that centre the chosen tag in the top bar.
 */
package com.garretix.easygame.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garretix.easygame.R;
import com.garretix.easygame.adapter.CategoryPagerAdapter;
import com.garretix.easygame.adapter.CategoryTagAdapter;
import com.garretix.easygame.base.BaseMvpFragment;
import com.garretix.easygame.base.BasePresenter;
import com.garretix.easygame.bean.Detail;
import com.garretix.easygame.bean.Discover;
import com.garretix.easygame.bean.GameItem;
import com.garretix.easygame.mvp.CategoryPresenter;
import com.garretix.easygame.model.GameListContract;
import com.garretix.easygame.util.StatsUtils;
import com.garretix.easygame.util.DeviceUtil;
import com.garretix.easygame.util.DimenUtil;
import com.garretix.easygame.util.StatusBarUtils;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.List;

public class CategoryTabFragment extends BaseMvpFragment<GameListContract.CategoryTabView, CategoryPresenter>
        implements ViewPager.OnPageChangeListener, GameListContract.CategoryTabView {

    private static final String TAG = "CategoryTabFragment";
    @BindView(R.id.rv_top_bar)
    RecyclerView rvTopBar;
    @BindView(R.id.vp_category)
    ViewPager categoryViewPager;

    private CategoryPresenter presenter;
    private CategoryPagerAdapter pagerAdapter;
    private CategoryTagAdapter topBarAdapter;
    private CategoryTagAdapter tagAdapter;
    private LinearLayoutManager topBarLayoutManager;
    private FlexboxLayoutManager tagLayoutManager;
    /**
     * Last measured width of a top bar item plus spacing, in pixels. It starts at 200, and
     * centerTopBarItem reuses it when the target item has no attached view.
     */
    private int itemWidth = 200;

    @BindView(R.id.discover_top_cover)
    View mTopCover;
    @BindView(R.id.ll_top_bar_container)
    View topTagContainer;
    @BindView(R.id.iv_arrow)
    ImageView ivArrow;
    @BindView(R.id.ll_tag)
    LinearLayout mLlTag;
    @BindView(R.id.rv_top_tag)
    RecyclerView mRvTopTag;
    @BindView(R.id.tv_blank)
    TextView mTvBlank;
    @BindView(R.id.tv_cover)
    TextView mTvCover;
    /**
     * Height in pixels that the tag layer opens to. It stays 0 until the delayed measurement in
     * showDiscover, and while it is 0 animateTagBar uses 500 instead.
     */
    int expandHeight;
    /**
     * Laid-out height of the top bar container. It is read after a delay in showDiscover and added
     * to the cover height during drags and animations.
     */
    int topContainerHeight;
    /**
     * 0 while the tag layer is collapsed, 1 after setExpanded(true). Clicks, pull-down, scroll,
     * release and page changes check it to choose between expanding and collapsing.
     */
    int currentType;
    /**
     * Last offset applied by onScrollChanged. An expanding animation starts from this value, so it
     * continues from where the drag left the layer.
     */
    int scrollOffset;
    @Override
    public BasePresenter createPresenter() {
        return createCategoryPresenter();
    }

    @Override
    public void requestData() {
        presenter.requestDiscover(null, 1, 24);
    }

    /**
     * Keeps the presenter in a field because requestData calls it directly.
     */
    public CategoryPresenter createCategoryPresenter(){
        presenter = new CategoryPresenter();
        return presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_category_tab;
    }

    @Override
    public void initView(View rootView) {
        // The height starts at 56dp and is replaced by the theme's action bar size when that
        // attribute resolves. On API 21 and above the status bar height is added, so a 168 px bar
        // and a 72 px status bar give a 240 px cover.
        int firstItemTop = getResources().getDimensionPixelSize(R.dimen.dp_56);
        TypedValue tv = new TypedValue();
        if (mContext != null && mContext.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            firstItemTop = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        ViewGroup.LayoutParams layoutParams = mTopCover.getLayoutParams();
        layoutParams.height = Build.VERSION.SDK_INT >= 21 ? firstItemTop + StatusBarUtils.getStatusBarHeight(mContext) : firstItemTop;
        mTopCover.setLayoutParams(layoutParams);


        topBarLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        tagLayoutManager = new FlexboxLayoutManager(mContext);
        rvTopBar.setLayoutManager(topBarLayoutManager);

        mRvTopTag.setLayoutManager(tagLayoutManager);

        // Both adapters use the same item layout and start with no data. The first tag is
        // preselected, and style 0 or 1 tells the single-line bar apart from the flex layer.
        topBarAdapter = new CategoryTagAdapter(R.layout.rv_category_top_bar_item, null);
        tagAdapter = new CategoryTagAdapter(R.layout.rv_category_top_bar_item, null);
        topBarAdapter.updateSelection(0);
        tagAdapter.updateSelection(0);
        topBarAdapter.setTagStyle(0);
        tagAdapter.setTagStyle(1);

        rvTopBar.setAdapter(topBarAdapter);
        mRvTopTag.setAdapter(tagAdapter);

        // One listener serves both lists, so a tap in either the bar or the expanded layer moves
        // the pager to the same index.
        topBarAdapter.setOnItemClickListener(itemClickListener);
        tagAdapter.setOnItemClickListener(itemClickListener);

        categoryViewPager.addOnPageChangeListener(this);
        // Keeps two pages on each side of the current one alive while swiping.
        categoryViewPager.setOffscreenPageLimit(2);
    }

    @OnClick({R.id.iv_arrow})
    public void click(View view) {
        setExpanded(true);
    }

    /**
     * currentType is set before the animation starts, so callbacks that fire during the animation
     * already see the new state.
     */
    private void setExpanded(boolean expanded) {
        if (expanded) {
            currentType = 1;
            animateTagBar(mTvBlank, true, true);
        } else {
            currentType = 0;
            animateTagBar(mTvBlank, false, true);
        }
    }

    @Override
    public void onFragmentShow() {
        super.onFragmentShow();

        // tags may not be loaded yet
        if (topBarAdapter.getItemCount() < 1) {
            // Stays hidden until showDiscover delivers the first tag list and makes it visible.
            ivArrow.setVisibility(View.GONE);
        }
    }

    /**
     * When the layer is collapsed, tapping the tag that is already selected also scrolls the
     * current page to the top. The selection is read from the top bar adapter even when the tap
     * comes from the flex layer.
     */
    BaseQuickAdapter.OnItemClickListener itemClickListener = (BaseQuickAdapter adapter, View view, int i) -> {
        int selected = topBarAdapter.getSelectedPosition();
        if (currentType == 0 && i == selected) {
            scrollToTop();
        }
        categoryViewPager.setCurrentItem(i);
    };

    /**
     * Does nothing until showDiscover has created a pager adapter with at least one page.
     */
    public void scrollToTop() {
        if (pagerAdapter == null || pagerAdapter.getCount() == 0) {
            return;
        }

        CategoryFragment fragment = pagerAdapter.getCurrentFragment();
        if (fragment != null) {
            fragment.scrollToTop();
        }
    }

    @Override
    public void showDiscover(Discover discover) {
        // Applied only while the top bar is still empty, so later results leave the existing tags
        // and pages in place.
        if (topBarAdapter.getItemCount() < 1) {
            topBarAdapter.setNewData(discover.tag_list);
            tagAdapter.setNewData(discover.tag_list);
            topBarAdapter.updateSelection(0);
            tagAdapter.updateSelection(0);

            ivArrow.setVisibility(View.VISIBLE);

            // Built from the same tag list as both adapters, so page index i always matches tag
            // index i.
            pagerAdapter = new CategoryPagerAdapter(getChildFragmentManager(), discover.tag_list);
            categoryViewPager.setAdapter(pagerAdapter);

            // measure the real height before re-layout
            topTagContainer.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The delay lets layout finish so that getHeight returns a real value. The tag layer
            // is hidden only after its measured height has been read.
            mTvCover.postDelayed(() -> {
                topContainerHeight = topTagContainer.getHeight();
                expandHeight = mRvTopTag.getMeasuredHeight();
                mLlTag.setVisibility(View.GONE);

                // With a 300 px tag list, a 120 px container and 10dp equal to 30 px, expandHeight
                // becomes 300 - (120 - 30) = 210.
                expandHeight -= (topContainerHeight - DimenUtil.dpToPx(10f));
                Log.d(TAG, "run: mExpandHeight = " + expandHeight + " - topTagContainerHeight = " + topContainerHeight);
            }, 100);
        }
    }

    /**
     * when viewPager changes, post scroll to the tag in the top bar
     * and collapse the tag layer if it is expanded
     * @param position id position to scroll into
     */
    @Override
    public void onPageSelected(int position) {
        // From the pager, the scroll is posted after 350 ms and the flex layer's selection is not
        // updated.
        postScrollToTag(position, true);

        if (currentType == 1) {
            setExpanded(false);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    public void onPageStart() {
        StatsUtils.onPageStart(getClass());
    }

    /**
     * Collapses the layer only when the page stops for a reason other than a tab change. The page
     * end is reported in both cases.
     */
    public void onPageStop(boolean tabChanged) {
        if (currentType == 1 && !tabChanged) {
            setExpanded(false);
        }
        StatsUtils.onPageEnd(getClass());
    }

    public void collapse() {
        if (currentType == 1) {
            setExpanded(false);
        }
    }

    /**
     * Expands the layer only from the collapsed state. A second pull while expanded is ignored.
     */
    public void onPullDown() {
        Log.d(TAG, "pullDown: currentType = " + currentType);
        if (currentType == 0) {
            setExpanded(true);
        }
    }

    /**
     * Adds scrollY to the container height and returns unless the layer is collapsed and the
     * offset lies in (0, expandHeight]. With a 120 px container, expandHeight 420 and scrollY 60,
     * the offset is 180 and percent is (180-120)/300 = 0.2. The bar fades to 0.8, and the layer
     * shows only once percent passes 0.1.
     */
    public void onScrollChanged(int scrollY) {
        int offset = topContainerHeight + scrollY;
        if (currentType != 0 || offset <=0 || offset > expandHeight) {
            return;
        }

        float percent = (offset-topContainerHeight) / (float)(expandHeight-topContainerHeight);
        if (percent > 0.1 && mLlTag.getVisibility() != View.VISIBLE) {
            mLlTag.setVisibility(View.VISIBLE);
        }

        topTagContainer.setAlpha(1 - percent);
        if (mLlTag.getVisibility() == View.VISIBLE) {
            mLlTag.setAlpha(percent);
            DeviceUtil.setViewHeight(mTvCover, offset - DimenUtil.dpToPx(10f));
        }

        scrollOffset = offset;
    }

    /**
     * If the drag ended without expanding the layer, the partly revealed layer is hidden after 200
     * ms. The method returns true in both cases.
     */
    public boolean onRelease() {
        Log.d(TAG, "onRelease: ");
        if (currentType == 0) {
            mTvCover.postDelayed(this::resetTagLayer, 200);
        }
        return true;
    }

    private void resetTagLayer() {
        mLlTag.setAlpha(0f);
        DeviceUtil.setViewHeight(mTvCover, 0);
        if (View.GONE != mLlTag.getVisibility()) {
            mLlTag.setVisibility(View.GONE);
        }
    }

    /**
     * With animate false it returns at once. Expanding runs from scrollOffset to the target in 150
     * ms, and collapsing runs from the view's current height to 0 in 200 ms. The end listener sets
     * the final visibility, alpha and heights, whatever the last frame left.
     */
    private void animateTagBar(final View view, final boolean expand, boolean animate) {
        if (!animate) {
            return;
        }

        int start = view.getHeight();
        if (expand) {
            start = scrollOffset;
        }
        final int target = expandHeight == 0 ? 500 : expandHeight;
        ValueAnimator animator = expand ? ValueAnimator.ofInt(start, target) : ValueAnimator.ofInt(start, 0);
        animator.setDuration(expand ? 150 : 200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                // With a target of 300, a value of 150 gives percent 0.5. Both views are half
                // opaque, and the cover becomes 150 plus the container height.
                float percent = currentValue / (float)target;
                topTagContainer.setAlpha(1 - percent);
                mLlTag.setAlpha(percent);
                DeviceUtil.setViewHeight(view, currentValue);
                DeviceUtil.setViewHeight(mTvCover, currentValue + topContainerHeight);
                if (mLlTag.getVisibility() != View.VISIBLE) {
                    mLlTag.setVisibility(View.VISIBLE);
                }
            }

        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // INVISIBLE rather than GONE keeps the bar's layout space while the layer covers
                // it.
                topTagContainer.setVisibility(expand ? View.INVISIBLE : View.VISIBLE);
                mLlTag.setAlpha(expand ? 1f : 0f);
                DeviceUtil.setViewHeight(view, expand ? target : 0);
                DeviceUtil.setViewHeight(mTvCover, expand ? target + topContainerHeight : 0);
                if (!expand && View.GONE != mLlTag.getVisibility()) {
                    mLlTag.setVisibility(View.GONE);
                }
                // keep position after animation
                onTagSelected(topBarAdapter.getSelectedPosition());
            }
        });
        animator.start();
    }

    /**
     * update pos when selection updated
     * @param position selected tag position
     */
    private void onTagSelected(int position) {
        postScrollToTag(position, false);
    }

    /**
     * Posted on mTvCover: after 350 ms for pager changes and 100 ms otherwise.
     */
    private void postScrollToTag(final int position, final boolean fromViewPager) {
        mTvCover.postDelayed(() -> scrollTagIntoView(position, fromViewPager), fromViewPager ? 350 : 100);
    }

    /**
     * The bar scrolls only when updateSelection reports a change and the bar is visible. The flex
     * layer follows only while expanded and not for pager changes.
     */
    private void scrollTagIntoView(int position, boolean fromViewPager) {
        boolean updated = topBarAdapter.updateSelection(position);
        if (updated && topTagContainer.getVisibility() == View.VISIBLE) {
            centerTopBarItem(position);
        }

        if (1 == currentType && !fromViewPager) {
            tagAdapter.updateSelection(position);
        }
    }

    /**
     * The offset is half of the screen width minus the item width. On a 1080 px screen a 240 px
     * item gets offset 420, which centres it. The fallback is 200 when the cached width is not
     * larger than the spacing.
     */
    private void centerTopBarItem(int index) {
        View firstChild = topBarLayoutManager.findViewByPosition(index);
        int spacing = getResources().getDimensionPixelSize(R.dimen.common_padding_12dp);
        int childWidth;
        if (firstChild != null) {
            childWidth = spacing + firstChild.getWidth();
            itemWidth = childWidth;
        } else {
            // fall back to the last known item width
            childWidth = itemWidth > spacing ? itemWidth : 200;
        }

        int offset = (DeviceUtil.getScreenWidth() - childWidth) / 2;
        topBarLayoutManager.scrollToPositionWithOffset(index, offset);
    }

    @Override
    public void showObject(Object result) {

    }

    @Override
    public void showDetail(Detail detailResult) {

    }

    @Override
    public void showGames(List<GameItem> gameItems) {

    }
}
