/*
 * Bottom menu for the room owner that shows the current voice room's name and cover image, read
 * from VoiceRoomManager. The cover and three text entries each dismiss the dialog and then report
 * a fixed index to the host context when it implements OwnerMoreListener: text1 reports 2, the
 * cover 7, text2 3 and text3 1. Cancel and a touch outside only close the dialog.
 */
package com.zenmelin.wanya.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.module.voice.VoiceRoomManager;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wanya.widget.BaseBottomDialog;

public class OwnerMoreDialog extends BaseBottomDialog {

    private OwnerMoreListener listener;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        // Without a host implementing OwnerMoreListener, every entry only dismisses the dialog.
        if (context instanceof OwnerMoreListener) {
            listener = (OwnerMoreListener) context;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_vr_owner_more_bottom;
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.text1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onItemSelected(2);
                }
            }
        });
        TextView nickNameView = view.findViewById(R.id.nick_name);
        ImageView avatarView = view.findViewById(R.id.avatar);
        // The room is read through getRoomInfo().getRoom() with no null checks, so room info must
        // already be loaded when the dialog's views are created.
        nickNameView.setText(VoiceRoomManager.getInstance().getRoomInfo().getRoom().getName());
        // Loaded with loadImage rather than loadAvatar, using the room's cover value.
        ImageLoader2.loadImage(getContext(), avatarView, VoiceRoomManager.getInstance().getRoomInfo().getRoom().getCover());
        // The cover image also acts as a menu entry and reports index 7.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onItemSelected(7);
                }
            }
        });
        view.findViewById(R.id.text2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onItemSelected(3);
                }
            }
        });
        view.findViewById(R.id.text3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onItemSelected(1);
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
     * Attaches an empty Bundle, so getArguments() is non-null.
     */
    public static OwnerMoreDialog newInstance() {
        Bundle bundle = new Bundle();
        OwnerMoreDialog dialog = new OwnerMoreDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public boolean isCancelableOnTouchOutside() {
        return true;
    }

    /**
     * Receives one of the fixed indices wired in initView: 1, 2, 3 or 7.
     */
    public interface OwnerMoreListener {
        void onItemSelected(int which);
    }
}
