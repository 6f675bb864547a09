/*
 * Turns the app bar's raw vertical offsets into three states and reports only transitions to
 * onStateChanged. Offset 0 is expanded, an absolute offset at or past the total scroll range is
 * collapsed, and anything between is idle. The state starts as IDLE, so a first offset in the
 * middle range reports nothing.
 */
package com.zenmelin.wanya.module.usercenter;

import io.github.iamyours.flingappbarlayout.AppBarLayout;

public abstract class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener {

    public enum AppBarState {EXPANDED, COLLAPSED, IDLE}

    private AppBarState state = AppBarState.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == 0) {
            if (state != AppBarState.EXPANDED) {
                onStateChanged(appBarLayout, AppBarState.EXPANDED);
            }
            state = AppBarState.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (state != AppBarState.COLLAPSED) {
                onStateChanged(appBarLayout, AppBarState.COLLAPSED);
            }
            state = AppBarState.COLLAPSED;
        } else {
            if (state != AppBarState.IDLE) {
                onStateChanged(appBarLayout, AppBarState.IDLE);
            }
            state = AppBarState.IDLE;
        }
    }


    public abstract void onStateChanged(AppBarLayout appBarLayout, AppBarState state);
}
