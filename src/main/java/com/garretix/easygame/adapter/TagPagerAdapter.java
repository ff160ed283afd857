/*
 * Builds one TagFragment per title for a ViewPager, and the tab label and the fragment's argument
 * come from the same array entry.
 */
package com.garretix.easygame.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.garretix.easygame.fragment.TagFragment;

public class TagPagerAdapter extends FragmentStatePagerAdapter {

    private String[] titles;

    public TagPagerAdapter(FragmentManager fm,String[] titles) {
        super(fm);
        this.titles=titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        return TagFragment.newInstance(titles[position]);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //不销毁页面
    }

    @Override
    public int getCount() {
        return titles.length;
    }
}
