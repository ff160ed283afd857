package com.garretix.easygame.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.g;
import androidx.fragment.app.j;

import java.util.List;

/**
 * Pages come straight from the given list, held by reference; position must lie within
 * fragments.size().
 */
public class FragmentListAdapter extends j {
    g fragmentManager;
    List<Fragment> fragments;

    public FragmentListAdapter(g fm, List<Fragment> fragments) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
    }

    @Override
    public Fragment a(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
