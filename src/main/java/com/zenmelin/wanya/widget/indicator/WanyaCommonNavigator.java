/*
 * Navigator whose titles can start after a left inset.
 */
package com.zenmelin.wanya.widget.indicator;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * CommonNavigator whose titles can start after a left margin.
 */
public class WanyaCommonNavigator extends CommonNavigator {

    public WanyaCommonNavigator(Context context) {
        super(context);
    }

    /**
     * The inset is left padding; the other three paddings stay as they are.
     */
    public void setMarginStart(int marginStart) {
        setPadding(marginStart, getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }
}
