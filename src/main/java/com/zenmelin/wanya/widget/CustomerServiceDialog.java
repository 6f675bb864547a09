package com.zenmelin.wanya.widget;

import android.view.View;

import com.zenmelin.wanya.R;

/**
 * Bottom sheet with the customer service contacts, opened from the feedback screen's title bar.
 */
public class CustomerServiceDialog extends BaseBottomDialog {

    @Override
    public int getLayoutId() {
        return R.layout.dialog_customer_service;
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public boolean isCancelableOnTouchOutside() {
        return true;
    }
}
