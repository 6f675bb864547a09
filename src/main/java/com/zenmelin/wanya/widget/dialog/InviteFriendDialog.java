/*
 * Shows a room invitation in a dialog by embedding a ShareGameFragment child, which is given the
 * room number, nickname, password and a layout type. Type 0 gives a centred dialog with one
 * background and layout, and any other value gives a second background and layout. Type 1 also
 * places the dialog near the top. The dialog acts as the child's ShareListener2.
 */
package com.zenmelin.wanya.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.zenmelin.wanya.module.friend.ShareGameFragment;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.DensityUtil;

public class InviteFriendDialog extends AnimatedDialogFragment implements ShareGameFragment.ShareListener2{

    public static final String TAG = InviteFriendDialog.class.getSimpleName();

    /**
     * This factory writes no "type" key, so onCreate reads type as 0.
     */
    public static InviteFriendDialog newInstance(String roomNo, String nickname, String password) {

        Bundle args = new Bundle();
        args.putString("roomNo", roomNo);
        args.putString("nickname", nickname);
        args.putString("password", password);

        InviteFriendDialog fragment = new InviteFriendDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public static InviteFriendDialog newInstanceWithType(int type, String roomNo, String nickname, String password) {

        Bundle args = new Bundle();
        args.putString("roomNo", roomNo);
        args.putInt("type", type);
        args.putString("nickname", nickname);
        args.putString("password", password);

        InviteFriendDialog fragment = new InviteFriendDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    private String roomNo;
    private String nickname;
    private String password;
    private String extra;
    private int type;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fields are filled in onCreate, so applyWindowLayout, getLayoutId and initCloseButton
        // see the type and room data only if they run after it.
        this.roomNo = getArguments().getString("roomNo");
        this.nickname = getArguments().getString("nickname");
        this.password = getArguments().getString("password");
        this.type = getArguments().getInt("type");
    }

    @Override
    protected void configureDialog(Dialog dialog) {
        super.configureDialog(dialog);
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void applyWindowLayout() {
        // Type 0 is centred. Any other type is centred horizontally and aligned to the top.
        dialog.getWindow().setBackgroundDrawableResource(ResourceHelper.getDrawableRes(type == 0 ? "ui_scale_commonbg_04" : "ui_conmon_frame_01"));
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = type == 0 ? Gravity.CENTER : Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        if (type == 1) {
            int height = DensityUtil.getScreenHeight(context);
            // With TOP gravity, y is the offset from the top edge, so a 1920-pixel-high screen
            // gives 384 pixels. Type 2 or higher keeps top gravity with no offset.
            lp.y = (int) (height * 0.2f);
        }

        int width = DensityUtil.getScreenWidth(context);
        // The width is 77% of the screen width, truncated: 1080 * 0.77 = 831.6 gives 831.
        lp.width = (int) (width * 0.77f);
        dialog.getWindow().setAttributes(lp);
    }

    private Bundle savedState;

    @Override
    protected void onPreInit(Bundle savedInstanceState) {
        super.onPreInit(savedInstanceState);
        this.savedState = savedInstanceState;
    }

    @Override
    protected int getLayoutId() {
        return ResourceHelper.getLayoutRes( type == 0 ?  "fragment_invate_friend" : "fragment_invate_friend_draw");
    }

    @Override
    protected void initCloseButton(View view) {
        super.initCloseButton(view);

        // The tag lookup keeps a single ShareGameFragment if this runs again while the child
        // manager still holds one, for example after the fragment is recreated.
        if (getChildFragmentManager().findFragmentByTag("inviteFriend") == null) {
            ShareGameFragment fragment = ShareGameFragment.newInstance(type, roomNo, nickname, password, true, false);

            // commitAllowingStateLoss commits without throwing even if the host's state has
            // already been saved.
            getChildFragmentManager().beginTransaction()
                    .add(ResourceHelper.getViewId("contentView"), fragment, "inviteFriend")
                    .commitAllowingStateLoss();
            fragment.setListener(this);
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onFriendsRequested() {

    }

    @Override
    public void onOnlinePlayersRequested() {

    }

    /**
     * A completed share and the child's dismissal both close this dialog. A failed share
     * shows a failure toast, and friend and online-player requests are ignored.
     */
    @Override
    public void onInviteShared() {
        dismissAlert();
    }

    @Override
    public void onShareFailed() {
        showToast("分享失败");
    }

    @Override
    public void onDialogDismissed() {
        dismissAlert();
    }
}
