/*
 * Supplies magicindicator's CommonNavigator with one title view per entry in the builder's title
 * list and with a single line indicator. All look settings come from a CommonIndicatorBuilder held
 * by reference, so the title list and colours are read each time a view is built. Titles and pages
 * are tied only by list index.
 */
package com.zenmelin.wanya.widget.indicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

import java.util.List;

/**
 * The app's usual tabs: scaling text titles over a pager, tapping one selects its page, and a short
 * rounded line under the current one. With badge, each title sits in a BadgePagerTitleView so a
 * count can be shown beside it.
 */
public class CommonIndicatorAdapter extends CommonNavigatorAdapter {
    private final CommonIndicatorBuilder builder;
    private final boolean badge;

    /**
     * Uses the builder defaults: 16 sp text, 0.75 minimum scale, and the indicator's own line
     * colour.
     */
    public CommonIndicatorAdapter(ViewPager viewPager, List<String> titles, boolean badge) {
        this.builder = new CommonIndicatorBuilder(viewPager, titles);
        this.badge = badge;
    }

    /**
     * Badges are always off on this path.
     */
    public CommonIndicatorAdapter(CommonIndicatorBuilder builder) {
        this.builder = builder;
        this.badge = false;
    }

    @Override
    public int getCount() {
        // A null list gives no tabs rather than an error.
        return builder.titles == null ? 0 : builder.titles.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
        titleView.setText(builder.titles.get(index));
        titleView.setTextSize(builder.textSize);
        titleView.setNormalColor(builder.normalColor);
        titleView.setSelectedColor(builder.selectedColor);
        titleView.setMinScale(builder.minScale);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // index is captured when the view is built, so each title keeps the page it was
                // made for.
                builder.viewPager.setCurrentItem(index);
            }
        });
        if (!badge) {
            return titleView;
        }
        BadgePagerTitleView badgeView = new BadgePagerTitleView(context);
        badgeView.setInnerPagerTitleView(titleView);
        // The badge is not removed when its tab is selected; callers must clear it.
        badgeView.setAutoCancelBadge(false);
        return badgeView;
    }

    /**
     * Changes one title; the navigator rebuilds its tabs. The title list must be modifiable.
     */
    public void updateTitle(int index, String title) {
        // The list is shared with the builder, so anyone else holding it sees the new title too.
        builder.titles.set(index, title);
        notifyDataSetChanged();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        HXLinePagerIndicator indicator = new HXLinePagerIndicator(context);
        indicator.setMode(HXLinePagerIndicator.MODE_EXACTLY);
        indicator.setLineHeight(UIUtil.dip2px(context, 3));
        indicator.setLineWidth(UIUtil.dip2px(context, 20));
        indicator.setRoundRadius(UIUtil.dip2px(context, 3));
        indicator.setStartInterpolator(new AccelerateInterpolator());
        // The left edge accelerates and the right edge decelerates more sharply, so on a swipe the
        // right edge leads, the line stretches, and then the left edge catches up.
        indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        // Without colours, the indicator keeps its default dark colour.
        if (builder.indicatorColors != null) {
            indicator.setColors(builder.indicatorColors);
        }
        return indicator;
    }
}
