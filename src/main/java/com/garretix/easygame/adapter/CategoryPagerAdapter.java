/*
 * Builds a CategoryFragment for a tag's position whenever FragmentPagerAdapter has none for it.
 * Each tab takes its tag as its title. The fragment the pager makes primary is remembered so
 * callers can reach the visible page.
 */
package com.garretix.easygame.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.garretix.easygame.fragment.CategoryFragment;

import java.util.List;

/**
 * One CategoryFragment page per tag.
 */
public class CategoryPagerAdapter extends FragmentPagerAdapter {
    private final List<String> tags;
    private CategoryFragment currentFragment;

    public CategoryPagerAdapter(FragmentManager fm, List<String> tags) {
        super(fm);
        this.tags = tags;
    }

    @Override
    public Fragment getItem(int position) {
        return CategoryFragment.newInstance(tags.get(position));
    }

    @Override
    public int getCount() {
        // A null list gives no pages, so getItem and getPageTitle are never asked for a position.
        return tags == null ? 0 : tags.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tags.get(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Each object the pager holds comes from getItem, so the cast to CategoryFragment holds.
        currentFragment = (CategoryFragment) object;
    }

    /** The page shown now, null before the first is. */
    public CategoryFragment getCurrentFragment() {
        return currentFragment;
    }
}
