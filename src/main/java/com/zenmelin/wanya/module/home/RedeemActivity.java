/*
 * Lets the user redeem a CDKey: they type a code and tap submit, and CdkeyPresenter sends it and
 * reports back through showRedeemResult. initToolbar binds the input, title and submit views, and
 * onPostCreate then raises the soft keyboard on the input. The loading indicator shown on submit
 * is dismissed in the result callback, and a successful redeem clears the input.
 */
package com.zenmelin.wanya.module.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseMvpActivity;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.module.home.contract.RoomContract;
import com.zenmelin.wanya.module.home.presenter.CdkeyPresenter;
import com.zenmelin.wanya.widget.BaseTitleView;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.DensityUtil;

public class RedeemActivity extends WanYaBaseMvpActivity implements View.OnClickListener, RoomContract.View2 {

    private EditText cdkeyInput;
    private BaseTitleView titleView;
    private Button submitButton;

    @Override
    public Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_redeem;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();

        cdkeyInput = findViewById(ResourceHelper.viewId("inputView"));
        titleView = findViewById(R.id.titleLayout);
        submitButton = findViewById(ResourceHelper.viewId("btn_submit"));

        titleView.setTitle("兑换中心");
    }

    /**
     * onPostCreate runs after onCreate has finished, so cdkeyInput is bound by the time the
     * keyboard is requested for it.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        DensityUtil.showSoftInput(this, cdkeyInput);
    }

    @Override
    protected void initViews() {
        // onClick is shared by id; only the submit button registers it here.
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    /**
     * The presenter is cast to RoomContract.Presenter when a code is submitted, so this must
     * return that type.
     */
    public RoomContract.Presenter newPresenter() {
        return new CdkeyPresenter(this);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, RedeemActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceHelper.viewId("btn_back")) {
            finish();
        } else if (id == ResourceHelper.viewId("btn_submit")) {
            // Empty input is rejected locally with a toast. Whitespace-only text still goes to the
            // presenter, because TextUtils.isEmpty only checks the length.
            if (TextUtils.isEmpty(cdkeyInput.getText().toString())) {
                showToast("请输入CDKey");
            } else {
                showLoading("正在兑换...");
                ((RoomContract.Presenter) presenter).redeemCdkey(cdkeyInput.getText().toString());
            }
        }
    }

    @Override
    public void showRedeemResult(boolean isSuccess, String info) {
        // Dismissed first so the loading indicator from onClick closes on both outcomes.
        dismissLoading();
        if (isSuccess) {
            showToast("领取成功");
            if (cdkeyInput != null) {
                cdkeyInput.setText("");
            }
        } else {
            showToast(info);
        }
    }
}
