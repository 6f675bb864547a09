/*
 * Hosts a tab bar and a view pager of HelpDetailFragment pages, one for each HelpCategory returned
 * by listPlayerModes. The chosen page is kept in the static selectedBoardType. The pager is built
 * only in onLazyLoad, and only when the fragment is both visible and has its view. The starting
 * page then comes from the itemBoardType argument or, without one, from the last stored selection.
 */
package com.zenmelin.wanya.module.other.help;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.LazyFragment;
import com.zenmelin.wolf.common.ResourceHelper;

public class HelpConfig extends LazyFragment {

    /**
     * Shared by all instances and also written by HelpTypeFragment. It holds either a board type
     * code of 10 or more or a page index below 10.
     */
    public static int selectedBoardType;

    private TabLayout tabLayout;

    private ViewPager viewPager;

    @Override
    protected void initView(View view) {
        super.initView(view);

        tabLayout = (TabLayout) view.findViewById(ResourceHelper.getIdRes("tabLayout"));
        viewPager = (ViewPager) view.findViewById(ResourceHelper.getIdRes("viewPager"));
        // Keeps up to seven pages on each side of the current one alive when they are swiped away.
        viewPager.setOffscreenPageLimit(7);

    }

    @Override
    protected void initListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectedBoardType = position;
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game_help_borad_detail;
    }

    @Override
    public String getPageName() {
        return HelpConfig.class.getName();
    }

    public static HelpConfig newInstance(int itemBoardType) {
        Bundle bundle = new Bundle();
        HelpConfig f = new HelpConfig();
        bundle.putInt("itemBoardType", itemBoardType);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onLazyLoad() {
        if (visibleToUser && viewCreated) {

           viewPager.setAdapter(new BoardPagerAdapter(getChildFragmentManager()));
           tabLayout.setupWithViewPager(viewPager);

            if (getArguments() != null) {
                // The stored value is the default, so a missing argument keeps the previous
                // selection; a code of 12 then opens page 2, while 3 opens page 3.
                selectedBoardType = getArguments().getInt("itemBoardType", selectedBoardType);
            }
            // board type codes start at 10, page indexes at 0
            viewPager.setCurrentItem(selectedBoardType >= 10 ? selectedBoardType - 10 : selectedBoardType);
        }
    }

    private static class BoardPagerAdapter extends FragmentPagerAdapter {

        private HelpCategory[] pages = HelpCategory.listPlayerModes();

        BoardPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pages[position].title;
        }

        @Override
        public Fragment getItem(int position) {
            return HelpDetailFragment.newInstance(pages[position].code);
        }

        @Override
        public int getCount() {
            return pages.length;
        }
    }
}
