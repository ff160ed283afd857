package com.garretix.easygame.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * The game box tabs: the given pages under the given titles.
 */
public class GameBoxPagerAdapter extends FragmentListAdapter {
    private final String[] titles;

    public GameBoxPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm, fragments);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
