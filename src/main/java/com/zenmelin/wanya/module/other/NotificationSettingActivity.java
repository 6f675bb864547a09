/*
 * Shows switches for chat and dynamic message notifications, plus a label that reports whether
 * system notifications are enabled for the app. The switch states load from ProfileStorageUtil.
 * Each toggle saves the new flag locally and reports it to SettingPresenterImpl with a type code:
 * 1 for chat, 2 for dynamic. onResume checks the system setting again each time the screen comes
 * back, so a change made in the system settings shows up on return.
 */
package com.zenmelin.wanya.module.other;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatCheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseMvpActivity;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.util.DebouncedClickListener;
import com.zenmelin.wanya.util.ext.NotificationHelper;
import com.zenmelin.wanya.manager.ProfileStorageUtil;
import com.zenmelin.wanya.module.other.contract.SettingContract;
import com.zenmelin.wanya.module.other.presenter.SettingPresenterImpl;

/**
 * 消息设置
 */
public class NotificationSettingActivity extends WanYaBaseMvpActivity implements SettingContract.SettingView {

    private AppCompatCheckBox chatMessageSwitch, dynamicMessageSwitch;

    private TextView openFlagView;


    public static void start(Context context) {
        context.startActivity(new Intent(context, NotificationSettingActivity.class));
    }

    /**
     * Builds the SettingPresenterImpl that the switch listeners and onDestroy cast presenter back
     * to.
     */
    public SettingPresenterImpl createPresenter() {
        return new SettingPresenterImpl(this);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        chatMessageSwitch = (AppCompatCheckBox) findViewById(R.id.switch_chat_message);
        dynamicMessageSwitch = (AppCompatCheckBox) findViewById(R.id.switch_dynamic_message);
        openFlagView = (TextView) findViewById(R.id.open_flag);

        // Restores the flags saved by earlier toggles.
        chatMessageSwitch.setChecked(ProfileStorageUtil.isChatMessageFlag());
        dynamicMessageSwitch.setChecked(ProfileStorageUtil.isDynamicMessageFlag());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_notification_settings;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, not once, so returning from the system settings page refreshes
        // the label.
        if (NotificationHelper.isNotificationEnabled((Context) activity)) {
            openFlagView.setText("已打开");
        } else {
            openFlagView.setText("已关闭");
            // Only the closed state gets a tap action, and it opens the system notification
            // settings; the debounced listener ignores rapid repeat taps.
            openFlagView.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onDebouncedClick() {
                    NotificationHelper.openNotificationSettings(activity);
                }
            });
        }
    }

    @Override
    protected void initViews() {
        chatMessageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The local flag is saved before the presenter call, and code 1 marks this as the
                // chat setting.
                ProfileStorageUtil.setChatMessageFlag(isChecked);
                ((SettingPresenterImpl) presenter).notifySetting(isChecked, 1);
            }
        });
        dynamicMessageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same flow as the chat switch, with code 2 for dynamic messages.
                ProfileStorageUtil.setDynamicMessageFlag(isChecked);
                ((SettingPresenterImpl) presenter).notifySetting(isChecked, 2);
            }
        });
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // The presenter's pending requests are released after the base class finishes its own
        // teardown.
        super.onDestroy();
        ((SettingPresenterImpl) presenter).releaseDisposables();
    }

    @Override
    protected void initData() {

    }
}
