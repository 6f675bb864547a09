/*
 * Bottom menu of owner actions on a single user, identified by the id and name given to
 * newInstance. The first entry toggles manager status: its label and its reported code (5 if the
 * user is already a manager, otherwise 4) follow VoiceRoomManager.isManaged as read when the view
 * is created. The second entry reports 6. Each choice dismisses the dialog and passes the user's
 * id, name and code to a host that implements UserManageListener. Cancel and a touch outside only
 * close it.
 */
package com.zenmelin.wanya.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.module.voice.VoiceRoomManager;
import com.zenmelin.wanya.widget.BaseBottomDialog;

public class UserManageDialog extends BaseBottomDialog {

    public interface UserManageListener {
        void onActionSelected(String userId, String userName, int which);
    }

    private UserManageListener listener;
    private String userId;
    private String userName;
    private boolean isManager;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        if (context instanceof UserManageListener) {
            listener = (UserManageListener) context;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_vr_owner_user_more_bottom;
    }

    @Override
    protected void initView(View view) {
        Bundle arguments = getArguments();
        // Without arguments, userId and userName stay null and are passed on as null, to isManaged
        // and to the listener.
        if (getArguments() != null) {
            userId = arguments.getString("userId");
            userName = arguments.getString("userName");
        }

        TextView toggleView = view.findViewById(R.id.text1);
        // isManager is read once here. Both the label and the code sent on click use this
        // snapshot, so a status change while the dialog is open is not reflected.
        isManager = VoiceRoomManager.getInstance().isManaged(userId);
        toggleView.setText(isManager ? "取消管理" : "设置管理员");
        view.findViewById(R.id.text1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (listener != null) {
                    // For example, a user who is already a manager shows 取消管理 and reports 5.
                    listener.onActionSelected(userId, userName, isManager ? 5 : 4);
                }
            }
        });
        view.findViewById(R.id.text2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onActionSelected(userId, userName, 6);
                }
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * The id and name travel in the arguments bundle, so initView reads them back after the
     * fragment is recreated.
     */
    public static UserManageDialog newInstance(String userId, String userName) {
        Bundle bundle = new Bundle();
        UserManageDialog dialog = new UserManageDialog();
        bundle.putString("userId", userId);
        bundle.putString("userName", userName);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Returns true so that a touch outside the sheet cancels it.
     */
    @Override
    public boolean isCancelableOnTouchOutside() {
        return true;
    }


}
