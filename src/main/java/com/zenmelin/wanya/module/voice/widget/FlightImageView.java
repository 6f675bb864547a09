/*
 * Image view that can be driven by an animator producing PointF values, such as BezierEvaluator's,
 * by moving itself to each point.
 */
package com.zenmelin.wanya.module.voice.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 贝塞尔飞机
 */
public class FlightImageView extends AppCompatImageView {

    public FlightImageView(Context context) {
        super(context);
    }

    public FlightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlightImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * setX and setY place the view's top-left corner at the point in parent coordinates by
     * adjusting its translation.
     */
    public void setPointF(PointF point) {
        setX(point.x);
        setY(point.y);
    }
}
