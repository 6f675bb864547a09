/*
 * Only static helpers: each conversion reads the display metrics of the context it is given, and
 * every other method hands its arguments straight to ScreenUtil or KeyboardUtil.
 */
package com.zenmelin.wolf.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * dp and sp to pixel conversions with the density of the given context, rounded to the nearest
 * pixel. The screen sizes and keyboard calls the callers also make here are names of ScreenUtil
 * and KeyboardUtil.
 */
public class DensityUtil {

    private DensityUtil() {
    }

    public static int dp2px(Context context, float dp) {
        // The int cast truncates, so adding 0.5 rounds a positive result to the nearest pixel,
        // e.g. 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * dpToPx and dip2px are other names for dp2px and always give the same result.
     */
    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    /**
     * scaledDensity also carries the user's font size setting, so sp sizes follow it, e.g. 14 sp
     * at 3.3 gives 46.2 + 0.5, so 46.
     */
    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    // ---------------------------screen-----------------------------------------------

    public static int getScreenWidth(Context context) {
        return ScreenUtil.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return ScreenUtil.getScreenHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        return ScreenUtil.getStatusBarHeight(context);
    }

    // ---------------------------keyboard-----------------------------------------------

    public static void showSoftInput(Context context, View view) {
        KeyboardUtil.showSoftInput(context, view);
    }

    public static void showSoftKeyboard(Context context, View view) {
        KeyboardUtil.showSoftInput(context, view);
    }

    public static void hideSoftInput(Activity activity) {
        KeyboardUtil.hideSoftInput(activity);
    }

    public static void hideSoftInput(Context context, View view) {
        KeyboardUtil.hideSoftInput(context, view);
    }

    /**
     * The hideKeyboard overloads match the hideSoftInput ones, one for one.
     */
    public static void hideKeyboard(Activity activity) {
        KeyboardUtil.hideSoftInput(activity);
    }

    public static void hideKeyboard(Context context, View view) {
        KeyboardUtil.hideSoftInput(context, view);
    }

    public static void toggleSoftInput(Context context, View view) {
        KeyboardUtil.toggleSoftInput(context, view);
    }

    public static boolean isSoftInputShowing(Activity activity) {
        return KeyboardUtil.isShowing(activity);
    }
}
