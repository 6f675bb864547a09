/*
 * Signature editor that is opened for a result. It pre-fills the "sign" extra and shows the
 * keyboard after creation. As its own TextWatcher, it updates a live character count next to a
 * "/30" label. The title bar's right button returns the trimmed text as the "sign" extra with
 * RESULT_OK, without a length check.
 */
package com.zenmelin.wanya.module.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseActivity;
import com.zenmelin.wolf.common.util.KeyboardUtil;

import java.util.Locale;

public class UserSignActivity extends WanYaBaseActivity implements TextWatcher {
    /**
     * Sets the threshold for the counter colour and the toast, and the number shown in the label.
     * This code doesn't cut the text at it.
     */
    private static final int MAX_LENGTH = 30;
    private EditText signInput;
    private TextView countView;
    private TextView labelView;


    @Override
    public int getLayoutId() {
        return R.layout.activity_user_sign;
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).statusBarColor(R.color.white).titleBar(R.id.top).keyboardEnable(true, 53).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        signInput = (EditText) findViewById(R.id.editView);
        countView = (TextView) findViewById(R.id.text);
        labelView = (TextView) findViewById(R.id.label);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        signInput.post(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.showSoftInput(signInput.getContext(), signInput);
            }
        });
    }

    @Override
    protected void initViews() {
        signInput.addTextChangedListener(this);
        getTitleView().setupRightView(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent();
                // Leading and trailing whitespace is trimmed from the returned signature.
                intent.putExtra("sign", signInput.getText().toString().trim());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        String sign = getIntent().getStringExtra("sign");
        if (!TextUtils.isEmpty(sign)) {
            signInput.setText(sign);
            signInput.setSelection(sign.length());
        }
        // Passing false means a prefilled signature of 30 or more characters shows no toast on
        // open, though it still turns the counter red.
        updateCount(false);
        labelView.setText(String.format(Locale.getDefault(), "/%d", MAX_LENGTH));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateCount(true);
    }

    /**
     * Shows the current length. At MAX_LENGTH or more the count turns red, and when limited is
     * true a toast warns. Example: 30 characters shows "30" in red and toasts on each change that
     * leaves 30 or more; 12 characters shows "12" in grey.
     */
    private void updateCount(boolean limited) {
        countView.setText(String.valueOf(signInput.getText().length()));
        if (signInput.length() >= MAX_LENGTH) {
            countView.setTextColor(0xffef465f);
            if (limited) {
                showToast("最多可输入" + MAX_LENGTH + "字符");
            }
        } else {
            countView.setTextColor(0xff999999);
        }
    }

    @Override
    public void afterTextChanged(Editable s) { }

    @Override
    protected void onDestroy() {
        signInput.removeTextChangedListener(this);
        super.onDestroy();
    }

    public static void start(Activity activity, String input, int requestCode) {
        Intent intent = new Intent(activity, UserSignActivity.class);
        intent.putExtra("sign", input);
        activity.startActivityForResult(intent, requestCode);
    }
}
