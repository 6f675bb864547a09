/*
 * Dialog for a werewolf room's password and the user's own video preference. Values arrive through
 * newInstance or updateSettings and are pushed into the views by bindSettings, which also runs on
 * every show, so values set while the dialog is hidden appear the next time it opens. The video
 * switch saves to ProfileStorageUtil and notifies the listener at once. The password goes out only
 * on confirm, and only when its field is editable. Layout and view ids are looked up by resource
 * name through ResourceHelper.
 */
package com.zenmelin.wanya.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmelin.wanya.manager.ProfileStorageUtil;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.dialog.CompatDialog;

/**
 * 狼人杀房间设置：房间密码（仅房主在等待中可改）和视频开关。
 */
public class RoomSettingsDialog extends CompatDialog {

    private EditText pwdView;
    private CompoundButton videoSwitch;
    private TextView confirmButton;

    /**
     * The latest values given; these are kept even before the views exist.
     */
    private String pwd;
    private boolean isMaster;
    private int roomStatus;
    private SettingsListener listener;

    private RoomSettingsDialog(Context context, String pwd, boolean isMaster, int roomStatus) {
        super(context);
        this.pwd = pwd;
        this.isMaster = isMaster;
        this.roomStatus = roomStatus;
    }

    public static RoomSettingsDialog newInstance(Context context, String pwd, boolean isMaster, int roomStatus) {
        return new RoomSettingsDialog(context, pwd, isMaster, roomStatus);
    }

    public void setListener(SettingsListener listener) {
        this.listener = listener;
    }

    public void updateSettings(String pwd, boolean isMaster, int roomStatus) {
        this.pwd = pwd;
        this.isMaster = isMaster;
        this.roomStatus = roomStatus;
        // pwdView stays null until initViews has run; the values are kept and bound later from
        // initData or onShow.
        if (pwdView != null) {
            bindSettings();
        }
    }

    @Override
    protected int getLayoutId() {
        return ResourceHelper.getLayoutId("dialog_room_settings");
    }

    @Override
    protected void initViews(View contentView) {
        pwdView = contentView.findViewById(ResourceHelper.getViewId("et_room_pwd"));
        videoSwitch = contentView.findViewById(ResourceHelper.getViewId("switch_video"));
        confirmButton = contentView.findViewById(ResourceHelper.getViewId("btn_confirm"));
    }

    @Override
    protected void initData() {
        bindSettings();
    }

    private void bindSettings() {
        pwdView.setText(pwd);
        // 只有房主在等待中可以修改密码
        pwdView.setEnabled(isMaster && roomStatus == 0);
        // The switch mirrors the stored preference, not any value passed to this dialog.
        videoSwitch.setChecked(ProfileStorageUtil.isUserGameRoomVideoEnable());
    }

    @Override
    protected void initListeners() {
        videoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ProfileStorageUtil.setUserGameRoomVideoEnable(isChecked);
                if (listener != null) {
                    listener.onVideoToggled(isChecked);
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A disabled field means the user is not the master or the room status is not 0;
                // nothing is sent then, and confirm only closes.
                if (listener != null && pwdView.isEnabled()) {
                    String text = pwdView.getText().toString().trim();
                    // 空密码即取消密码
                    listener.onSetRoomPwd(0, TextUtils.isEmpty(text) ? null : text, true);
                }
                // Runs whether or not a password was sent.
                dismiss();
            }
        });
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        // Rebinding on every show lets a reused instance reflect later updateSettings calls and
        // the current stored video preference.
        bindSettings();
    }

    /**
     * From this dialog, onSetRoomPwd always gets a profitCoin of 0 and an allowVoice of true.
     */
    public interface SettingsListener {
        /**
         * pwd 为 null 表示不设密码
         */
        void onSetRoomPwd(int profitCoin, String pwd, boolean allowVoice);

        /**
         * Called on each switch change, after the new value is saved.
         */
        void onVideoToggled(boolean open);
    }
}
