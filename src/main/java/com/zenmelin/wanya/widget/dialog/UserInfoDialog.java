/*
 * Bottom selection dialog that shows one user's nickname and avatar, read from the arguments
 * Bundle that newInstance fills from a Live.User.
 */
package com.zenmelin.wanya.widget.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wanya.widget.bottomselection.BaseBottomSelectionDialog;
import com.zenmelin.wolf.common.protocol.Live;

public class UserInfoDialog extends BaseBottomSelectionDialog {

    @Override
    public int getLayoutId() {
        return R.layout.dialog_bottom_douyidou_selection;
    }

    @Override
    protected void initView(View view) {
        // The base class setup runs first, before the user fields are bound.
        super.initView(view);

        Bundle bundle = getArguments();
        // With no arguments, the views keep their layout defaults.
        if (bundle != null) {
            bundle.getString("user_id");
            String nickName = bundle.getString("user_name");
            String avatar = bundle.getString("user_avatar");

            TextView nicknameText = (TextView) view.findViewById(R.id.nick_name);
            nicknameText.setText(nickName);

            ImageView avatarView = (ImageView) view.findViewById(R.id.avatar);
            // The avatar string is passed to ImageLoader2 together with the view's own context.
            ImageLoader2.loadImage(avatarView.getContext(), avatarView, avatar);
        }

    }

    public static UserInfoDialog newInstance(Live.User user) {
        Bundle bundle = new Bundle();
        UserInfoDialog dialog = new UserInfoDialog();
        // Values are stored with putSerializable but read back with getString, so they appear only
        // if they are String values.
        bundle.putSerializable("user_id", user.getUserId());
        bundle.putSerializable("user_avatar", user.getAvatar());
        bundle.putSerializable("user_name", user.getNickName());
        dialog.setArguments(bundle);
        return dialog;
    }
}
