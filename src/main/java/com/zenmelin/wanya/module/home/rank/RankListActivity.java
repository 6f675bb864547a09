/*
 * Sets up the rank screen: a two-page ViewPager with one RankParentFragment per board, and a tab
 * strip above it that stays in step with the pager. All setup happens in initViews, initData does
 * nothing, and start is the entry point other screens call to open the screen.
 */
package com.zenmelin.wanya.module.home.rank;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.FragmentListPagerAdapter;
import com.zenmelin.wanya.base.WanYaBaseActivity;
import com.zenmelin.wanya.widget.indicator.CommonIndicatorAdapter;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 排行榜: the 魅力榜 and 富豪榜 boards, each a RankParentFragment with its month and week lists.
 */
public class RankListActivity extends WanYaBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_rank_list;
    }

    @Override
    protected void initViews() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        MagicIndicator indicator = (MagicIndicator) findViewById(R.id.indicator);
        // Board 0 ranks the gifts received, board 1 the gifts sent (RankListFragment's hints)
        List<Fragment> fragments = new ArrayList<>(2);
        // The argument selects the board and must match the title at the same index below (0 魅力榜,
        // 1 富豪榜), because pages and tabs are paired only by position.
        fragments.add(RankParentFragment.newInstance(0));
        fragments.add(RankParentFragment.newInstance(1));
        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments));
        CommonNavigator navigator = new CommonNavigator(this);
        // Adjust mode makes the two tabs share the navigator's width equally instead of laying
        // them out as a scrolling strip.
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonIndicatorAdapter(viewPager, Arrays.asList("魅力榜", "富豪榜"), false));
        indicator.setNavigator(navigator);
        // Binding makes the indicator follow the pager's swipes and page changes; without it, the
        // tab highlight would stay on the first tab.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    @Override
    protected void initData() {
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, RankListActivity.class));
    }
}
