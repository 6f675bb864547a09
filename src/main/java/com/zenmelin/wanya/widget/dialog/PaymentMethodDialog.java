/*
 * Bottom sheet that shows a product's price and offers WeChat, Alipay or cancel. One click handler
 * serves all three buttons. It dismisses first and then acts only on the two payment ids, so
 * cancel just closes. The window keeps the base CompatDialog style but is pinned to the bottom
 * edge at full width.
 */
package com.zenmelin.wanya.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.manager.pay.OrderPayManager;
import com.zenmelin.wanya.module.basic.bean.IProduct;
import com.zenmelin.wolf.common.dialog.CompatDialog;

/**
 * 支付方式选择弹出框
 * Picking WeChat or Alipay closes the dialog and hands the product to OrderPayManager, which
 * creates the order and runs the payment.
 */
public class PaymentMethodDialog extends CompatDialog implements View.OnClickListener {

    /**
     * Must be non-null: its price is read as soon as the views are set up, and it is passed on
     * unchanged to the payment.
     */
    private final IProduct product;

    public PaymentMethodDialog(Context context, IProduct product) {
        super(context);
        this.product = product;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_payment_method;
    }

    @Override
    protected void initViews(View contentView) {
        TextView priceView = findViewById(R.id.pay_price_tv);
        // The price is shown in its plain string form after the ¥ sign, with no number formatting
        // applied here.
        priceView.setText("¥" + product.price);
        findViewById(R.id.pay_wx).setOnClickListener(this);
        findViewById(R.id.pay_ali).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Back and taps outside also close the dialog without paying, the same as the cancel
        // button.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void applyWindowStyle(Dialog dialog, Window window) {
        super.applyWindowStyle(dialog, window);
        // The base style is applied first; only gravity and width are changed, and the rest of the
        // window attributes are kept.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the id check makes every button close the dialog; the cancel id
        // matches neither branch.
        dismiss();
        if (v.getId() == R.id.pay_wx) {
            // A fresh manager is made for each payment, and the string tag picks the channel.
            OrderPayManager.create().pay("WX", product);
        } else if (v.getId() == R.id.pay_ali) {
            OrderPayManager.create().pay("ALI", product);
        }
    }
}
