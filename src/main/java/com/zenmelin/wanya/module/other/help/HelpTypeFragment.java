/*
 * Top level of the help screen: a NestedViewPager with one page for each HelpCategory returned by
 * listCategories, and a MagicIndicator tab strip bound to it. A category with code 2 becomes a
 * HelpConfig page, code 0 a HelpVideoFragment, and any other code a HelpDetailFragment. The
 * starting page comes from the itemType argument and is kept in the static selectedItemType. The
 * itemBoardType argument is passed on through HelpConfig.selectedBoardType, which the pager reads
 * when it creates the HelpConfig page.
 */
package com.zenmelin.wanya.module.other.help;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.LazyFragment;
import com.zenmelin.wanya.widget.indicator.HXLinePagerIndicator;
import com.zenmelin.wanya.widget.indicator.ScaleTransitionPagerTitleView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;

public class HelpTypeFragment extends LazyFragment {

    /**
     * Shared by all instances and updated while the pager scrolls, so a later instance without an
     * itemType argument opens on the last page seen.
     */
    static int selectedItemType;

    private NestedViewPager viewPager;

    private MagicIndicator indicator;

    @Override
    public void onLazyLoad() {
        // Runs with no visibility check, and each call sets a fresh adapter.
        TypePagerAdapter adapter = new TypePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // Keeps up to five pages on each side of the current one alive while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(5);

        if (getArguments() != null) {
            selectedItemType = getArguments().getInt("itemType", selectedItemType);
            // Both defaults are the current static values, so missing arguments keep the previous
            // selections.
            HelpConfig.selectedBoardType = getArguments().getInt("itemBoardType", HelpConfig.selectedBoardType);
        }

        viewPager.setCurrentItem(selectedItemType);
    }

    /**
     * Builds the tab strip: each tab is a badge wrapper around a scaling title, and
     * ViewPagerHelper.bind drives the line indicator from the pager's scroll events.
     */
    private void initIndicator() {
        indicator.setBackgroundColor(Color.WHITE);
        final HelpCategory[] categories = HelpCategory.listCategories();
        final CommonNavigator navigator = new CommonNavigator(getContext());
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return categories.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                final BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(categories[index].title);
                simplePagerTitleView.setTextSize(21);
                simplePagerTitleView.setNormalColor(Color.parseColor("#252525"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#333333"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tab switches the page and removes any badge on that tab.
                        viewPager.setCurrentItem(index);
                        badgePagerTitleView.setBadgeView(null);
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                // The badge sits 2dp inside the title's right edge and lines up with its top.
                badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT,
                        -UIUtil.dip2px(context, 2)));
                badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP,
                        0));
                // The library is told not to remove badges on selection; the onPageSelected
                // listener below does it for pages reached by swiping.
                badgePagerTitleView.setAutoCancelBadge(false);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                HXLinePagerIndicator indicator = new HXLinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                // The two ends of the line get separate interpolators: accelerating for the start,
                // and decelerating with factor 2 for the end.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                return indicator;
            }
        });
        indicator.setNavigator(navigator);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The cast holds because getTitleView always returns a BadgePagerTitleView.
                BadgePagerTitleView titleView = (BadgePagerTitleView) navigator.getPagerTitleView(position);
                titleView.setBadgeView(null);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ViewPagerHelper.bind(indicator, viewPager);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        viewPager = (NestedViewPager) view.findViewById(R.id.help_content_vp);
        indicator = (MagicIndicator) view.findViewById(R.id.message_head_indicator);
        initIndicator();
    }

    @Override
    protected void initListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled reports the leftmost visible page, so selectedItemType follows a
                // drag and settles on the shown page when scrolling stops.
                selectedItemType = position;
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game_help_type;
    }

    @Override
    public String getPageName() {
        return HelpTypeFragment.class.getName();
    }

    public static HelpTypeFragment newInstance(int itemType, int itemBoardType) {
        Bundle b = new Bundle();
        HelpTypeFragment f = new HelpTypeFragment();
        b.putInt("itemType", itemType);
        b.putInt("itemBoardType", itemBoardType);
        f.setArguments(b);
        return f;
    }

    private static class TypePagerAdapter extends FragmentPagerAdapter {

        private HelpCategory[] types = HelpCategory.listCategories();

        TypePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return types[position].title;
        }

        @Override
        public Fragment getItem(int position) {
            // The HelpConfig page gets whatever HelpConfig.selectedBoardType holds at the moment
            // the pager asks for it.
            HelpCategory type = types[position];
            if (type.code == 2) {
                 return HelpConfig.newInstance(HelpConfig.selectedBoardType);
            } else if (type.code == 0) {
                return HelpVideoFragment.newInstance(type.code);
            } else {
                return HelpDetailFragment.newInstance(type.code);
            }
        }

        @Override
        public int getCount() {
            return types.length;
        }
    }
}
