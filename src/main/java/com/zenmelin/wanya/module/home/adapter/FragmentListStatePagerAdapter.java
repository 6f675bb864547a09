/*
 * Serves pages from a caller-supplied fragment list through FragmentStatePagerAdapter, which may
 * destroy off-screen fragments and keep only their saved state. When that position is needed
 * again, getItem is called again and returns the same instance from the list.
 */
package com.zenmelin.wanya.module.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class FragmentListStatePagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;

    public FragmentListStatePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
