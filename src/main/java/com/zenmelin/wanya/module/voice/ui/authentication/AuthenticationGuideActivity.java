/*
 * Shows the certification guide layout. Its view authenticaton_now finishes the activity and
 * returns to the screen that opened it, such as AuthenticationActivity, whose guide link starts
 * this one.
 */
package com.zenmelin.wanya.module.voice.ui.authentication;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseActivity;

public class AuthenticationGuideActivity extends WanYaBaseActivity {



    public static void start(Context cxt) {
        Intent intent = new Intent(cxt, AuthenticationGuideActivity.class);
        cxt.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_authentication_guide;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        TextView startTextView = findViewById(R.id.authenticaton_now);
        // The listener is attached in initToolbar, which leaves initViews and initData with
        // nothing to set up.
        startTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }
}
