/*
 * Supplies the dialog's ViewPager with one BannerImageFragment per FullscreenBanner, built on
 * demand by getItem from the list given at construction. The list is kept by reference, and a null
 * list counts as zero pages.
 */
package com.zenmelin.wanya.widget.banner;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class BannerPagerAdapter extends FragmentPagerAdapter {

    private final List<FullscreenBanner> items;

    public BannerPagerAdapter(FragmentManager fragmentManager, List<FullscreenBanner> items) {
        super(fragmentManager);
        this.items = items;
    }

    @Override
    public Fragment getItem(int i) {
        return BannerImageFragment.newInstance(items.get(i));
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }
}
