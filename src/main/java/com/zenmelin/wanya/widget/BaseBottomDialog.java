package com.zenmelin.wanya.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.event.BadgeBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the bottom sheets: a full-width, transparent window pinned to the bottom of the screen
 * that slides in and out. Subclasses give the layout and bind it in initView. Neither back nor an
 * outside tap closes the sheet unless isDialogCancelable or isCancelableOnTouchOutside says so.
 */
public abstract class BaseBottomDialog extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses may set their own style after calling super.
        setStyle(STYLE_NO_TITLE, 0);
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            setCancelable(isDialogCancelable());
            dialog.setCanceledOnTouchOutside(isCancelableOnTouchOutside());
            // The window exists only once the dialog does, so the layout is applied here.
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setWindowAnimations(R.style.Animation_Design_BottomSheetDialog);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
            applyDimAmount();
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @LayoutRes
    public abstract int getLayoutId();

    protected abstract void initView(View view);

    /**
     * Runs from onStart, after the window layout. Without dimming the screen behind stays as it
     * is; otherwise the theme's dim applies.
     */
    protected void applyDimAmount() {
        if (!shouldDimBackground()) {
            getDialog().getWindow().setDimAmount(0.0F);
        }
    }

    protected boolean shouldDimBackground() {
        return true;
    }

    public boolean isDialogCancelable() {
        return false;
    }

    public boolean isCancelableOnTouchOutside() {
        return false;
    }

    public boolean useEventBus() {
        return false;
    }

    /**
     * EventBus refuses to register an object without a @Subscribe method; this empty one lets
     * subclasses that only turn useEventBus on register.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BadgeBean bean) {
    }
}
