/*
 * Shows a three-step viewing guide with texts from HTML string resources and a single confirm
 * button. A tap on the button dismisses the dialog, then calls the optional OnSureClickListener
 * set through setOnSureListener. All resources are looked up by name through ResourceHelper. The
 * show and dismiss callbacks only pass through to the superclass.
 */
package com.zenmelin.wanya.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenmelin.wanya.widget.WFTextView;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.dialog.CompatDialog;
import com.zenmelin.wolf.common.util.DensityUtil;

public class WatchGuideDialog extends CompatDialog implements View.OnClickListener {

    /**
     * Optional; while it is null, a tap on the button only dismisses the dialog.
     */
    private OnSureClickListener listener;

    public WatchGuideDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourceHelper.getLayoutId("dialog_watch_guide");
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initViews(View contentView) {
        TextView fisterTV = contentView.findViewById(ResourceHelper.getViewId("first_tv"));
        TextView secondTV = contentView.findViewById(ResourceHelper.getViewId("second_tv"));
        TextView thirdTV = contentView.findViewById(ResourceHelper.getViewId("third_tv"));
        // Html.fromHtml turns markup inside each string resource into styled text before it is
        // shown.
        fisterTV.setText(Html.fromHtml(getContext().getString(ResourceHelper.getStringId("tip_watch_guide1"))));
        secondTV.setText(Html.fromHtml(getContext().getString(ResourceHelper.getStringId("tip_watch_guide2"))));
        thirdTV.setText(Html.fromHtml(getContext().getString(ResourceHelper.getStringId("tip_watch_guide3"))));
        WFTextView ivSure = contentView.findViewById(ResourceHelper.getViewId("btn_sure"));
        // The button is wired here rather than in initListeners, which stays empty.
        ivSure.setOnClickListener(this);
    }

    @Override
    protected void initData() {}

    @Override
    protected void initListeners() {}

    @Override
    protected void applyWindowStyle(Dialog target, Window window) {
        super.applyWindowStyle(target, window);
        // The window is read through target.getWindow(), centred, and set to 85% of the screen
        // width, e.g. 918 pixels on a 1080-pixel screen.
        WindowManager.LayoutParams params = target.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = (int) (DensityUtil.getScreenWidth(getContext()) * 0.85f);
        target.getWindow().setAttributes(params);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes before the callback, so the listener runs after the dialog has begun
        // closing.
        dismiss();
        if (listener != null) {
            listener.onSure();
        }
    }

    /**
     * Replaces any earlier listener; passing null removes it.
     */
    public void setOnSureListener(OnSureClickListener listener) {
        this.listener = listener;
    }

    public interface OnSureClickListener {
        void onSure();
    }
}
