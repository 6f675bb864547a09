/*
 * Shows one card as a picture stacked over its name, inflated from a layout looked up by name;
 * setInfo fills both from a CrimeCard.
 */
package com.zenmelin.wanya.module.game.crime;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wolf.common.ResourceHelper;

/**
 * 一张卡牌（蓝卡或红卡）：图片和名称
 */
public class CrimeInstrumentLayout extends LinearLayout {

    private final ImageView pictureView;
    private final TextView nameView;

    public CrimeInstrumentLayout(Context context) {
        this(context, null);
    }

    public CrimeInstrumentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflating with this view as parent attaches the layout's children directly, which is
        // what lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(ResourceHelper.getLayout("layout_crime_instrument"), this);
        pictureView = (ImageView) findViewById(ResourceHelper.getId("pictureView"));
        nameView = (TextView) findViewById(ResourceHelper.getId("nameView"));
    }

    public void setInfo(CrimeCard card) {
        nameView.setText(card.name);
        // A null or empty picture path skips loading and leaves the image view as it was.
        if (!TextUtils.isEmpty(card.picture)) {
            ImageLoader2.loadImage(getContext(), pictureView, card.picture);
        }
    }
}
