/*
 * Shows the error text passed in the launching intent's "errorInfo" extra in a TextView, under a
 * toolbar titled 异常信息. Pressing back first asks for confirmation. On confirm, the activity
 * finishes and the app's own process is killed.
 */
package com.zenmelin.wanya.module.basic;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.widget.TextView;

import com.zenmelin.wanya.base.BaseActivity;
import com.zenmelin.wanya.util.DialogHelper;
import com.zenmelin.wolf.common.ResourceHelper;

public class CrashActivity extends BaseActivity {
    public static String TAG = CrashActivity.class.getSimpleName();

    @Override
    public int getLayoutId() {
        return ResourceHelper.getLayoutRes("activity_crash");
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        getToolbarHelper().setTitle("异常信息");
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // A missing extra gives null, which TextView shows as empty text.
        String errorInfo = intent.getStringExtra("errorInfo");
        TextView text = findViewById(ResourceHelper.getIdRes("text"));
        text.setText(errorInfo);
    }

    @Override
    public void onBackPressed() {
        DialogHelper.showConfirmDialog(this, null, "确定要关闭？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Normal back handling runs before killProcess, because nothing after killProcess
                // in this process can be relied on to run.
                CrashActivity.super.onBackPressed();
                Process.killProcess(Process.myPid());
            }
        });
    }
}
