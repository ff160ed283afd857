package com.garretix.easygame.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.garretix.easygame.fragment.WalletTransactionFragment;

/**
 * One WalletTransactionFragment per title, the page's position choosing its records. behavior is
 * FragmentPagerAdapter's: any value but BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps the visible
 * hints the lazily loading pages wait for.
 */
public class WalletPagerAdapter extends FragmentPagerAdapter {
    private final String[] titles;

    public WalletPagerAdapter(FragmentManager fm, String[] titles, int behavior) {
        super(fm, behavior);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return WalletTransactionFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
