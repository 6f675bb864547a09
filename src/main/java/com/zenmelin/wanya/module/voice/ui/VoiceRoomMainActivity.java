/*
 * Drives the voice-room screen: it builds the seat header, audio, KTV and floating-lyric helpers
 * and a chat fragment, then draws the room from the info VoiceRoomManager holds and keeps it
 * current from room callbacks. Most callbacks first drop messages whose room number
 * VoiceLiveHelper says is not the user's current room, then update seat views, the bottom buttons
 * and the microphone mode for the seat that changed. Taps on buttons, dialog listeners and
 * EventBus events become presenter requests. Leaving goes through leaveRoomCleanup or
 * resetRoomState and an EnabledPayload event that finishes the screen. roomActive and
 * notifyOnLeave decide whether a return record is saved and whether a leave toast shows.
 */
package com.zenmelin.wanya.module.voice.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.event.EnabledPayload;
import com.zenmelin.wanya.event.MicActionEvent;
import com.zenmelin.wanya.event.MixingState;
import com.zenmelin.wanya.event.SeatSettingClickEvent;
import com.zenmelin.wanya.event.UserDetailActionEvent;
import com.zenmelin.wanya.http.result.RoomResult;
import com.zenmelin.wanya.manager.ActivityStack;
import com.zenmelin.wanya.manager.GameSession;
import com.zenmelin.wanya.manager.InventoryManager;
import com.zenmelin.wanya.manager.ProfileStorageUtil;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.basic.Marker;
import com.zenmelin.wanya.module.basic.PhotoViewActivity;
import com.zenmelin.wanya.module.basic.WebViewActivity;
import com.zenmelin.wanya.module.basic.album.AlbumPicker;
import com.zenmelin.wanya.module.basic.bean.StringPair;
import com.zenmelin.wanya.module.game.basic.GlobalGameActivity;
import com.zenmelin.wanya.module.home.model.ChatOne;
import com.zenmelin.wanya.module.other.CommonReportActivity;
import com.zenmelin.wanya.module.present.GiftItem;
import com.zenmelin.wanya.module.present.GiftRepository;
import com.zenmelin.wanya.module.present.PersonPopItem;
import com.zenmelin.wanya.module.present.PresentDialog;
import com.zenmelin.wanya.module.usercenter.UserDetailActivityV2;
import com.zenmelin.wanya.module.voice.LiveSongMgr;
import com.zenmelin.wanya.module.voice.VoiceEventListener;
import com.zenmelin.wanya.module.voice.VoiceRoomManager;
import com.zenmelin.wanya.module.voice.adapter.GiftEffectAdapter;
import com.zenmelin.wanya.module.voice.contract.MemberListContract;
import com.zenmelin.wanya.module.voice.controller.KTVModelController;
import com.zenmelin.wanya.module.voice.data.LiveRoomSummary;
import com.zenmelin.wanya.module.voice.data.MicSeat;
import com.zenmelin.wanya.module.voice.data.SelectionBottomEmoji;
import com.zenmelin.wanya.module.voice.data.SelectionBottomMenu;
import com.zenmelin.wanya.module.voice.data.SelectionDouYiDou;
import com.zenmelin.wanya.module.voice.data.SelectionSoundEffects;
import com.zenmelin.wanya.module.voice.data.SongQueueItem;
import com.zenmelin.wanya.module.voice.data.VoiceListItem;
import com.zenmelin.wanya.module.voice.ktv.AgoraAudioHelper;
import com.zenmelin.wanya.module.voice.ktv.FlightAnimator;
import com.zenmelin.wanya.module.voice.ktv.MusicFloatingController;
import com.zenmelin.wanya.module.voice.ktv.RoomHeaderController;
import com.zenmelin.wanya.module.voice.ktv.VoiceLiveHelper;
import com.zenmelin.wanya.module.voice.ktv.VoiceLiveSingerConsoleController;
import com.zenmelin.wanya.module.voice.model.GiftEffectItem;
import com.zenmelin.wanya.module.voice.presenter.VoiceRoomPresenter2;
import com.zenmelin.wanya.service.ShareService;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wanya.util.DialogHelper;
import com.zenmelin.wanya.util.EventTracker;
import com.zenmelin.wanya.util.SocketManager;
import com.zenmelin.wanya.util.ext.NetworkUtilKt;
import com.zenmelin.wanya.widget.LiveAvatarView;
import com.zenmelin.wanya.widget.bottomselection.BaseBottomSelectionDialog;
import com.zenmelin.wanya.widget.bottomselection.BottomCommonSelection;
import com.zenmelin.wanya.widget.bottomselection.BottomSelectionListener;
import com.zenmelin.wanya.widget.dialog.InputDialog;
import com.zenmelin.wanya.widget.dialog.OtherMoreDialog;
import com.zenmelin.wanya.widget.dialog.OwnerMoreDialog;
import com.zenmelin.wanya.widget.dialog.UserInfoDialog;
import com.zenmelin.wanya.widget.dialog.UserManageDialog;
import com.zenmelin.wanya.widget.dialog.VoiceLiveEditNoticeDialog;
import com.zenmelin.wanya.widget.dialog.VoiceLiveEditThemeDialog;
import com.zenmelin.wanya.widget.dialog.VoiceLiveFinishDialog;
import com.zenmelin.wanya.widget.dialog.VoiceLiveSortMikeDialog;
import com.zenmelin.wanya.widget.dialog.VoiceLiveUserDetailDialog;
import com.zenmelin.wanya.widget.dialog.VoiceRoomNoticeDialog;
import com.zenmelin.wanya.widget.gifteffects.GiftEffectRenderer;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.protocol.Defined;
import com.zenmelin.wolf.common.protocol.Item;
import com.zenmelin.wolf.common.protocol.Live;
import com.zenmelin.wolf.common.protocol.Room;
import com.zenmelin.wolf.common.util.DensityUtil;
import com.zenmelin.wolf.common.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class VoiceRoomMainActivity extends GlobalGameActivity<MemberListContract.MemberListView> implements Marker, MemberListContract.MemberListPresenter, VoiceLiveSingerConsoleController.OnSingerConsoleCallback, VoiceEventListener, VoiceLiveMessageFragment.OnMessageClickListener, BottomSelectionListener, InputDialog.InputListener, OtherMoreDialog.OtherMoreListener, OwnerMoreDialog.OwnerMoreListener, UserManageDialog.UserManageListener {

    /**
     * Request code handed to the album picker and matched in onActivityResult; only a result
     * carrying it is uploaded.
     */
    private static final int REQUEST_CODE_ALBUM = 10022;

    /**
     * Seat header controller: anchor and seat rows, online count and contributors, and lookup of
     * avatar views by user id or position.
     */
    private RoomHeaderController seatManager;

    /**
     * Audio helper for the voice channel: join and leave, mute, host or audience mode, and sound
     * effects.
     */
    private AgoraAudioHelper microphoneManager;

    private KTVModelController ktvController;

    /**
     * Floating lyric panel; the KTV open flag from onRoomInfo and onKtvState decides whether it is
     * registered.
     */
    private MusicFloatingController ktvPanel;

    /**
     * Starts true and is set false by any leave the user starts (back, close or exit button).
     * onLeaveRoom then skips its toast, and saveRoomRecord writes a record only once this is
     * false.
     */
    private boolean notifyOnLeave = true;

    /**
     * Set by the notice button and cleared by the next onNotice, so a notice that arrives without
     * a tap only updates the header and opens no dialog.
     */
    private boolean noticePending = false;

    /**
     * True while the user is in a live room. onRoomInfo sets it; the exit button, a finished live
     * and leaveRoomCleanup clear it, which stops saveRoomRecord from recording a room that is
     * over.
     */
    private boolean roomActive = true;

    private VoiceLiveMessageFragment chatFragment;

    /**
     * Container that FlightAnimator draws across when an item flies from one avatar to another in
     * onMakefun.
     */
    private ViewGroup rootView;

    private View themeEditButton;

    private VoiceLiveEditThemeDialog themeEditDialog;

    private CheckBox voiceCheckBox;

    private View inputButton;

    private View giftButton;

    private View musicButton;

    private View emojiButton;

    private View moreButton;

    private View noticeButton;

    private TextView arrangeButton;

    private View closeButton;

    private View exitButton;

    /**
     * Created anew for each arrange list that onUserList receives; later microphone-manage
     * messages reach it only while it is showing.
     */
    private VoiceLiveSortMikeDialog sortMikeDialog;

    /**
     * Countdown dialog from the exit confirmation, kept so that onStop can dismiss it if it is
     * still showing.
     */
    private AlertDialog exitDialog;

    /**
     * Holds whichever bottom picker was opened last (sound effects, emoji, menu or the per-user
     * picker), so onItemClick can dismiss it before handling the choice.
     */
    private BaseBottomSelectionDialog bottomSelection;

    /**
     * Target of the per-user picker. It is stored when that picker opens and passed to sendMakefun
     * when an item in it is chosen.
     */
    private Live.User selectedUser;

    /**
     * Starts the screen with no extras. Everything it shows is read from VoiceRoomManager, which
     * must already hold room info, or onPostCreate finishes the screen at once.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, VoiceRoomMainActivity.class));
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A missing room info ends the screen here. When room info is present, the chat gets its
        // header lines and GameSession drops any return record that saveRoomRecord stored on an
        // earlier exit.
        if (VoiceRoomManager.getInstance().getRoomInfo() == null) {
            finish();
        } else {
            initChatHeader(false);
            GameSession.getInstance().setBasicInfo((StringPair) null);
        }
    }

    /**
     * Seeds the chat. With reset true the old messages are cleared first, which resetRoomState
     * uses when moving on to a new room. The tip line is added next, and non-owners also get a
     * join line for themselves built from the local profile. Nothing happens while chatFragment is
     * null.
     */
    private void initChatHeader(boolean reset) {
        if (chatFragment != null) {
            if (reset) {
                chatFragment.clearMessages();
            }
            chatFragment.addMessageWithFlag(getString(R.string.vr_tips), true, 404);

            if (!VoiceRoomManager.getInstance().isRoomOwner()) {
                final Live.User selfUser = Live.User.newBuilder()
                        .setUserId(UserManager.getInstance().getSelfUserId())
                        .setAvatar(UserManager.getInstance().getUser().avatar)
                        .setNickName(UserManager.getInstance().getUser().nickname)
                        .build();
                chatFragment.addUserMessage(selfUser);
            }
        }
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).titleBar(R.id.titleView).init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_voice_room_main;
    }

    /**
     * The views and helpers are set up here, before initListeners and initData use them.
     */
    @Override
    protected void afterContentSet(Bundle savedInstanceState) {
        super.afterContentSet(savedInstanceState);
        // Looks the chat fragment up by its tag first, so that after the activity is recreated the
        // fragment the framework restored is reused instead of a second one being added to
        // chat_content.
        Fragment fragment = this.getSupportFragmentManager().findFragmentByTag("chat");
        if (fragment == null) {
            chatFragment = VoiceLiveMessageFragment.newInstance();
            this.getSupportFragmentManager().beginTransaction().replace(R.id.chat_content, chatFragment, "chat").commit();
        } else if (fragment instanceof VoiceLiveMessageFragment) {
            chatFragment = (VoiceLiveMessageFragment) fragment;
        }
        // The four helpers are bound to this activity before any listener or room callback uses
        // them; onDestroy releases three of them, and leaveRoomCleanup releases the audio helper.
        seatManager = new RoomHeaderController(this);
        microphoneManager = new AgoraAudioHelper(this);
        ktvController = new KTVModelController(this);
        ktvPanel = new MusicFloatingController(this);
        rootView = (ViewGroup) findViewById(R.id.rootView);
        voiceCheckBox = (CheckBox) findViewById(R.id.btn_voice);
        themeEditButton = findViewById(R.id.btn_theme_edit);
        arrangeButton = (TextView) findViewById(R.id.btn_paimai);
        inputButton = findViewById(R.id.btnInput);
        closeButton = findViewById(R.id.btnBack);
        exitButton = findViewById(R.id.btn_exit);
        giftButton = findViewById(R.id.btn_liwu);
        musicButton = findViewById(R.id.btn_yinyue);
        emojiButton = findViewById(R.id.btn_biaoqing);
        moreButton = findViewById(R.id.btn_more);
        noticeButton = findViewById(R.id.btn_notice);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        super.initData();
        final Live.SRoomInfo roomInfo = VoiceRoomManager.getInstance().getRoomInfo();
        // With no room info (e.g. after the process was recreated), onPostCreate finishes the screen.
        if (roomInfo != null) {
            onRoomInfo(roomInfo);
        }
    }

    @Override
    protected GiftEffectRenderer createGiftAdapter() {
        return new GiftEffectAdapter();
    }

    /**
     * Hands the seat header controller to callers under this name.
     */
    public RoomHeaderController resetFollowBusy() {
        return seatManager;
    }

    /**
     * Gives other classes access to the KTV controller this screen owns.
     */
    public KTVModelController getKtvController() {
        return ktvController;
    }

    @Override
    protected void initListeners() {
        // The menu depends on role: owners get OwnerMoreDialog and everyone else gets
        // OtherMoreDialog. This activity implements both dialogs' listener interfaces.
        findViewById(R.id.btnMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (VoiceRoomManager.getInstance().isRoomOwner()) {
                    OwnerMoreDialog.newInstance().show(getSupportFragmentManager(), "ownerMore");
                } else {
                    OtherMoreDialog.newInstance().show(getSupportFragmentManager(), "otherMore");
                }
            }
        });

        findViewById(R.id.btn_watch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VoiceRoomDiscoverActivity.start(activity, false);
            }
        });

        // The dialog is built from the current room on each tap, so it edits the latest title;
        // room info must be present at that moment.
        themeEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                themeEditDialog = new VoiceLiveEditThemeDialog(activity, VoiceRoomManager.getInstance().getRoomInfo().getRoom());
                themeEditDialog.show();
            }
        });

        inputButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null argument opens the input dialog empty; onUserDialogClickEvent action 1
                // passes a text formatted with the target's nickname instead.
                InputDialog.newInstance(null).show(getSupportFragmentManager(), "input");
            }
        });

        // Runs on user toggles and also when setMicrophoneEnabled calls setChecked with a value
        // that differs from the current one, because CompoundButton notifies only on a real
        // change.
        voiceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only warns when record-audio is not granted and then carries on, so the checkbox
                // can read on while the app cannot record.
                if (isChecked) {
                    if (!PermissionUtils.hasSelfPermissions(VoiceRoomMainActivity.this, Manifest.permission.RECORD_AUDIO)) {
                        showToast("语音房必要权限被拒绝，请前往设置中打开所需权限~");
                    }
                }

                // In song mode a warning shows when the owner of the song session turns the mic
                // off while seated or as room owner; the change still goes through.
                if (LiveSongMgr.INSTANCE.isYouOwner()) {
                    if (!isChecked) {
                        if (seatManager.isSelfOnSeat() || VoiceRoomManager.getInstance().isRoomOwner()) {
                            showToast("点歌模式下关闭麦克风将影响使用");
                        }
                    }
                }

                // Once the voice channel is joined, the user's seat avatar follows the checkbox as
                // speaking or silent; before that, only the mute flag changes.
                if (microphoneManager.isJoined()) {
                    seatManager.setSelfSpeaking(isChecked);
                    microphoneManager.setMicMuted(!isChecked);
                } else {
                    microphoneManager.setMicMuted(!isChecked);
                }

                // The choice is stored under the session key. setMicrophoneEnabled reads it back
                // when the user gets a seat with an open mic, and leaveRoomCleanup and
                // resetRoomState clear it.
                ProfileStorageUtil.setVrYouOpenedMicrophone(VoiceRoomManager.getInstance().getSessionKey(), isChecked);
            }
        });

        // Three cases. With arrange mode off, the owner is asked to start it. With it off, anyone
        // else only gets a toast. With it on, anyone requests the arrange list, which comes back
        // through onUserList as TYPE_ARRANGE and opens sortMikeDialog.
        arrangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!VoiceRoomManager.getInstance().isActive() && VoiceRoomManager.getInstance().isRoomOwner()) {
                    DialogHelper.showWanyaConfirmDialog(activity, "开启麦序模式", "麦序模式下按顺序上麦", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Arrange mode needs at least one open seat; with getSeatCount() at 0
                            // only a toast is shown.
                            if (seatManager.getSeatCount() > 0) {
                                presenter.startArrange((Live.User) null);
                            } else {
                                showToast("至少开启一个座位才可以开启麦序\n模式");
                            }
                        }
                    });
                } else if (!VoiceRoomManager.getInstance().isActive() && !VoiceRoomManager.getInstance().isRoomOwner()) {
                    showToast("");
                } else {
                    presenter.requestArrangeList();
                    EventTracker.reportVoiceRoomClick("");
                }
            }
        });

        // Back and this button leave only the screen. exitRoom saves a return record and posts
        // EnabledPayload, and no leave request goes to the presenter on this path.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitRoom();
                if (ktvPanel != null) {
                    ktvPanel.hideFloatingView();
                }
            }
        });

        // Leaves the room. The owner's confirmation ends the live through leaveRoomAsOwner, and
        // everyone else calls leaveRoom. Both branches clear notifyOnLeave and roomActive first,
        // so onStop records nothing and onLeaveRoom shows no toast, then stop the song manager
        // before the presenter call.
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VoiceRoomManager.getInstance().isRoomOwner()) {
                    DialogHelper.showWanyaCustomConfirmDialog(activity,
                            "", "确定结束直播吗？", "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    notifyOnLeave = false;
                                    roomActive = false;
                                    LiveSongMgr.INSTANCE.exit();
                                    presenter.leaveRoomAsOwner();

                                    // A 3000 ms countdown dialog. Its button runs leaveRoomCleanup
                                    // and posts EnabledPayload only while the activity is not
                                    // already finishing, which skips a second cleanup when another
                                    // path, such as onLeaveRoom, has already closed the screen.
                                    exitDialog = DialogHelper.showCountdownDialog(activity, "", "", 3000L, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (activity != null && !activity.isFinishing()) {
                                                leaveRoomCleanup();
                                                EventBus.getDefault().post(new EnabledPayload());
                                            }
                                        }
                                    });
                                }
                            });
                } else {
                    DialogHelper.showWanyaCustomConfirmDialog(activity, "", "确定退出房间吗？",
                            "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    notifyOnLeave = false;
                                    roomActive = false;
                                    LiveSongMgr.INSTANCE.exit();
                                    presenter.leaveRoom();
                                    exitDialog = DialogHelper.showCountdownDialog(activity, "", "", 3000L, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (activity != null && !activity.isFinishing()) {
                                                leaveRoomCleanup();
                                                EventBus.getDefault().post(new EnabledPayload());
                                            }
                                        }
                                    });
                                }
                            });
                }
            }
        });

        giftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gifts go to whoever holds anchor position 1. If that seat has no user, or the
                // user id is empty, the tap does nothing. The dialog gets a one-item recipient
                // list.
                LiveAvatarView liveAnchorView = seatManager.getAnchorView(1);
                Live.User user = liveAnchorView.getPositionWrapper().getUser();
                if (user != null && !TextUtils.isEmpty(user.getUserId())) {
                    ArrayList items = new ArrayList<>(Collections.singletonList(PersonPopItem.create(user.getUserId(), user.getNickName(), user.getAvatar())));
                    PresentDialog.newInstance(3, VoiceRoomManager.getInstance().getSessionKey(), items)
                            .show(getSupportFragmentManager(), "present");
                }
            }
        });

        musicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sound effect picker laid out 3 columns by 3 rows, with items 125 dp wide and
                // gaps of 18 dp vertical and 12 dp horizontal. dpToPx scales by screen density, so
                // 125 dp is 375 px at density 3. A choice arrives in onItemClick as
                // SelectionSoundEffects.
                bottomSelection = BaseBottomSelectionDialog.newBuilder()
                        .setItems(VoiceLiveHelper.INSTANCE.getSoundEffects())
                        .setSpanCount(3)
                        .setRows(3)
                        .setTitle("")
                        .setItemWidth(DensityUtil.dpToPx(v.getContext(), 125.0F))
                        .setVerticalSpacing(DensityUtil.dpToPx(v.getContext(), 18.0F))
                        .setHorizontalSpacing(DensityUtil.dpToPx(v.getContext(), 12.0F))
                        .setItemLayout(R.layout.item_vr_selection_sound_effects)
                        .setDialogLayout(R.layout.dialog_bottom_sound_effects_selection);
                bottomSelection.show(getSupportFragmentManager(), "sound_effect");
                EventTracker.reportVoiceRoomClick("");
            }
        });

        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emoji picker in 4 columns by 2 rows with no vertical gap; onItemClick sends a
                // choice as an emoji message through the presenter.
                bottomSelection = BaseBottomSelectionDialog
                        .newBuilder()
                        .setItems(VoiceLiveHelper.INSTANCE.getBottomEmoji())
                        .setSpanCount(4)
                        .setRows(2)
                        .setTitle("")
                        .setItemWidth(DensityUtil.dpToPx(activity, 175.0F))
                        .setHorizontalSpacing(DensityUtil.dpToPx(activity, 20.0F))
                        .setVerticalSpacing(0)
                        .setItemLayout(R.layout.item_vr_selection_emoj);
                bottomSelection.show(getSupportFragmentManager(), "");
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // updateKtvBottomMenu runs before getBottomMenu is read, so the KTV item's checked
                // flag, which handleMenuSelection inverts, is current when the menu opens.
                ktvController.updateKtvBottomMenu();
                bottomSelection = BaseBottomSelectionDialog
                        .newBuilder()
                        .setItems(VoiceLiveHelper.INSTANCE.getBottomMenu())
                        .setSpanCount(4)
                        .setRows(2)
                        .setItemWidth(DensityUtil.dpToPx(activity, 175.0F))
                        .setHorizontalSpacing(DensityUtil.dpToPx(activity, 20.0F))
                        .setVerticalSpacing(DensityUtil.dpToPx(activity, 20.0F))
                        .setItemLayout(R.layout.item_vr_selection_menu);
                bottomSelection.show(getSupportFragmentManager(), "menu");
            }
        });

        noticeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is marked before the presenter is asked, so the reply in onNotice
                // knows to open a dialog.
                noticePending = true;
                presenter.requestNotice();
            }
        });
    }

    /**
     * 打开相册
     */
    private void openAlbum() {
        // Needs read permission on storage; without it only a toast shows. The menu path requests
        // permissions with code 1, the code for which onPermissionResult calls this method. The
        // picker allows one image plus the camera and returns to onActivityResult under
        // REQUEST_CODE_ALBUM.
        if (PermissionUtils.hasSelfPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            EventTracker.reportVoiceRoomClick("");
            AlbumPicker.create()
                    .count(1)
                    .authority(AppHelper.buildPackageKey(activity, "provider"))
                    .camera(true)
                    .build()
                    .start(activity ,REQUEST_CODE_ALBUM);
        } else {
            showToast("权限被拒绝，必须允许所需权限才可以运行");
        }
    }

    @Override
    protected boolean isFloatingViewEnabled() {
        // Turns the base class's floating view off for this screen.
        return false;
    }

    @Override
    protected void onGiftReceived(Item.SGiftReceive giftRequest) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is set before register and resume are called, so any room event delivered
        // after resuming reaches this activity's callbacks.
        VoiceRoomManager.getInstance().setListener(this);
        VoiceRoomManager.getInstance().register();
        // Releases the socket messages held since the listener was set.
        VoiceRoomManager.getInstance().resume();
    }

    @Override
    protected void onStop() {
        // Saves a return record before stopping. It writes only when roomActive is true and
        // notifyOnLeave is false, that is after back or the close button, not after the exit
        // button or a finished live.
        saveRoomRecord();
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Requests the media permissions on every start with code 0, for which onPermissionResult
        // only logs.
        VoiceRoomPermissions2.withPermissions(this, 0);
    }

    public MemberListContract.MemberListView createPresenter() {
        // Supplies a VoiceRoomPresenter2 bound to this activity as the presenter object.
        return new VoiceRoomPresenter2(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from room events first, so no callback reaches views that are being torn
        // down; the game type in GameSession is cleared as well.
        VoiceRoomManager.getInstance().unregister();
        GameSession.getInstance().setGameType((Defined.GameType) null);
        if (seatManager != null) {
            seatManager.release();
        }

        if (ktvController != null) {
            ktvController.onDestroy();
        }

        if (ktvPanel != null) {
            ktvPanel.release();
        }

        super.onDestroy();
    }

    @Override
    public String getSessionRoomNo() {
        return VoiceRoomManager.getInstance().getSessionKey();
    }

    @Override
    public void onItemSelected(int position) {
        // Choices from the more-dialogs: 0 opens a user report, 1 shares the room by its session
        // key, 2 opens room settings, 3 opens seat settings with the current seat count, and 7
        // shows the room cover full screen. Any other position does nothing.
        switch (position) {
            case 0:
                CommonReportActivity.startUserReport(activity, "",
                        "", 2, 4);
                break;
            case 1:
                ShareService.startShare(
                        "live",
                        activity,
                        VoiceRoomManager.getInstance().getSessionKey(),
                        "",
                        UserManager.getInstance().getUser().nickname,
                        "examplestudio",
                        false
                );
                EventTracker.reportVoiceRoomClick("");
                break;
            case 2:
                VoiceRoomSettingActivity.start(activity);
                break;
            case 3:
                VoiceRoomSeatSettingActivity.start(activity, seatManager.getSeatCount());
                break;
            case 7:
                ArrayList<String> urls = new ArrayList<>();
                urls.add(VoiceRoomManager.getInstance().getRoomInfo().getRoom().getCover());
                PhotoViewActivity.start(activity, urls);
                break;
        }
    }

    @Override
    public void onActionSelected(final String userId, final String nickname, int action) {
        // Actions from UserManageDialog: 4 makes the user an admin, 5 removes the admin role, and
        // 6 adds the user to the blacklist. Each one asks for confirmation first, and other values
        // are ignored.
        switch (action) {
            case 4:
                DialogHelper.showWanyaCustomConfirmDialog(activity, "", "" + nickname + "", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        presenter.setAdmin(userId, true);
                    }
                });
                break;
            case 5:
                DialogHelper.showWanyaCustomConfirmDialog(activity, "", "" + nickname + "的管理员身份吗？", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        presenter.setAdmin(userId, false);
                    }
                });
                break;
            case 6: // 加入黑名单
                DialogHelper.showWanyaCustomConfirmDialog(activity, "", "" + nickname + "加入到黑名单？\n 加入黑名单后用户无法再进入房间", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        presenter.addToBlackList(userId);
                    }
                });
                break;
        }
    }

    @Override
    public void onSend(String content) {
        // Nothing is added to the chat here; chat lines appear only through onRoomMessage.
        presenter.sendTextMessage(content);
    }

    public LiveAvatarView getSelfAvatarView() {
        // May return null when the local user holds no seat, as other lookups through
        // findViewByUserIdString in this class allow for.
        return seatManager.findViewByUserIdString(UserManager.getInstance().getSelfUserId());
    }

    public LiveAvatarView getAvatarView(int userId) {
        return seatManager.findViewByUserId(userId);
    }

    /**
     * RoomInfo
     */
    @Override
    public void onRoomInfo(Live.SRoomInfo roomInfo) {
        // Runs from initData at start and again whenever a room info event arrives, so each pass
        // rebuilds state: roomActive is set again, VoiceRoomManager is reset and then given this
        // info, and the seat header, KTV mode and arrange flag all come from the same message.
        roomActive = true;
        VoiceRoomManager.getInstance().reset();
        VoiceRoomManager.getInstance().setRoomInfo(roomInfo);
        seatManager.bindRoomInfo(roomInfo);

        ktvController.setModelOpened(roomInfo.getIsKtv());
        ktvPanel.setRegistered(roomInfo.getIsKtv());
        VoiceRoomManager.getInstance().setActive(roomInfo.getIsArrange());

        if (presenter != null) {
            presenter.refreshMemberList();
        }

        microphoneManager.joinVoiceChannel();

        // The arrange button shows the queue count only in arrange mode, so isArrange true with
        // arrangeNum 3 shows "3". It is visible in arrange mode or to the owner, who starts
        // arrange mode from it.
        arrangeButton.setText(roomInfo.getIsArrange() ? roomInfo.getArrangeNum() + "" : "");
        arrangeButton.setVisibility(roomInfo.getIsArrange() || VoiceRoomManager.getInstance().isRoomOwner() ? View.VISIBLE : View.GONE);

        // A seated user keeps the mic checkbox as it is unless the seat's mic is closed, which
        // hides it and mutes. Seated users get the effect, emoji and more buttons, while audience
        // members lose all of them and the checkbox.
        if (seatManager.isSelfOnSeat()) {
            LiveAvatarView avatarView = seatManager.findViewByUserIdString(UserManager.getInstance().getSelfUserId());
            Live.Position selfPosition = avatarView.getPositionWrapper().getPosition();
            if (!selfPosition.getMicrophoneOpen()) {
                voiceCheckBox.setVisibility(View.GONE);
                microphoneManager.setMicMuted(true);
            }
            musicButton.setVisibility(View.VISIBLE);
            emojiButton.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.VISIBLE);
        } else {
            voiceCheckBox.setVisibility(View.GONE);
            musicButton.setVisibility(View.GONE);
            emojiButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
        }

        // Owners get no gift button; for everyone else it sends to anchor position 1.
        if (VoiceRoomManager.getInstance().isRoomOwner()) {
            giftButton.setVisibility(View.GONE);
        } else {
            giftButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onChangeRoom(Live.SChangeRoom sChangeRoom) {
        // isYouNotAtRoom drops events for rooms other than the user's current one; the same guard
        // opens most callbacks below.
        boolean notMyRoom = VoiceLiveHelper.INSTANCE.isYouNotAtRoom(sChangeRoom.getRoom().getRoomNo());
        if (!notMyRoom) {
            VoiceRoomManager.getInstance().updateRoom(sChangeRoom.getRoom());
            seatManager.updateRoomInfo(sChangeRoom.getRoom(), sChangeRoom.getType());
        }
    }

    /**
     * RoomMessage
     */
    @Override
    public void onRoomMessage(Room.SRoomMessage roomMessage) {
        // super runs for every message, before the room filter. PLAIN goes to the chat and to a
        // bubble over the sender's seat, EMOJI only to the seat, and PICTURE only to the chat.
        // Other types are ignored, and senders without a seat get no bubble.
        super.onRoomMessage(roomMessage);
        boolean notMyRoom = VoiceLiveHelper.INSTANCE.isYouNotAtRoom(roomMessage.getRoomNo());
        if (!notMyRoom) {
            LiveAvatarView v = seatManager.findViewByUserIdString(roomMessage.getUserid());
            if (roomMessage.getType() == Room.RoomMessageType.PLAIN) {
                if (chatFragment != null) {
                    chatFragment.addRoomMessage(roomMessage);
                }

                if (v != null) {
                    v.showText(roomMessage.getText());
                }
            } else if (roomMessage.getType() == Room.RoomMessageType.EMOJI) {
                if (v != null) {
                    v.showEmoji(roomMessage.getText());
                }
            } else if (roomMessage.getType() == Room.RoomMessageType.PICTURE) {
                if (chatFragment != null) {
                    chatFragment.addRoomMessage(roomMessage);
                }
            }
        }
    }

    /**
     * 管理员设置
     */
    @Override
    public void onUserManage(Live.SUserManage msg) {
        // Only admin changes are handled. ADD records the admin in VoiceRoomManager and posts a
        // chat notice with the nickname; DELETE drops the admin with no notice. Other ops and user
        // types are ignored.
        boolean notMyRoom = VoiceLiveHelper.INSTANCE.isYouNotAtRoom(msg.getRoomNo());
        if (!notMyRoom) {
            switch (msg.getOp()) {
                case ADD:
                    if (msg.getUserType() == Live.UserType.ADMIN) {
                        Live.User targetUser = msg.getTargetUser();
                        if (targetUser != null) {
                            VoiceRoomManager.getInstance().addManager(targetUser.getUserId());
                            if (chatFragment != null) {
                                chatFragment.addNotice(getString(R.string.vr_assist_normal_tip, "" + targetUser.getNickName() + " 已经被设置为管理员了"), true);
                            }
                        }
                    }
                    break;
                case DELETE:
                    if (msg.getUserType() == Live.UserType.ADMIN) {
                        Live.User targetUser = msg.getTargetUser();
                        if (targetUser != null) {
                            VoiceRoomManager.getInstance().removeManager(targetUser.getUserId());
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onSeatSetting(Live.SSeatSetting sSeatSetting) {
        // Resizes the seat row or the anchor row to the count in the message; other position types
        // are ignored.
        boolean notMyRoom = VoiceLiveHelper.INSTANCE.isYouNotAtRoom(sSeatSetting.getRoomNo());
        if (!notMyRoom) {
            if (sSeatSetting.getType() == Live.PositionType.POSITION_SEAT) {
                seatManager.resizeSeats(sSeatSetting.getNum());
            } else if (sSeatSetting.getType() == Live.PositionType.POSITION_ANCHOR) {
                seatManager.resizeAnchors(sSeatSetting.getNum());
            }
        }
    }

    /**
     * MicManage
     */
    @Override
    public void onMicrophoneManage(Live.SMicrophoneManage msg) {
        // The arrange count label changes only when the message carries a count and arrange mode
        // is active. Each op then goes to its handler, the arrange ops also forward the message to
        // an open sort dialog, and ops not listed do nothing.
        boolean notMyRoom = VoiceLiveHelper.INSTANCE.isYouNotAtRoom(msg.getRoomNo());
        if (!notMyRoom) {
            if (msg.hasArrangeNum() && VoiceRoomManager.getInstance().isActive()) {
                arrangeButton.setText(String.format(Locale.getDefault(), "", msg.getArrangeNum()));
            }

            switch (msg.getOp()) {
                case START_ARRANGE:
                    startArrange(msg);
                    refreshArrangeDialog(msg);
                    break;
                case END_ARRANGE:
                    endArrange(msg);
                    refreshArrangeDialog(msg);
                    break;
                case REQUEST_FOR_ARRANGE:
                case CANCEL_FOR_ARRANGE:
                case DELETE_FROM_ARRANGE:
                    refreshArrangeDialog(msg);
                    break;
                case ARRANGE:
                    handleArrange(msg);
                    refreshArrangeDialog(msg);
                    break;
                case REQUEST_FOR_MICROPHONE:
                    handleRequestMicrophone(msg);
                    break;
                case OPEN_MICROPHONE:
                    handleOpenMicrophone(msg);
                    break;
                case CLOSE_MICROPHONE:
                    handleCloseMicrophone(msg);
                    break;
                case OPEN_POSITION:
                    handleOpenPosition(msg);
                    break;
                case CLOSE_POSITION:
                    handleClosePosition(msg);
                    break;
                case REQUEST_FOR_AUDIENCE:
                    handleLeaveAudience(msg);
                    break;
            }
        }
    }

    /**
     * Installs a new MicSeat built from the target position, replacing whatever the view showed.
     * The anchor type picks the anchor row, and any other type picks the seat row.
     */
    private void handleOpenPosition(Live.SMicrophoneManage msg) {
        Live.Position openTo = msg.getToPosition();
        int num = openTo.getNum();
        Live.PositionType type = openTo.getType();
        LiveAvatarView view;
        if (type == Live.PositionType.POSITION_ANCHOR) {
            view = seatManager.getAnchorView(num);
        } else {
            view = seatManager.getSeatView(num);
        }
        view.setupPositionWrapper(new MicSeat(openTo));
    }

    private void handleClosePosition(Live.SMicrophoneManage msg) {
        Live.Position toPos = msg.getToPosition();
        int num = toPos.getNum();
        Live.PositionType type = toPos.getType();
        LiveAvatarView view;
        if (type == Live.PositionType.POSITION_ANCHOR) {
            view = seatManager.getAnchorView(num);
        } else {
            view = seatManager.getSeatView(num);
        }

        // The current occupant is read before the wrapper is replaced, because after
        // setupPositionWrapper the old user is gone. If that occupant is the local user, the mic
        // checkbox and seat-only buttons are hidden and audio switches to audience mode.
        MicSeat wrapper = view.getPositionWrapper();
        if (wrapper != null) {
            Live.User targetUser = wrapper.getUser();
            if (targetUser != null) {
                if (targetUser.getUserId().equals(UserManager.getInstance().getSelfUserId())) {
                    voiceCheckBox.setVisibility(View.GONE);
                    microphoneManager.setAudienceMode(true);
                    emojiButton.setVisibility(View.GONE);
                    moreButton.setVisibility(View.GONE);
                    musicButton.setVisibility(View.GONE);
                }
            }
        }

        view.setupPositionWrapper(new MicSeat(toPos));
    }

    /**
     * Uses the from position, because the message names the seat being left. The seat's user is
     * read before clearUser, and the local user gets the same downgrade as when a position closes.
     */
    private void handleLeaveAudience(Live.SMicrophoneManage msg) {
        int num = msg.getFromPositionNum();
        Live.PositionType type = msg.getFromPositionType();
        LiveAvatarView view;
        if (type == Live.PositionType.POSITION_ANCHOR) {
            view = seatManager.getAnchorView(num);
        } else {
            view = seatManager.getSeatView(num);
        }
        String userId = view.getPositionWrapper().getUser().getUserId();
        if (userId.equals(UserManager.getInstance().getSelfUserId())) {
            voiceCheckBox.setVisibility(View.GONE);
            microphoneManager.setAudienceMode(true);
            emojiButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
            musicButton.setVisibility(View.GONE);
        }
        view.clearUser();
        view.resetState();
    }

    /**
     * The seat is reset and marked closed first. The self check uses the user carried in the
     * target position and only hides the checkbox and switches to audience mode, leaving the seat
     * buttons visible.
     */
    private void handleCloseMicrophone(Live.SMicrophoneManage msg) {
        Live.Position toPos = msg.getToPosition();
        int num = toPos.getNum();
        Live.PositionType type = toPos.getType();
        LiveAvatarView view;
        if (type == Live.PositionType.POSITION_ANCHOR) {
            view = seatManager.getAnchorView(num);
        } else {
            view = seatManager.getSeatView(num);
        }
        view.resetState();
        view.setMicClosed(true);
        Live.User toUser = toPos.getUser();
        if (toUser != null) {
            if (toUser.getUserId().equals(UserManager.getInstance().getSelfUserId())) {
                voiceCheckBox.setVisibility(View.GONE);
                microphoneManager.setAudienceMode(true);
            }
        }
    }

    /**
     * Only clears the seat's closed mark. For the local user, setMicrophoneEnabled brings back the
     * checkbox and the saved mic choice.
     */
    private void handleOpenMicrophone(Live.SMicrophoneManage msg) {
        Live.Position position = msg.getToPosition();
        int num = position.getNum();
        Live.PositionType type = position.getType();
        LiveAvatarView v;
        if (type == Live.PositionType.POSITION_ANCHOR) {
            v = seatManager.getAnchorView(num);
        } else {
            v = seatManager.getSeatView(num);
        }
        v.setMicClosed(false);
        if (msg.getToPosition().getUser().getUserId().equals(UserManager.getInstance().getSelfUserId())) {
            setMicrophoneEnabled(true);
        }
    }

    /**
     * With enabled true, the checkbox reappears set to the choice saved for this session. Saved on
     * means audience mode off; saved off means host mode with the mic muted, so the user
     * broadcasts silence. Calling setChecked can fire the checkbox listener, which stores the
     * value again. With enabled false, audio goes to audience mode and the checkbox is hidden.
     */
    public void setMicrophoneEnabled(boolean enabled) {
        if (enabled) {
            voiceCheckBox.setVisibility(View.VISIBLE);
            boolean savedValue = ProfileStorageUtil.isVrYouOpenedMicrophone(VoiceRoomManager.getInstance().getSessionKey());
            voiceCheckBox.setChecked(savedValue);
            if (savedValue) {
                microphoneManager.setAudienceMode(false);
            } else {
                microphoneManager.setHostMode(true);
                microphoneManager.setMicMuted(true);
            }
        } else {
            microphoneManager.setAudienceMode(true);
            voiceCheckBox.setVisibility(View.GONE);
        }
    }

    private void handleRequestMicrophone(Live.SMicrophoneManage msg) {
        // A from number above 0 means the user moved from another seat, which is cleared first; 0
        // or no number clears nothing. For example, moving from seat 2 to anchor 1 empties seat 2,
        // then fills anchor 1.
        if (msg.hasFromPositionNum()) {
            if (msg.getFromPositionNum() > 0) {
                if (msg.getFromPositionType() == Live.PositionType.POSITION_ANCHOR) {
                    LiveAvatarView fromV = seatManager.getAnchorView(msg.getFromPositionNum());
                    if (fromV != null) {
                        fromV.clearUser();
                    }
                } else if (msg.getFromPositionType() == Live.PositionType.POSITION_SEAT) {
                    LiveAvatarView fromV = seatManager.getSeatView(msg.getFromPositionNum());
                    if (fromV != null) {
                        fromV.clearUser();
                    }
                }
            }
        }

        // The target is filled through seatManager. For the local user, the mic follows the seat's
        // open flag, and the effect, emoji and more buttons appear.
        Live.Position position = msg.getToPosition();
        int num = position.getNum();
        if (msg.getToPosition().getType() == Live.PositionType.POSITION_ANCHOR) {
            seatManager.setAnchorPosition(num, new MicSeat(msg.getToPosition()));
        } else {
            seatManager.setSeatPosition(num, new MicSeat(msg.getToPosition()));
        }
        if (msg.getToPosition().getUser().getUserId().equals(UserManager.getInstance().getSelfUserId())) {
            if (msg.getToPosition().getMicrophoneOpen()) {
                setMicrophoneEnabled(true);
            } else {
                voiceCheckBox.setVisibility(View.GONE);
                microphoneManager.setMicMuted(true);
            }
            emojiButton.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.VISIBLE);
            musicButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Works like a microphone request, except that no earlier seat is cleared. The view gets a new
     * MicSeat, and the local user gets the same mic and button handling.
     */
    private void handleArrange(Live.SMicrophoneManage msg) {
        Live.Position position = msg.getToPosition();
        int num = position.getNum();
        Live.PositionType type = position.getType();
        LiveAvatarView v;
        if (type == Live.PositionType.POSITION_ANCHOR) {
            v = seatManager.getAnchorView(num);
        } else {
            v = seatManager.getSeatView(num);
        }
        v.setupPositionWrapper(new MicSeat(msg.getToPosition()));
        if (msg.getToPosition().getUser().getUserId().equals(UserManager.getInstance().getSelfUserId())) {
            if (msg.getToPosition().getMicrophoneOpen()) {
                setMicrophoneEnabled(true);
            } else {
                voiceCheckBox.setVisibility(View.GONE);
                microphoneManager.setMicMuted(true);
            }
            emojiButton.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.VISIBLE);
            musicButton.setVisibility(View.VISIBLE);
        }
    }

    private void dismissSortDialog() {
        if (sortMikeDialog != null && sortMikeDialog.isShowing()) {
            sortMikeDialog.dismiss();
        }
    }

    /**
     * Forwards only while the dialog is showing; a hidden dialog keeps its old list until the next
     * onUserList builds a new one.
     */
    private void refreshArrangeDialog(Live.SMicrophoneManage msg) {
        if (sortMikeDialog != null) {
            if (sortMikeDialog.isShowing()) {
                sortMikeDialog.onMicrophoneManage(msg);
            }
        }
    }

    /**
     * Turning the active flag on makes the arrange button request the list and lets count updates
     * show on the label.
     */
    private void startArrange(Live.SMicrophoneManage msg) {
        arrangeButton.setText("");
        arrangeButton.setVisibility(View.VISIBLE);

        VoiceRoomManager.getInstance().setActive(true);
    }

    /**
     * Owners keep the button so they can start arrange mode again, and others lose it. An open
     * sort dialog is closed, with a toast for non-owners, and the active flag is cleared last.
     */
    public void endArrange(Live.SMicrophoneManage msg) {
        if (VoiceRoomManager.getInstance().isRoomOwner()) {
            arrangeButton.setText("");
            arrangeButton.setVisibility(View.VISIBLE);
        } else {
            arrangeButton.setVisibility(View.GONE);
        }
        if (sortMikeDialog != null) {
            if (sortMikeDialog.isShowing()) {
                if (!VoiceRoomManager.getInstance().isRoomOwner()) {
                    showToast("房主关闭排麦");
                }
                sortMikeDialog.dismiss();
            }
        }

        VoiceRoomManager.getInstance().setActive(false);
    }

    @Override
    public void onBackPressed() {
        // Does not call super; it runs the close button's click, so back leaves the same way and
        // saves a return record.
        closeButton.performClick();
    }

    /**
     * 直播在线用户
     */
    @Override
    public void onUserList(Live.SUserList msg) {
        // TYPE_VIEW refreshes the contributors in the header, while TYPE_ARRANGE answers the
        // arrange button by opening a new sort dialog with the entries.
        boolean notMyRoom = VoiceLiveHelper.INSTANCE.isYouNotAtRoom(msg.getRoomNo());
        if (!notMyRoom) {
            Live.ListType type = msg.getType();
            if (type == Live.ListType.TYPE_VIEW) {
                seatManager.updateContributors(msg.getEntriesList());
            } else if (type == Live.ListType.TYPE_ARRANGE) {
                sortMikeDialog = new VoiceLiveSortMikeDialog(this, msg.getEntriesList());
                sortMikeDialog.show();
            }
        }
    }

    @Override
    public void onJoinRoom(Live.SJoinRoom msg) {
        // Updates the online count and places the joiner's position by type. The chat join line
        // shows only when the message has back set to false; a message without back adds no line.
        boolean notMyRoom = VoiceLiveHelper.INSTANCE.isYouNotAtRoom(msg.getRoomNo());
        if (!notMyRoom) {
            seatManager.setOnlineNum(msg.getOnlineAmount());

            Live.Position position = msg.getPosition();
            if (position.getType() == Live.PositionType.POSITION_ANCHOR) {
                seatManager.setAnchorPosition(position.getNum(), new MicSeat(position));
            } else if (position.getType() == Live.PositionType.POSITION_SEAT) {
                seatManager.setSeatPosition(position.getNum(), new MicSeat(position));
            }

            if (msg.hasBack() && !msg.getBack()) {
                if (chatFragment != null) {
                    chatFragment.addUserMessage(msg.getPosition().getUser());
                }
            }
        }
    }

    /**
     * 离开房间
     */
    @Override
    public void onLeaveRoom(Live.SLeaveRoom msg) {
        // When the local user is the one leaving, everything is torn down and the screen is asked
        // to close; the toast shows only if notifyOnLeave is still true, meaning the user did not
        // start the leave. For anyone else, the online count and their seat are refreshed.
        boolean notMyRoom = VoiceLiveHelper.INSTANCE.isYouNotAtRoom(msg.getRoomNo());
        if (!notMyRoom) {
            final String userId = msg.getUserId();
            if (UserManager.getInstance().getSelfUserId().equals(userId)) {
                leaveRoomCleanup();
                if (notifyOnLeave) {
                    showToast("");
                }
                if (!isFinishing()) {
                    EventBus.getDefault().post(new EnabledPayload());
                }
            } else {
                seatManager.setOnlineNum(msg.getOnlineAmount());

                Live.Position position = msg.getPosition();
                if (position != null) {
                    if (position.getType() == Live.PositionType.POSITION_ANCHOR) {
                        Live.Position updatedPostion = VoiceLiveHelper.INSTANCE.updatePosition(position, null);
                        seatManager.setAnchorPosition(updatedPostion.getNum(), new MicSeat(updatedPostion));
                    } else if (position.getType() == Live.PositionType.POSITION_SEAT) {
                        Live.Position updatedPostion = VoiceLiveHelper.INSTANCE.updatePosition(position, null);
                        seatManager.setSeatPosition(updatedPostion.getNum(), new MicSeat(updatedPostion));
                    }
                }
            }
        }
    }

    /**
     * 公告信息
     */
    @Override
    public void onNotice(Live.SNotice msg) {
        // The header's title layout follows the visible flag on every notice. A dialog opens only
        // after a notice-button tap, editable for the owner and read-only for everyone else, and
        // the pending flag is reset either way.
        boolean notMyRoom = VoiceLiveHelper.INSTANCE.isYouNotAtRoom(msg.getRoomNo());
        if (!notMyRoom) {
            seatManager.updateTitleLayout(msg.getVisible());
            if (noticePending) {
                if (VoiceRoomManager.getInstance().isRoomOwner()) {
                    new VoiceLiveEditNoticeDialog(activity, msg, presenter).show();
                } else {
                    new VoiceRoomNoticeDialog(activity, msg).show();
                }
            }

            noticePending = false;
        }
    }

    @Override
    public void onMakefun(Live.SMakefun msg) {
        boolean notMyRoom = VoiceLiveHelper.INSTANCE.isYouNotAtRoom(msg.getRoomNo());
        if (!notMyRoom) {
            // Sender and receiver must both be seated, or nothing animates. The item icon flies
            // across rootView from the sender's avatar to the receiver's, tagged with the item id
            // so the end listener shows the matching effect on the receiver.
            LiveAvatarView fromV = seatManager.findViewByUserIdString(msg.getFromId());
            LiveAvatarView toV = seatManager.findViewByUserIdString(msg.getToId());
            if (fromV == null || toV == null) {
                return;
            }

            FlightAnimator anim = new FlightAnimator(rootView, fromV, toV, ResourceHelper.getResourceId(msg.getItemId()));
            anim.setTag(msg.getItemId()).setListener(new FlightAnimator.FlightEndListener() {
                @Override
                public void onFlightEnd(FlightAnimator controller) {
                    LiveAvatarView toView = controller.getToView();
                    if (toView != null) {
                        toView.showEffect(controller.getTag());
                    }
                }
            }).start();
        }
    }

    /**
     * 直播结束
     */
    @Override
    public void onLiveFinish(Live.SLiveFinish msg) {
        // roomActive is cleared first, so a later stop or exit records nothing. The owner gets the
        // summary screen with the live time in milliseconds, for example 90 becomes 90000, and
        // 1000L keeps the product in long arithmetic; cleanup and closing follow. Everyone else
        // has the presenter load rooms, answered in onRoomsLoaded.
        boolean notMyRoom = VoiceLiveHelper.INSTANCE.isYouNotAtRoom(msg.getRoomNo());
        if (!notMyRoom) {
            roomActive = false;
            if (VoiceRoomManager.getInstance().isRoomOwner()) {
                VoiceRoomFinishActivity.start(activity, msg.getLiveTime() * 1000L, new LiveRoomSummary(msg));
                leaveRoomCleanup();
                EventBus.getDefault().post(new EnabledPayload());
            } else {
                presenter.loadRoomList();
            }
        }
    }

    @Override
    public void onPlayProgress(Live.SPlayProgress msg) {
        boolean notMyRoom = VoiceLiveHelper.INSTANCE.isYouNotAtRoom(msg.getRoomNo());
        if (!notMyRoom) {
            ktvController.onLivePlayerProgressIssue(msg);
        }
    }

    @Override
    public void onGetSongList(Live.SGetSongList msg) {
        boolean notMyRoom = VoiceLiveHelper.INSTANCE.isYouNotAtRoom(msg.getRoomNo());
        if (!notMyRoom) {
            ktvController.onLiveGetSongListIssue(msg);
        }
    }

    @Override
    public void onKtvState(Live.SKtvState msg) {
        boolean notMyRoom = VoiceLiveHelper.INSTANCE.isYouNotAtRoom(msg.getRoomNo());
        if (!notMyRoom) {
            ktvController.onLiveKtvStateChangedIssue(msg);

            // The floating lyric panel's registration follows the open flag from each KTV state
            // message, just as onRoomInfo uses isKtv.
            ktvPanel.setRegistered(msg.getIsOpen());
        }
    }

    @Override
    public void onMediaPlayerManage(Live.SMediaPlayerManage msg) {
        boolean notMyRoom = VoiceLiveHelper.INSTANCE.isYouNotAtRoom(msg.getRoomNo());
        if (!notMyRoom) {
            // LiveSongMgr reads 6224 itself while KTV is open, so it is not passed on here.
        }
    }

    @Override
    public void onSongListManage(Live.SSongListManage msg) {
        boolean notMyRoom = VoiceLiveHelper.INSTANCE.isYouNotAtRoom(msg.getRoomNo());
        if (!notMyRoom) {
            // LiveSongMgr reads 6228 itself while KTV is open, so it is not passed on here.
        }
    }

    @Override
    public void onRoomsLoaded(boolean succeed, List<RoomResult.RoomInfo> rooms) {
        // With at least one room, only resetRoomState runs, which keeps the audio helper and the
        // home socket, and the finish dialog offering those rooms opens on the top activity.
        // Otherwise the full cleanup runs and the screen is asked to close.
        if (succeed && rooms.size() > 0) {
            resetRoomState();
            VoiceLiveFinishDialog dialog = new VoiceLiveFinishDialog(ActivityStack.getInstance().getTopBaseActivity(), rooms, true);
            dialog.show();
        } else {
            // 返回大厅
            showToast("");
            leaveRoomCleanup();
            EventBus.getDefault().post(new EnabledPayload());
        }
    }

    /**
     * Full teardown: the mic is muted and the channel left before the audio helper is released.
     * Songs and the KTV views are stopped, the return record and the stored mic and lyric choices
     * are cleared, and the home socket is reconnected. Callers post EnabledPayload afterwards.
     */
    private void leaveRoomCleanup() {
        roomActive = false;
        microphoneManager.setMicMuted(true);
        microphoneManager.setAudienceMode(true);
        microphoneManager.leaveChannel();
        microphoneManager.release();
        LiveSongMgr.INSTANCE.exit();
        ktvController.closeDialog();
        ktvPanel.hideFloatingView();
        GameSession.getInstance().setBasicInfo((StringPair) null);
        ProfileStorageUtil.clearVrYouOpenedMicrophone();
        ProfileStorageUtil.clearVrYouOpenedLyric();
        SocketManager.reconnectHome(this);
    }

    /**
     * Lighter than leaveRoomCleanup: the audio helper leaves the channel but is not released,
     * roomActive and the home socket are left alone, and the chat is seeded again for the next
     * room.
     */
    private void resetRoomState() {
        microphoneManager.setMicMuted(true);
        microphoneManager.setAudienceMode(true);
        microphoneManager.leaveChannel();
        LiveSongMgr.INSTANCE.exit();
        ktvController.closeDialog();
        ktvPanel.hideFloatingView();
        GameSession.getInstance().setBasicInfo((StringPair) null);
        ProfileStorageUtil.clearVrYouOpenedMicrophone();
        ProfileStorageUtil.clearVrYouOpenedLyric();
        // chat ui
        initChatHeader(true);
    }

    /**
     * notifyOnLeave is cleared before saveRoomRecord, so the room is stored while roomActive is
     * still true.
     */
    private void exitRoom() {
        notifyOnLeave = false;
        saveRoomRecord();
        EventBus.getDefault().post(new EnabledPayload());
    }

    private void saveRoomRecord() {
        // For example, the close button in an active room leaves roomActive true and notifyOnLeave
        // false, so GameSession gets the room number and cover; after the exit button roomActive
        // is false and nothing is written.
        if (roomActive && !notifyOnLeave) {
            Live.SRoomInfo info = VoiceRoomManager.getInstance().getRoomInfo();
            GameSession.getInstance().setBasicInfo(StringPair.of(info.getRoom().getRoomNo(), info.getRoom().getCover()));
        }
    }

    @Override
    public void onGiftReceive(Item.SGiftReceive giftRequest) {
        // Matches on the session key rather than isYouNotAtRoom. A gift missing from
        // GiftRepository, or arriving when there is no effect layout, gets no animation but still
        // reaches onGiftReceived.
        boolean mine = giftRequest.getRoomNo().equals(getSessionRoomNo());
        if (!mine) {
            return;
        }

        if (presentEffectLayout != null) {
            GiftItem giftItem = GiftRepository.getInstance().getGift(giftRequest.getGiftId());
            if (giftItem != null) {
                int resId = ResourceHelper.getResourceId(giftItem.iconUrl);
                presentEffectLayout.addPresent(new GiftEffectItem(giftRequest.getGiverId(), giftRequest.getGiverNick(), giftRequest.getGiverAvatar(), giftRequest.getReceiveId(), giftRequest.getReceiveNick(), giftRequest.getRecAvatar(), giftRequest.getGiftId(), resId, giftRequest.getGiftNum()));
            }
        }

        onGiftReceived(giftRequest);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the result to VoiceRoomPermissions2 before the base class handles it.
        VoiceRoomPermissions2.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for REQUEST_CODE_ALBUM with data is used. The first selected path is
        // uploaded, the reply comes back in onPictureUploaded, and an empty list is ignored.
        if (data != null) {
            if (requestCode == REQUEST_CODE_ALBUM && resultCode == RESULT_OK) {
                ArrayList<String> paths = data.getStringArrayListExtra("select_result");
                if (paths != null && paths.size() > 0) {
                    String path = paths.get(0);
                    showToast("");
                    presenter.uploadPicture(path);
                }
            }
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSeatSettingClickEvent(SeatSettingClickEvent event) {
        // Seat menu events, handled on the main thread: 0 opens the discover screen with true, 1
        // to 4 close or open the mic or the position for the seat's user, and 5 asks for the mic
        // at that seat. Other types are ignored.
        switch (event.type) {
            case 0:
                VoiceRoomDiscoverActivity.start(activity, true);
                break;
            case 1:
                presenter.closeMicrophone(event.seat.getPosition(), event.seat.getUser());
                break;
            case 2:
                presenter.openMicrophone(event.seat.getPosition(), event.seat.getUser());
                break;
            case 3:
                presenter.closePosition(event.seat.getPosition(), event.seat.getUser());
                break;
            case 4:
                presenter.openPosition(event.seat.getPosition(), event.seat.getUser());
                break;
            case 5:
                presenter.requestForMicrophone(event.seat.getPosition());
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserDialogClickEvent(UserDetailActionEvent event) {
        // Actions from the user detail dialog: 0 opens the profile, 1 opens input addressed by
        // nickname, 2 opens the per-user picker, 3 follows, and 4 opens gifting to that user. 5 to
        // 8, 10 and 11 manage the seat through the presenter, and 9 opens the admin dialog whose
        // choices come back to onActionSelected.
        switch (event.action) {
            case 0:
                UserDetailActivityV2.start(activity, ChatOne.create(event.user.getAvatar(), event.user.getNickName(), event.user.getUserId()));
                break;
            case 1:
                InputDialog.newInstance(String.format("", event.user.getNickName())).show(getSupportFragmentManager(), "input");
                break;
            case 2:
                bottomSelection = UserInfoDialog.newInstance(event.user)
                        .setDialogLayout(R.layout.dialog_bottom_douyidou_selection)
                        .setItemLayout(R.layout.item_vr_selection_douyidou)
                        .setRows(2)
                        .setSpanCount(4)
                        .setHorizontalSpacing(DensityUtil.dpToPx(activity, 20.0F))
                        .setVerticalSpacing(0)
                        .setItemWidth(DensityUtil.dpToPx(activity, 175.0F))
                        .setItems(VoiceLiveHelper.INSTANCE.getDouYiDou());
                bottomSelection.show(getSupportFragmentManager(), "douyidou");
                // The target is stored here, and handleDouYiDou reads it when an item is picked
                // later through onItemClick.
                selectedUser = event.user;
                break;
            case 3:
                presenter.followUser(event.user);
                break;
            case 4:
                ArrayList items = new ArrayList<>(Collections.singletonList(PersonPopItem.create(event.user.getUserId(), event.user.getNickName(), event.user.getAvatar())));
                PresentDialog.newInstance(3, VoiceRoomManager.getInstance().getSessionKey(), items)
                        .show(getSupportFragmentManager(), "present");
                break;
            case 5:
                presenter.requestForAudience(event.position, event.user);
                break;
            case 6:
                presenter.closeMicrophone(event.position, event.user);
                break;
            case 7:
                presenter.closePosition(event.position, event.user);
                break;
            case 8:
                presenter.kickUser(event.position, event.user);
                break;
            case 9:
                UserManageDialog.newInstance(event.user.getUserId(), event.user.getNickName()).show(getSupportFragmentManager(), "owner_user_more");
                break;
            case 10:
                presenter.openPosition(event.position, event.user);
                break;
            case 11:
                presenter.openMicrophone(event.position, event.user);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSortMicrophoneDialogClickEvent(MicActionEvent event) {
        // Sort dialog actions, each forwarded to the presenter with the chosen user; unknown
        // actions are ignored.
        switch (event.action) {
            case 0:
                presenter.deleteFromArrange(event.user);
                break;
            case 1:
                presenter.arrangeUser(event.user);
                break;
            case 2:
                presenter.cancelForArrange(event.user);
                break;
            case 3:
                presenter.requestForArrange(event.user);
                break;
            case 4:
                presenter.startArrange(event.user);
                break;
            case 5:
                presenter.endArrange(event.user);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishLiveRoomEvent(EnabledPayload payload) {
        // Each leave path posts an EnabledPayload. The screen finishes only for a payload whose
        // isEnabled() is false, and not when it is already finishing.
        if (!isFinishing() && !payload.isEnabled()) {
            finish();
        }
    }

    @Override
    public void onItemClick(View view, BottomCommonSelection selection) {
        // The picker is dismissed before the choice is dispatched. The item's runtime type picks
        // the handler, and an unknown type is only dismissed.
        dismissBottomSelection();
        if (selection instanceof SelectionBottomEmoji) {
            presenter.sendEmojiMessage(selection);
            EventTracker.reportEmojiClick(selection.getTitle());
        } else if (selection instanceof SelectionDouYiDou) {
            handleDouYiDou(selection);
        } else if (selection instanceof SelectionSoundEffects) {
            handleSoundEffect(selection);
        } else if (selection instanceof SelectionBottomMenu) {
            handleMenuSelection(selection);
        }
    }

    private void handleMenuSelection(BottomCommonSelection selection) {
        // Returns early when showNoNetworkToast reports no network. After that only seated users
        // act: the picture item requests permissions with code 1, and the KTV item lets only the
        // owner request the opposite of its checked state.
        if (NetworkUtilKt.showNoNetworkToast()) {
            return;
        }

        if (seatManager.isSelfOnSeat()) {
            switch (selection.getKey()) {
                case "live_menu_pic":
                    VoiceRoomPermissions2.withPermissions(this, 1);
                    break;
                case "live_menu_ktv":
                    if (VoiceRoomManager.getInstance().isRoomOwner()) {
                        SelectionBottomMenu ktv = (SelectionBottomMenu) selection;
                        presenter.setKtvOpen(!ktv.isChecked());
                    } else {
                        showToast("主播可以操作");
                    }
                    break;
            }
        } else {
            showToast("你已不在座位上，无法操作");
        }
    }

    private void handleSoundEffect(BottomCommonSelection selection) {
        if (seatManager.isSelfOnSeat()) {
            // A toast warns when the mic is off or its checkbox is hidden, but the effect still
            // plays. playSoundEffect gets the item's effectId, the name from pickName and its
            // extension, and a null name skips playback.
            if (!voiceCheckBox.isChecked() || voiceCheckBox.getVisibility() != View.VISIBLE) {
                showToast("麦克风已关闭");
            }
            if (microphoneManager != null) {
                SelectionSoundEffects soundEffects = (SelectionSoundEffects) selection;
                String path = soundEffects.pickName();
                if (path != null) {
                    microphoneManager.playSoundEffect(soundEffects.effectId, path, soundEffects.fileExt, true);
                    EventTracker.reportAudioClick(selection.getTitle());
                }
            }
        } else {
            showToast("");
        }
    }

    private void handleDouYiDou(BottomCommonSelection selection) {
        SelectionDouYiDou douYiDou = (SelectionDouYiDou) selection;
        // 10002 is checked against the coin count and 10001 against the diamond count, using >= so
        // an exact balance is enough. For example, price 50 with 50 coins sends, while 49 coins
        // gives a toast. Any other currency does nothing.
        if (douYiDou.currency.equals("10002")) {
            if (InventoryManager.getInstance().getCoinCount() >= douYiDou.price) {
                presenter.sendMakefun(selection, selectedUser);
                EventTracker.reportDouClick(selection.getTitle());
            } else {
                showToast("金币不足，请充值");
            }
        } else if (douYiDou.currency.equals("10001")){
            if (InventoryManager.getInstance().getDiamondCount() >= douYiDou.price) {
                presenter.sendMakefun(selection, selectedUser);
                EventTracker.reportDouClick(selection.getTitle());
            } else {
                showToast("钻石不足，请充值");
            }
        }
    }

    private void dismissBottomSelection() {
        if (bottomSelection != null && bottomSelection.isVisible()) {
            bottomSelection.dismiss();
        }
    }

    @Override
    public void onPictureUploaded(String imageUrl, String error) {
        // Loading is dismissed either way. A null URL counts as failure whatever error holds;
        // otherwise the URL is sent as a picture message.
        dismissLoading();
        if (imageUrl == null) {
            showToast("");
        } else {
            presenter.sendPictureMessage(imageUrl);
        }
    }

    @Override
    public void onContentClick(int type, VoiceListItem data) {
        // Only item type 3 reacts, opening the usage rules page in a web view; other content taps
        // do nothing.
        if (data.getItemType() == 3) {
            WebViewActivity.startImage(activity, "语音房用户使用规范","http://www.voiceroom.example/live/role.html", false);
        }
    }

    @Override
    public void onNameClick(int type, VoiceListItem data) {
        // List items carry the user id in title, the nickname in subtitle and the avatar in
        // avatarUrl. A seated user's dialog uses the seat's user and position with inSeat true;
        // otherwise a user is built from the item with no position. The last argument tells the
        // dialog whether the local user is seated.
        LiveAvatarView avatarView = seatManager.findViewByUserIdString(data.title);
        Live.User target;
        Live.Position pos = null;
        boolean inSeat = false;
        if (avatarView == null) {
            target = Live.User.newBuilder()
                    .setUserId(data.title)
                    .setAvatar(data.avatarUrl)
                    .setNickName(data.subtitle)
                    .build();
        } else {
            target = avatarView.getPositionWrapper().getUser();
            pos = avatarView.getPositionWrapper().getPosition();
            inSeat = true;
        }
        new VoiceLiveUserDetailDialog(activity, target, pos, inSeat, seatManager.isSelfOnSeat()).show();
    }

    @Override
    public void onImageClick(int type, VoiceListItem data) {
        ArrayList<String> urls = new ArrayList<>();
        // extra holds the image URL, which opens as a one-image gallery.
        urls.add(data.extra);
        PhotoViewActivity.start(this, urls);
    }

    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA})
    public void onPermissionResult(int code) {
        // Runs once all four permissions are granted: code 0 from onStart only logs, and code 1
        // from the menu opens the album.
        if (code == 0) {
            Logger.logd((Object) "permission for voice room");
        } else if (code == 1) {
            Logger.logd((Object) "permission for photo");
            openAlbum();
        }
    }

    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA})
    void requestMediaPermissions() {
        showToast("请打开文件读写、麦克风、摄像头和录音权限~");
    }

    private void showPermissionRationale(@Nullable final PermissionRequest request) {
        // With a request, the confirm button proceeds with the system prompt and then dismisses. A
        // null request only explains where to turn permissions on in settings.
        if (request == null) {
            DialogHelper.showWanyaConfirmDialog(activity, "", "为了确保直播体验，请打开文件读写、麦克风、摄像头和录音权限~，请前往手机设置>应用权限管理>" + ResourceHelper.getStringByName("app_name") + "，将所需权限打开", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            DialogHelper.showWanyaConfirmDialog(activity,
                    "",
                    "为了确保直播体验，请打开文件读写、麦克风、摄像头和录音权限~，请前往手机设置>应用权限管理>" + ResourceHelper.getStringByName("app_name") + "，将所需权限打开",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            request.proceed();
                            dialog.dismiss();
                        }
                    });
        }
    }

    @OnShowRationale({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA})
    public void showRationale(final PermissionRequest request) {
        showPermissionRationale(request);
    }

    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA})
    void onPermissionNeverAskAgain() {
        showToast("权限被拒绝，若需要，请前往手机设置>应用权限管理>" + ResourceHelper.getStringByName("app_name") + "，将所需权限打开");
    }

    /**KTV*/

    @Override
    public void onSongListClick(@org.jetbrains.annotations.NotNull View view) {
        // Singer console callbacks go straight to the KTV controller.
        ktvController.routeToList();
    }

    @Override
    public void onVolumeAdjustClick(@org.jetbrains.annotations.NotNull View view) {
        ktvController.openVolumeAdjustView();
    }

    @Override
    public void onSongLrcClick(@org.jetbrains.annotations.NotNull View view, boolean on, @Nullable SongQueueItem songItem) {
        // Turning lyrics on goes through playKtvSong. Turning them off hides the floating panel
        // and records whether the owner or a user closed it.
        if (on) {
            playKtvSong(songItem);
        } else {
            ktvPanel.hideFloatingView();
            if (VoiceRoomManager.getInstance().isRoomOwner()) {
                EventTracker.reportKtvClick("房主关闭歌词");
            } else {
                EventTracker.reportKtvClick("用户关闭歌词");
            }
        }
    }

    private void playKtvSong(@Nullable SongQueueItem songQueueItem) {
        // Lyrics show only for a non-null song while the mixing state is PLAY; they are loaded by
        // song type, as a string, and song id.
        if (songQueueItem != null) {
            if (LiveSongMgr.INSTANCE.getMixingState() == MixingState.PLAY) {
                ktvPanel.showFloatingView();
                ktvPanel.loadLyric(String.valueOf(songQueueItem.song.songType), songQueueItem.song.songId);
            }
        }
    }
}
