/*
 * Runs a two-page, non-cancelable first-entry dialog. Page 0 shows a message group, and page 1 a
 * reward group whose count and icon come from the online newGift config. Cancel on page 0 switches
 * to page 1 and re-renders, and on page 1 it does nothing. Submit passes the current page to the
 * IntCallback and closes. The callback therefore gets 0 when submitted from the message page and 1
 * from the gift page.
 */
package com.zenmelin.wanya.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenmelin.wanya.listener.IntCallback;
import com.zenmelin.wanya.manager.OnlineConfig;
import com.zenmelin.wanya.util.CurrencyUtil;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.dialog.CompatDialog;
import com.zenmelin.wolf.common.util.DensityUtil;

import java.util.Locale;

public class FirstEnterDialog extends CompatDialog implements View.OnClickListener {

    private int enterState; // 0: message page, 1: gift page
    private TextView diamondTextView;
    private TextView submitTextView;
    private IntCallback listener;
    /**
     * Stays 0 until a config parses, which leaves the layout's own reward text and icon in place.
     */
    private int rewardCount;
    private int rewardIcon;
    private View diamondGroup;
    private View messageGroup;

    public FirstEnterDialog(Context context, IntCallback intCallback, int state, String message) {
        super(context);
        this.enterState = state;
        this.listener = intCallback;
    }

    @Override
    protected int getLayoutId() {
        return ResourceHelper.getLayoutId("dialog_first_enter");
    }

    @Override
    protected void initViews(View view) {
        messageGroup = findViewById(ResourceHelper.getViewId("messageGroup"));
        diamondGroup = findViewById(ResourceHelper.getViewId("diamondGroup"));
        diamondTextView = (TextView)findViewById(ResourceHelper.getViewId("diamondView"));
        submitTextView = (TextView)findViewById(ResourceHelper.getViewId("btn_submit"));
        // refreshContent relies on the four views found just above.
        refreshContent();
    }

    private void refreshContent() {
        if (enterState == 0) {
            messageGroup.setVisibility(View.VISIBLE);
            diamondGroup.setVisibility(View.GONE);
            submitTextView.setText("萌新");
        } else {
            String config = OnlineConfig.getInstance().getString("newGift", null);
            if (!TextUtils.isEmpty(config)) {
                // The config is read as "currencyKey:count"; e.g. "key:50" gives count 50 and the
                // icon for "key". A missing colon or a non-numeric count throws from the index or
                // parseInt.
                String[] split = config.split(":");
                rewardCount = Integer.parseInt(split[1]);
                rewardIcon = CurrencyUtil.currencyIconRes(split[0]);
            }

            // A count of 0 or less keeps the layout's default text and drawable.
            if (rewardCount > 0) {
                // The currency icon goes in the top drawable slot, above the count text.
                diamondTextView.setCompoundDrawablesWithIntrinsicBounds(0, rewardIcon, 0, 0);
                diamondTextView.setText(String.format(Locale.getDefault(), "X%d", rewardCount));
            }
            messageGroup.setVisibility(View.GONE);
            diamondGroup.setVisibility(View.VISIBLE);
            submitTextView.setText("领取");
        }
    }

    @Override
    protected void applyWindowStyle(Dialog dialog, Window window) {
        super.applyWindowStyle(dialog, window);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // 77% of screen width, e.g. 831px on a 1080px-wide screen.
        attributes.width = (int)(DensityUtil.getScreenWidth(getContext()) * 0.77f);
        window.setAttributes(attributes);
        // Not cancelable, so in the shown code submit is the only way to dismiss.
        setCancelable(false);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        findViewById(ResourceHelper.getViewId("btn_cancel")).setOnClickListener(this);
        findViewById(ResourceHelper.getViewId("btn_submit")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceHelper.getViewId("btn_cancel")) {
            // Cancel only moves page 0 to page 1; it never dismisses.
            if (enterState == 0) {
                enterState = 1;
                refreshContent();
            }
        } else if (v.getId() == ResourceHelper.getViewId("btn_submit")) {
            if (listener != null) {
                listener.onSelected(enterState);
            }
            dismiss();
        }
    }
}
