package com.zenmelin.wolf.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows, hides and toggles the soft keyboard. Each action has one implementation here; the other
 * names the callers use (and the keyboard names of DensityUtil) call it.
 */
public class KeyboardUtil {

    private KeyboardUtil() {
    }

    private static InputMethodManager getManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Focuses the view and asks for the keyboard on it.
     */
    public static void showSoftInput(Context context, View view) {
        view.requestFocus();
        getManager(context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showKeyboard(Context context, View view) {
        showSoftInput(context, view);
    }

    public static void hideSoftInput(Context context, View view) {
        getManager(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Hides the keyboard of the activity's window, whichever view holds the focus.
     */
    public static void hideSoftInput(Activity activity) {
        hideSoftInput(activity, activity.getWindow().getDecorView());
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    /**
     * Shows the keyboard on the view's window when it is hidden, and hides it when it is shown.
     */
    public static void toggleSoftInput(Context context, View view) {
        getManager(context).toggleSoftInputFromWindow(view.getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * True when the visible part of the window is short of the root view by more than a quarter
     * of the root height, which is the keyboard covering it.
     */
    public static boolean isShowing(Activity activity) {
        View rootView = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int rootHeight = rootView.getHeight();
        return rootHeight - visible.bottom > rootHeight / 4;
    }
}
