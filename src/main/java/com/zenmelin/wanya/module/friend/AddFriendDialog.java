/*
 * Dialog that asks for an ID in a text field and hands non-empty input to an OnConfirmListener.
 * The layout and views are looked up by name through ResourceHelper. The soft keyboard is raised
 * shortly after the dialog shows, and any pending keyboard task is dropped on dismiss.
 */
package com.zenmelin.wanya.module.friend;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmelin.wolf.common.dialog.CompatDialog;
import com.zenmelin.wolf.common.util.DensityUtil;
import com.zenmelin.wolf.common.util.ToastUtils;
import com.zenmelin.wolf.common.ResourceHelper;

public class AddFriendDialog extends CompatDialog implements View.OnClickListener {

    private TextView confirmButton;
    private TextView cancelButton;
    private EditText inputField;

    public interface OnConfirmListener {
        void onConfirm(String input);
    }

    private OnConfirmListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void setOnConfirmListener(OnConfirmListener l) {
        this.listener = l;
    }

    public AddFriendDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourceHelper.getLayoutId("dialog_add_friends");
    }

    @Override
    protected void initViews(View view) {
        inputField = (EditText) findViewById(ResourceHelper.getViewId("et_input_content"));
        confirmButton = (TextView) findViewById(ResourceHelper.getViewId("btn_sure"));
        cancelButton = (TextView) findViewById(ResourceHelper.getViewId("btn_cancel"));
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        // The 300 ms delay gives the window time to appear before the soft keyboard is requested
        // for inputField.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DensityUtil.showSoftInput(getContext(), inputField);
            }
        }, 300);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (handler != null) {
            // Removing every pending callback stops the delayed keyboard request from firing after
            // a quick dismiss.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void applyWindowStyle(Dialog dialog, Window window) {
        super.applyWindowStyle(dialog, window);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is 77% of the screen, truncated: a 1080-pixel screen gives 831.
        lp.width = (int) (DensityUtil.getScreenWidth(getContext()) * 0.77f);
        window.setAttributes(lp);
        setCancelable(true);
    }

    @Override
    protected void initListeners() {
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Confirm does nothing when no listener is set, and shows a toast asking for an ID when
        // the field is empty. Otherwise it passes the text but leaves the dialog open, so the
        // listener must dismiss it.
        if (v.getId() == ResourceHelper.getViewId("btn_sure")) {
            if (listener != null) {
                if (TextUtils.isEmpty(inputField.getText())) {
                    ToastUtils.showCenterAt(null, "请输入ID");
                } else {
                    listener.onConfirm(inputField.getText().toString());
                }
            }
        } else {
            // Any other clicked view, here the cancel button, closes the dialog.
            dismiss();
        }
    }
}
