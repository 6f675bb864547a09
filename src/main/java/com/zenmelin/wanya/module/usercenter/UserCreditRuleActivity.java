/*
 * Shows the static activity_user_credit_rule layout with no view setup or data loading; start
 * opens it from any Context.
 */
package com.zenmelin.wanya.module.usercenter;

import android.content.Context;
import android.content.Intent;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseActivity;

public class UserCreditRuleActivity extends WanYaBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_credit_rule;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    public static void start(Context context) {
        Intent intent = new Intent(context, UserCreditRuleActivity.class);
        context.startActivity(intent);
    }
}
