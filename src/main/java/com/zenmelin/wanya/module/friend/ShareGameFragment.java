/*
 * Fragment offering ways to invite others into a game room: opening the online-friend invite
 * screen, showing an online-user dialog, or passing the room to ShareService for an external
 * share. newInstance packs the room number, nickname, password, a style type and two flags into
 * arguments. onCreate unpacks them, and initView uses the flags to decide which buttons appear.
 * Clicks are handled in onClick, where each action reports to EventTracker and, if a
 * ShareListener2 has been set, notifies it, so setListener must be called before the user can tap
 * for the host to hear about it.
 */
package com.zenmelin.wanya.module.friend;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.BaseActivity;
import com.zenmelin.wanya.base.BaseFragment;
import com.zenmelin.wanya.manager.ActivityStack;
import com.zenmelin.wanya.manager.GameSession;
import com.zenmelin.wanya.module.game.crime.CrimeMainActivity;
import com.zenmelin.wanya.module.game.draw.DrawMainActivity;
import com.zenmelin.wanya.module.game.wolf.WFKillMainActivity;
import com.zenmelin.wanya.service.ShareService;
import com.zenmelin.wanya.util.EventTracker;
import com.zenmelin.wanya.widget.dialog.OnlineUserDialog;
import com.zenmelin.wolf.common.ResourceHelper;

public class ShareGameFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Callbacks the host receives after the actions in onClick and shareGame; each call site
     * checks for null first, so leaving the listener unset is allowed.
     */
    public interface ShareListener2 {
        void onInviteShared();

        void onFriendsRequested();

        void onOnlinePlayersRequested();

        void onDialogDismissed();

        void onShareFailed();
    }

    private String roomNo; //房间号
    private String password; //房间密码
    private String nickname;
    private TextView friendView;
    private FlexboxLayout flexboxLayout;
    private ShareListener2 listener;
    /**
     * Read from arguments; when false, initView hides both the friend button and the online-user
     * button.
     */
    private boolean needGameFriend; //是否需要将好友显示出来
    private io.reactivex.disposables.CompositeDisposable compositeDisposable;
    private TextView thirdShareButton; //第三方分享
    private View inviteOther;
    /**
     * Read from arguments; when true initView shows inviteOther, otherwise it shows the
     * third-party share button.
     */
    private boolean pageInvite; //是否为页面内邀请，是则显示邀请其他人按钮
    private TextView playerView;  //在线用户
    /**
     * Created on the first tap of the online-user button and reused on later taps.
     */
    private OnlineUserDialog onlineUserDialog;

    /**
     * Style selector from arguments; in initView only the value 1 has an effect, giving the three
     * text buttons a fixed text color.
     */
    private int type;

    /**
     * Each argument goes into the Bundle under a fixed key that onCreate reads back, so a key must
     * be renamed in both places.
     */
    public static ShareGameFragment newInstance(int type, String roomNo, String nickname, String password,
                                                boolean needGameFriend, boolean pageInvite) {
        Bundle args = new Bundle();
        args.putString("roomNo", roomNo);
        args.putInt("type",type);
        args.putString("nickname", nickname);
        args.putString("password", password);
        args.putBoolean("needGameFriend", needGameFriend);
        args.putBoolean("pageInvite", pageInvite);
        ShareGameFragment fragment = new ShareGameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(ShareListener2 listener) {
        this.listener = listener;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_share_game;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing key falls back to null for the strings, 0 for type and false for both flags.
        roomNo = getArguments().getString("roomNo");
        nickname = getArguments().getString("nickname");
        password = getArguments().getString("password");
        type = getArguments().getInt("type",0);
        needGameFriend = getArguments().getBoolean("needGameFriend", false);
        pageInvite = getArguments().getBoolean("pageInvite", false);
        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    }

    @Override
    public void onResume() {
        super.onResume();

        // shareGame raises a loading indicator and leaves it up on its success path, so it is
        // cleared here when the fragment returns to the foreground.
        dismissLoading();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        friendView = (TextView) rootView.findViewById(R.id.friendView);
        playerView = (TextView) rootView.findViewById(R.id.playerView);
        thirdShareButton = (TextView) rootView.findViewById(R.id.thirdShareButton);
        if (type == 1) {
            friendView.setTextColor(0xFF2A3134);
            playerView.setTextColor(0xFF2A3134);
            thirdShareButton.setTextColor(0xFF2A3134);
        }
        inviteOther = rootView.findViewById(R.id.inviteOther);
        flexboxLayout = (FlexboxLayout) rootView.findViewById(R.id.flexboxLayout);
        // 不需要好友时隐藏好友和在线用户按钮
        if (!needGameFriend) {
            friendView.setVisibility(View.GONE);
            playerView.setVisibility(View.GONE);
        }
        // Hidden first, so that only the non-page-invite branch below makes it visible again.
        thirdShareButton.setVisibility(View.GONE);

        // 页面内邀请显示邀请其他人按钮，否则显示第三方分享
        if (pageInvite) {
            inviteOther.setVisibility(View.VISIBLE);
            flexboxLayout.setJustifyContent(2);
        } else {
            flexboxLayout.setJustifyContent(3);
            thirdShareButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListeners() {
        thirdShareButton.setOnClickListener(this);
        friendView.setOnClickListener(this);
        inviteOther.setOnClickListener(this);
        playerView.setOnClickListener(this);
    }

    @Override
    public String getPageName() {
        return "ShareGameItemFragment";
    }

    /**
     * Picks the game code from the type of the top activity on ActivityStack, and uses
     * GameSession's code only when that activity is none of the three game screens checked here.
     * With a null code the share is abandoned with a toast and onShareFailed. Otherwise
     * ShareService.startShare gets the room data, and the listener hears onInviteShared right
     * after that call rather than when the share finishes.
     */
    private void shareGame() {
        ((BaseActivity) getActivity()).showLoading("正在处理...");
        String gameTypeCode;
        BaseActivity baseActivity = ActivityStack.getInstance().getTopBaseActivity();
        if(baseActivity instanceof WFKillMainActivity) {
            gameTypeCode = "lrs";
        }else if(baseActivity instanceof DrawMainActivity) {
            gameTypeCode = "draw";
        }else if(baseActivity instanceof CrimeMainActivity) {
            gameTypeCode = "csi";
        }else {
            gameTypeCode = GameSession.getInstance().getGameTypeCode();
        }
        if(gameTypeCode == null) {
            ((BaseActivity) getActivity()).dismissLoading();
            showToast("分享失败，页面错误");
            if (listener != null) listener.onShareFailed();
        } else {
            ShareService.startShare(gameTypeCode, context, roomNo, password, nickname,"zenmelin",false);
            if (listener != null) listener.onInviteShared();
        }
    }

    @Override
    public void onClick(View v) {
        // thirdShareButton and inviteOther both go through shareGame and are tracked as "third".
        // Views are matched by ids looked up through ResourceHelper.
        if (ResourceHelper.getId("thirdShareButton") == v.getId()) {
            shareGame();
            EventTracker.reportRoomInvited("third");
        } else if (ResourceHelper.getId("friendView") == v.getId()) {
            InviteOnlineFriendActivity.start(context, roomNo, nickname, password);
            EventTracker.reportRoomInvited("friend");
            if (listener != null) listener.onFriendsRequested();
        } else if (ResourceHelper.getId("playerView") == v.getId()) {
            if (onlineUserDialog == null) {
                onlineUserDialog = new OnlineUserDialog(activity, roomNo);
            }
            // Prevents a second show call while the dialog is already on screen after repeated
            // taps.
            if (!onlineUserDialog.isShowing()) {
                onlineUserDialog.show();
            }
            EventTracker.reportRoomInvited("online");
            if (listener != null) listener.onOnlinePlayersRequested();
        } else if (ResourceHelper.getId("inviteOther") == v.getId()) {
            shareGame();
            EventTracker.reportRoomInvited("third");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (compositeDisposable != null){
            compositeDisposable.clear();
        }
    }
}
