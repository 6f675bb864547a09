package com.zenmelin.wanya.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.event.MessageInfo;
import com.zenmelin.wolf.common.dialog.CompatDialog;
import com.zenmelin.wolf.common.util.ToastUtils;

/**
 * 搜索房间. Mode 0 asks for a room number and an optional password; mode 1 is the server's answer
 * to a search (Room.SRoomSearch) and asks for the password of the room it names. Submitting hands
 * the room number and password to the listener, which sends Room.CSearchRoom in mode 0 (a game
 * type of 8, voice room, searches voice rooms) and Room.CInputPwd in mode 1.
 */
public class SearchRoomDialog extends CompatDialog {
    private final int type;
    private final String roomNo;
    private final String password;
    private final int mode;
    private Listener listener;

    private EditText roomNoView;
    private EditText passwordView;

    public SearchRoomDialog(Context context, int type, String roomNo, String password, int mode) {
        super(context);
        this.type = type;
        this.roomNo = roomNo;
        this.password = password;
        this.mode = mode;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_search_room;
    }

    @Override
    protected void initViews(View contentView) {
        roomNoView = (EditText) contentView.findViewById(R.id.et_room_no);
        passwordView = (EditText) contentView.findViewById(R.id.et_password);
        ((TextView) contentView.findViewById(R.id.tv_title)).setText(mode == 1 ? "输入房间密码" : "搜索房间");
    }

    @Override
    protected void initData() {
        if (mode == 1) {
            roomNoView.setText(roomNo);
            roomNoView.setEnabled(false);
            passwordView.setText(password);
        }
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String no = roomNoView.getText().toString().trim();
                String pwd = passwordView.getText().toString().trim();
                if (TextUtils.isEmpty(no)) {
                    ToastUtils.showCenter("请输入房间号");
                    return;
                }
                dismiss();
                if (listener != null) {
                    listener.onJoinRoomRequest(type, no, pwd, mode, new MessageInfo(type, no, pwd, mode));
                }
            }
        });
    }

    public interface Listener {
        /**
         * @param type  game type of the room (8 for a voice room), 0 when unknown
         * @param count 0 for a search, 1 for a password answer
         */
        void onJoinRoomRequest(int type, String roomNo, String password, int count, MessageInfo info);
    }
}
