/*
 * Report screen for one user, started with a DetailResponse extra. afterContentSet builds one
 * radio button per reason row from AppConstants. initViews wires the rule dialog and the submit
 * button. initData pre-ticks the blacklist checkbox from the presenter's checkStatus. Submitting
 * shows a loading dialog and calls reportUser, and a TimeBean event closes the screen.
 */
package com.zenmelin.wanya.module.usercenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseMvpActivity;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.event.TimeBean;
import com.zenmelin.wanya.http.result.UserResponse.DetailResponse;
import com.zenmelin.wanya.listener.ValueCallback;
import com.zenmelin.wanya.manager.AppConstants;
import com.zenmelin.wanya.module.usercenter.contract.UserInfoContract;
import com.zenmelin.wanya.module.usercenter.presenters.UserManagePresenter;
import com.zenmelin.wanya.util.DialogHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Report form for one user. It offers reason radio buttons, an optional blacklist checkbox and
 * free text, and sends everything in one reportUser call.
 */
public class UserReportActivity extends WanYaBaseMvpActivity implements UserInfoContract.ToggleView {

    private DetailResponse detail;
    /**
     * Each row is {label, type}. Column 0 becomes the button text, and column 1, a numeric string,
     * becomes the button's tag, which submit parses into the report type.
     */
    public String[][] reportTypes = AppConstants.getUserReportReasons();

    private TextView ruleView;
    private RadioGroup reasonGroup;
    private AppCompatCheckBox blackCheckBox;
    private EditText contentInput;

    @Override
    public Presenter createPresenter() {
        return newPresenter();
    }

    public UserInfoContract.View2 newPresenter() {
        return new UserManagePresenter(null, this);
    }


    @Override
    protected void afterContentSet(Bundle savedInstanceState) {
        super.afterContentSet(savedInstanceState);
        reasonGroup = (RadioGroup) findViewById(R.id.ll);
        for (int i = 0; i < reportTypes.length; i++) {
            // Inflating with reasonGroup as parent but attachToRoot false gives the button the
            // group's layout params. addView then attaches it.
            RadioButton view = (RadioButton) LayoutInflater.from(activity).inflate(R.layout.item_user_report, reasonGroup, false);
            view.setTag(reportTypes[i][1]);
            view.setText(reportTypes[i][0]);
            reasonGroup.addView(view);
        }
        ((RadioButton)reasonGroup.getChildAt(0)).setChecked(true);

        ruleView = (TextView) findViewById(R.id.reportRuleView);
        // setFlags replaces the whole flag set with underline only, so the next line turns
        // anti-aliasing back on.
        ruleView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ruleView.getPaint().setAntiAlias(true);

        blackCheckBox = (AppCompatCheckBox) findViewById(R.id.switch_black);
        contentInput = (EditText) findViewById(R.id.editView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_report;
    }

    @Override
    protected void handleIntent(Intent intent, Bundle savedInstanceState) {
        super.handleIntent(intent, savedInstanceState);
        detail = intent.getParcelableExtra("detail");
    }

    @Override
    protected void initViews() {
        ruleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the penalty rules in a single-button dialog, and that button only
                // dismisses it.
                DialogHelper.showWanyaSingleButtonDialog(activity, "举报惩罚规则", "1、每天账号如果收到3次的举报，该账号将会收到邮件警告。\n" +
                        "2、每天账号如果收到5次的举报，经工作人员证实情况属实，将给予1小时的禁止游戏措施。\n" +
                        "3、每天账号收到10次的举报，经工作人员证实情况属实，将给予2小时的禁止游戏措施。\n" +
                        "4、如果账号存在恶意举报用户，经工作人员证实，以情节严重与否给予相应惩罚。\n" +
                        "5、如果账号收到违反国家法律法规的举报，经工作人员证实属实，该账号将永远封号。\n" +
                        "6、如果账号收到涉黄信息举报，经工作人员证实属实，该账号将永远封号。\n", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                } );
            }
        });
        // This id is resolved through com.zenmelin.app.chat.R, so a view with that id must exist in
        // activity_report.
        findViewById(com.zenmelin.app.chat.R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report type is read from the tag of the checked button. It stays -1 when no
                // button is checked or the tag isn't a String. Example: tag "2" gives 2. A tag
                // that isn't a number makes parseInt throw.
                int reportType = -1;
                for (int i = 0; i < reasonGroup.getChildCount(); i++) {
                    RadioButton child = (RadioButton) reasonGroup.getChildAt(i);
                    if (child.isChecked() && child.getTag() != null) {
                        Object tag= child.getTag();
                        if (tag instanceof String) {
                            reportType = Integer.parseInt((String) tag);
                            break;
                        }
                    }
                }
                if (reportType == -1) {
                    showToast("请选择举报类型");
                    return;
                }
                // The loading dialog stays up until showReportResult reports success.
                showLoading("正在处理...");
                ((UserInfoContract.View2) presenter).reportUser(detail.user.id, detail.user.nickname,blackCheckBox.isChecked(), reportType, contentInput.getText().toString());
            }
        });
    }

    @Override
    protected void initData() {
        ((UserInfoContract.View2) presenter).checkStatus(detail.user.id, new ValueCallback<Boolean>() {
            @Override
            public void onResult(Boolean data) {
                blackCheckBox.setChecked(data);
            }
        });
    }

    public static void start(Context activity, DetailResponse detail) {
        Intent intent = new Intent(activity, UserReportActivity.class);
        intent.putExtra("detail", detail);
        activity.startActivity(intent);
    }

    /**
     * Success callback for the report. It resets relation on this screen's detail, closes the
     * screen and confirms.
     */
    @Override
    public void showReportResult(boolean checked) {
        // relation 0 is neither 1 nor 2, so by getFollowText's rule it counts as not followed.
        detail.user.relation = 0;
        dismissLoading();
        onBackPressed();
        showToast("举报成功");
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlackEvent(TimeBean timeBean) {
        if (!isFinishing()) {
            finish();
        }
    }
}
