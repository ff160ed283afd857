/*
 * Shows a tabbed history screen with three pages; the starting page is chosen by the "pos" extra
 * that start puts in the launch intent. initData builds the WalletPagerAdapter from the three
 * titles, selects the starting page, links the TabLayout to the ViewPager and listens for tab
 * selections. No presenter is used, since createPresenter returns null.
 */
package com.garretix.easygame.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.garretix.easygame.R;
import com.garretix.easygame.adapter.WalletPagerAdapter;
import com.garretix.easygame.base.BaseActivity;
import com.garretix.easygame.base.BasePresenter;

/**
 * @desc 玩币明细列表
 */

public class WalletTransactionActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {
    private WalletPagerAdapter pagerAdapter;
    /**
     * Starting page index read from the "pos" extra; 0 when absent.
     */
    private int tabPosition;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tags_tab)
    TabLayout tagsTab;
    @BindView(R.id.tag_view_page)
    ViewPager tagViewPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        tabPosition = getIntent().getIntExtra("pos", 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wallet_transaction;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }


    @OnClick(R.id.iv_back)
    public void click() {
        onBackPressed();
    }

    @Override
    public void initData() {
        String[] items = new String[]{
                "玩币明细",
                "兑换记录",
                "零钱明细"
        };
        // ViewPager.setCurrentItem clamps an out-of-range pos to the first or last page.
        tabPosition = getIntent().getIntExtra("pos", 0);
        pagerAdapter = new WalletPagerAdapter(getSupportFragmentManager(), items, -1);
        tagViewPage.setAdapter(pagerAdapter);
        tagViewPage.setCurrentItem(tabPosition);
        // The page is chosen before setupWithViewPager, so the linked tabs start on that same
        // page.
        tagsTab.setupWithViewPager(tagViewPage);
        tagsTab.addOnTabSelectedListener(this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // false switches pages without the sliding animation.
        tagViewPage.setCurrentItem(tab.getPosition(), false);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * pos picks the starting page; 0 is the first tab.
     */
    public static void start(Context context, int pos) {
        Intent intent = new Intent(context, WalletTransactionActivity.class);
        intent.putExtra("pos", pos);
        context.startActivity(intent);
    }
}
