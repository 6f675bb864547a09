/*
 * Shows a single-page reward dialog, sized to its content and not cancelable. It reads the same
 * newGift config as "currencyKey:count" and shows the currency drawable in its own ImageView, with
 * the count followed by the currency title. The submit listener is attached in initViews, so
 * initListeners is empty. Submit always reports 1 to the IntCallback, then closes.
 */
package com.zenmelin.wanya.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.listener.IntCallback;
import com.zenmelin.wanya.manager.OnlineConfig;
import com.zenmelin.wanya.util.CurrencyUtil;
import com.zenmelin.wolf.common.dialog.CompatDialog;

import java.util.Locale;

public class FirstEnterDialogV2 extends CompatDialog implements View.OnClickListener {

    private TextView diamondTextView;
    private TextView submitButton;
    private ImageView currencyImageView;
    private IntCallback listener;
    private int rewardCount;
    private int rewardIcon;
    /**
     * Set together with the count and icon when the config parses, so it is non-null whenever the
     * count is positive.
     */
    private String rewardUnit;

    public FirstEnterDialogV2(Context context, IntCallback intCallback) {
        super(context);
        this.listener = intCallback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_first_enter_v2;
    }

    @Override
    protected void initViews(View view) {
        diamondTextView = (TextView)findViewById(R.id.diamondView);
        submitButton = (TextView)findViewById(R.id.btn_submit);
        currencyImageView = (ImageView) findViewById(R.id.currency_view);
        submitButton.setOnClickListener(this);
        refreshContent();
    }

    private void refreshContent() {
        String config = OnlineConfig.getInstance().getString("newGift", null);
        if (!TextUtils.isEmpty(config)) {
            // Example: "key:20" yields 20, plus the drawable and title for "key". A missing colon
            // or non-numeric count throws.
            String[] split = config.split(":");
            rewardCount = Integer.parseInt(split[1]);
            rewardIcon = CurrencyUtil.currencyDrawable(split[0]);
            rewardUnit = CurrencyUtil.currencyTitle(split[0]);
        }
        // With no config or a count of 0 or less, the layout's default image and text remain.
        if (rewardCount > 0) {
            currencyImageView.setImageResource(rewardIcon);
            diamondTextView.setText(String.format(Locale.getDefault(), "%d", rewardCount) + rewardUnit);
        }
        submitButton.setText("领取");
    }

    @Override
    protected void applyWindowStyle(Dialog dialog, Window window) {
        super.applyWindowStyle(dialog, window);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        // Not cancelable, so submit is the only way out of the dialog in the shown code.
        setCancelable(false);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            if (listener != null) {
                // The value is always 1 here, matching the gift page of FirstEnterDialog.
                listener.onSelected(1);
            }
            dismiss();
        }
    }
}
