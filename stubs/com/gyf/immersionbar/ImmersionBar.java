/* Stand-in for ImmersionBar's ImmersionBar (stubs/): small working replacement, a status-bar helper:
   colour, dark icons, title bars pushed below the status bar, soft-input mode and a keyboard listener. */
package com.gyf.immersionbar;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

public class ImmersionBar {

    /** Views already moved below the status bar, so a second init does not move them again. */
    private static final Map<View, Boolean> ADJUSTED = new WeakHashMap<>();

    private final Activity activity;
    private int statusBarColor = Color.TRANSPARENT;
    private boolean darkFont;
    private int titleBarId;
    private int titleBarMarginTopId;
    private boolean keyboardEnable;
    private int keyboardMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    private OnKeyboardListener keyboardListener;

    ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /** From a colour resource. */
    public ImmersionBar statusBarColor(int colorRes) {
        statusBarColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    public ImmersionBar transparentStatusBar() {
        statusBarColor = Color.TRANSPARENT;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean dark) {
        darkFont = dark;
        return this;
    }

    /** The alpha (darkening where dark icons are unsupported) is not applied. */
    public ImmersionBar statusBarDarkFont(boolean dark, float alpha) {
        return statusBarDarkFont(dark);
    }

    /** The view gets the status bar height added to its top padding (and fixed height). */
    public ImmersionBar titleBar(int viewId) {
        titleBarId = viewId;
        return this;
    }

    /** The view gets the status bar height added to its top margin. */
    public ImmersionBar titleBarMarginTop(int viewId) {
        titleBarMarginTopId = viewId;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    /** mode is the soft-input mode. */
    public ImmersionBar keyboardEnable(boolean enable, int mode) {
        keyboardEnable = enable;
        keyboardMode = mode;
        return this;
    }

    public ImmersionBar setOnKeyboardListener(OnKeyboardListener listener) {
        keyboardListener = listener;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (darkFont && Build.VERSION.SDK_INT >= 23) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
        int barHeight = statusBarHeight();
        View titleBar = titleBarId != 0 ? activity.findViewById(titleBarId) : null;
        if (titleBar != null && ADJUSTED.put(titleBar, Boolean.TRUE) == null) {
            ViewGroup.LayoutParams lp = titleBar.getLayoutParams();
            if (lp != null && lp.height > 0) {
                lp.height += barHeight;
                titleBar.setLayoutParams(lp);
            }
            titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + barHeight,
                    titleBar.getPaddingRight(), titleBar.getPaddingBottom());
        }
        View marginView = titleBarMarginTopId != 0 ? activity.findViewById(titleBarMarginTopId) : null;
        if (marginView != null && marginView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                && ADJUSTED.put(marginView, Boolean.TRUE) == null) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) marginView.getLayoutParams();
            lp.topMargin += barHeight;
            marginView.setLayoutParams(lp);
        }
        if (keyboardEnable) {
            window.setSoftInputMode(keyboardMode);
        }
        if (keyboardListener != null) {
            watchKeyboard(decor, keyboardListener);
        }
    }

    private int statusBarHeight() {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Reports the keyboard when the visible part of the window shrinks by more than a fifth. */
    private static void watchKeyboard(final View decor, final OnKeyboardListener listener) {
        decor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean shown;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                decor.getWindowVisibleDisplayFrame(visible);
                int keyboardHeight = Math.max(0, decor.getHeight() - visible.bottom);
                boolean popup = keyboardHeight > decor.getHeight() / 5;
                if (popup != shown) {
                    shown = popup;
                    listener.onKeyboardChange(popup, popup ? keyboardHeight : 0);
                }
            }
        });
    }
}
