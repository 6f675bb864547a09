package com.zenmelin.wolf.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the plain dialogs shown with {@code new X(context).show()}. On the first show the hooks
 * run in this order: getLayoutId, set content, applyWindowStyle, initViews, initData,
 * initListeners. The dialog is its own show and dismiss listener, so subclasses override onShow
 * and onDismiss and call super.
 */
public abstract class CompatDialog extends Dialog implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

    private CountDownTimer countDownTimer;

    public CompatDialog(Context context) {
        super(context);
        setOnShowListener(this);
        setOnDismissListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        setContentView(contentView);
        Window window = getWindow();
        // Applied here rather than in applyWindowStyle, so it holds for subclasses that override
        // the style without calling super.
        if (isKeepScreenOn()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        applyWindowStyle(this, window);
        initViews(contentView);
        initData();
        initListeners();
    }

    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * Subclasses call super first, then set their own size, gravity and cancel flags. The
     * transparent background lets only the layout's own background show.
     */
    protected void applyWindowStyle(Dialog dialog, Window window) {
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    protected abstract void initViews(View contentView);

    protected abstract void initData();

    protected abstract void initListeners();

    public boolean isKeepScreenOn() {
        return false;
    }

    /**
     * Counts down the given number of seconds, reporting each second to onCountTick, and dismisses
     * the dialog when it runs out. A new call replaces a running countdown.
     */
    protected void startCountDown(long seconds) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounded up, so a 10 s countdown first reports 10 rather than 9.
                onCountTick((int) ((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                dismiss();
            }
        };
        countDownTimer.start();
    }

    protected void onCountTick(int leftSeconds) {
    }

    @Override
    public void onShow(DialogInterface dialog) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A countdown never outlives the dialog.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
