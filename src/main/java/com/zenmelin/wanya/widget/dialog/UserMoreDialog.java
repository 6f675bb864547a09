/*
 * Bottom menu of actions on another user: block or unblock, a second fixed action, and follow or
 * unfollow. The block label comes from the isBlack argument and the follow label from the user's
 * relation value. Each entry dismisses the dialog and reports index 0, 1 or 2, with an isCancel
 * flag, to a host that implements UserMoreListener. For the block and follow entries, the flag is
 * found by comparing the entry's current label with its undo text.
 */
package com.zenmelin.wanya.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.http.result.UserResponse;
import com.zenmelin.wanya.widget.BaseBottomDialog;

public class UserMoreDialog extends BaseBottomDialog {

    private UserMoreListener listener;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        if (context instanceof UserMoreListener) {
            listener = (UserMoreListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A theme of 0 lets DialogFragment pick its default theme for the no-title style.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_user_more_bottom;
    }

    @Override
    protected void initView(View view) {
        final TextView blockView = view.findViewById(R.id.text1);
        TextView text2View = view.findViewById(R.id.text2);
        // The view with id cancel is used here as the follow toggle.
        final TextView followView = view.findViewById(R.id.cancel);

        blockView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    // isCancel is true only when the label reads 取消拉黑, which is the case when the
                    // dialog was created with isBlack true.
                    listener.onActionSelected(0, blockView.getText().toString().equals("取消拉黑"));
                }
            }
        });

        text2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    // The second action always reports isCancel as false.
                    listener.onActionSelected(1, false);
                }
            }
        });

        followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    // isCancel is true only when the label set by getFollowText reads 取消关注.
                    listener.onActionSelected(2, followView.getText().toString().equals("取消关注"));
                }
            }
        });

        Bundle bundle = getArguments();
        if (bundle != null) {
            UserResponse.DetailResponse response = bundle.getParcelable("user");
            // Without a user response, the follow entry keeps whatever text the layout gives it.
            if (response != null) {
                followView.setText(getFollowText(response));
            }
            // Defaults to false when the flag is absent, which gives the 加入黑名单 label.
            boolean isBlock = bundle.getBoolean("isBlack", false);
            blockView.setText(isBlock ? "取消拉黑" : "加入黑名单");
        }
    }

    // Status 1 or 2 means the user is already followed.
    private String getFollowText(final UserResponse.DetailResponse response) {
        // For example, relation 2 gives 取消关注, while relation 0 or 3 gives 添加关注.
        if (response.user.relation == 1 || response.user.relation == 2) {
            return "取消关注";
        } else {
            return "添加关注";
        }
    }

    public interface UserMoreListener {
        /**
         * which is 0 for block, 1 for the second action and 2 for follow. isCancel tells whether
         * the action undoes the current state.
         */
        void onActionSelected(int which, boolean isCancel);
    }

    /**
     * The response goes into the bundle with putParcelable, so it is restored along with the
     * fragment's arguments.
     */
    public static UserMoreDialog newInstance(UserResponse.DetailResponse response, boolean isBlack) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("user", response);
        bundle.putBoolean("isBlack", isBlack);
        UserMoreDialog dialog = new UserMoreDialog();
        dialog.setArguments(bundle);
        return dialog;
    }
}
