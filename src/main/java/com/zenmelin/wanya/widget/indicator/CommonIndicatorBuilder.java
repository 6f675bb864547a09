package com.zenmelin.wanya.widget.indicator;

import android.support.v4.view.ViewPager;

import java.util.List;

/**
 * Look of the tabs a CommonIndicatorAdapter builds: one title per pager page, tapping a title
 * selects its page.
 */
public class CommonIndicatorBuilder {
    final ViewPager viewPager;
    final List<String> titles;
    int selectedColor = 0xFF252525;
    int normalColor = 0xFF999999;
    int textSize = 16;
    float minScale = 0.75f;
    int[] indicatorColors;

    public CommonIndicatorBuilder(ViewPager viewPager, List<String> titles) {
        this.viewPager = viewPager;
        this.titles = titles;
    }

    public CommonIndicatorBuilder selectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        return this;
    }

    public CommonIndicatorBuilder normalColor(int normalColor) {
        this.normalColor = normalColor;
        return this;
    }

    /**
     * In sp.
     */
    public CommonIndicatorBuilder textSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public CommonIndicatorBuilder minScale(float minScale) {
        this.minScale = minScale;
        return this;
    }

    /**
     * Line colour under each tab, in tab order.
     */
    public CommonIndicatorBuilder indicatorColors(int[] indicatorColors) {
        this.indicatorColors = indicatorColors;
        return this;
    }
}
