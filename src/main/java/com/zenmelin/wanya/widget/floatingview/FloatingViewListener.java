package com.zenmelin.wanya.widget.floatingview;

import android.view.View;

/**
 * 这个悬浮球的监听
 */
public interface FloatingViewListener {

    /**
     * 位置发生改变
     *
     * @param magnetView magnetView
     */
    void onPositionChanged(FloatingMagnetView magnetView);


    /**
     * 这个悬浮球被点击
     *
     * @param magnetView magnetView
     */
    void onMagnetClick(FloatingMagnetView magnetView);


    /**
     * close button clicked
     *
     * @param view close button
     */
    void onCloseClick(View view);
}
