/*
 * Scales a tab title to full size when selected and to minScale otherwise, on top of the colour
 * switch the parent title view makes. The navigator drives both changes through onSelected and
 * onDeselected.
 */
package com.zenmelin.wanya.widget.indicator;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Tab title that is shown at full size when selected and at minScale otherwise, besides the colour
 * change of SimplePagerTitleView.
 */
public class ScaleTransitionPagerTitleView extends SimplePagerTitleView {
    private float minScale = 0.75f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
        // A new title is not selected yet, so it starts at minScale.
        setScaleX(minScale);
        setScaleY(minScale);
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
        // A selected title stays at 1.0 and takes the new value only on its next deselect.
        if (!isSelected()) {
            setScaleX(minScale);
            setScaleY(minScale);
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setScaleX(1.0f);
        setScaleY(1.0f);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setScaleX(minScale);
        setScaleY(minScale);
    }
}
