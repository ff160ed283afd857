package com.garretix.easygame.activity;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.garretix.easygame.R;
import com.garretix.easygame.adapter.TagPagerAdapter;
import com.garretix.easygame.base.BaseActivity;
import com.garretix.easygame.base.BasePresenter;

import java.util.Arrays;

/**
 * The tags of one discover tag group as tabs, each with its games; it opens on the tag that was
 * picked in the group's header.
 */
public class TagGroupListActivity extends BaseActivity {

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tag_group_list;
    }

    @Override
    public void initData() {
        // "tag_group" holds the group's tags joined by ";;", "id" the tag picked in its header.
        String[] tags = getIntent().getStringExtra("tag_group").split(";;");
        ViewPager viewPager = findViewById(R.id.tag_view_page);
        TabLayout tabLayout = findViewById(R.id.tags_tab);
        viewPager.setAdapter(new TagPagerAdapter(getSupportFragmentManager(), tags));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(Math.max(Arrays.asList(tags).indexOf(getIntent().getStringExtra("id")), 0));
    }
}
