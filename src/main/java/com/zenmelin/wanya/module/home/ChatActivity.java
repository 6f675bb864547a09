/*
 * One-to-one chat screen. It reads a ChatOne from the launch intent and hosts a ChatFragment that
 * renders and sends messages. Its own input box and send button feed that fragment. chatId, taken
 * from ChatOne.encoded, keys everything else; when it is missing the screen toasts and finishes,
 * and initData skips its setup. Sent text is also passed to BlacklistPresenter.report. EventBus
 * events and ChatManager callbacks update or close the screen, and onDestroy clears both the
 * ChatManager listener and the chat user cached by ChatManager.
 */
package com.zenmelin.wanya.module.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.OnKeyboardListener;
import com.zenmelin.app.chat.ChatManager;
import com.zenmelin.app.chat.fragment.ChatFragment;
import com.zenmelin.app.chat.model.EaseUser;
import com.zenmelin.app.chat.model.MessageExtras;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseMvpActivity;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.event.MessageInfo;
import com.zenmelin.wanya.event.NameBean;
import com.zenmelin.wanya.event.NameCountPair;
import com.zenmelin.wanya.event.TimeBean;
import com.zenmelin.wanya.manager.AppConstants;
import com.zenmelin.wanya.manager.ChatRecordManager;
import com.zenmelin.wanya.manager.GameSession;
import com.zenmelin.wanya.manager.TransitionUtil;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.manager.db.pojo.AppUserCellEmail;
import com.zenmelin.wanya.module.basic.bean.User;
import com.zenmelin.wanya.module.home.contract.SettingsContract;
import com.zenmelin.wanya.module.home.model.ChatOne;
import com.zenmelin.wanya.module.home.presenter.BlacklistPresenter;
import com.zenmelin.wanya.module.present.PersonPopItem;
import com.zenmelin.wanya.module.present.PresentActionButton;
import com.zenmelin.wanya.util.EventTracker;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.KeyboardUtil;
import com.zenmelin.wolf.common.util.NetworkUtil;
import com.zenmelin.wolf.common.util.ToastUtils;

import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatActivity extends WanYaBaseMvpActivity implements TextWatcher,
        ChatManager.ChatEventListener, SettingsContract.View2 {

    private ChatOne chatOne;
    private String chatId;
    private EditText inputView;
    private Button sendButton;
    private ChatFragment chatFragment;
    private PresentActionButton presentButton;

    @Override
    public Presenter createPresenter() {
        return newChatPresenter();
    }

    /**
     * Launched from an Activity while ChatManager's cached chat user already has this ChatOne's
     * encoded ID, it starts no new screen and finishes the calling Activity instead. A
     * non-Activity context always starts a new screen.
     */
    public static void start(Context context, ChatOne ChatOne) {
        if (context instanceof Activity) {
            EaseUser current = ChatManager.getInstance().getUserCache().getChatUser();
            if (current != null && current.userId.equals(ChatOne.encoded)) {
               ((Activity) context).finish();
               return;
            }
        }
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("chatOne", ChatOne);
        context.startActivity(intent);
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .titleBar(R.id.title_bar)
                .setOnKeyboardListener(new OnKeyboardListener() {
                    @Override
                    public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
                        // Only the keyboard opening triggers a scroll, and only once the
                        // fragment's adapter is ready, so the latest message is brought into view.
                        if (isPopup) {
                            if (chatFragment != null && chatFragment.isAdapterReady()) {
                                chatFragment.getMessageAdapter().scrollToBottom();
                            }
                        }
                    }
                })
                .keyboardEnable(true)
                .statusBarDarkFont(true)
                .init();
    }

    public BlacklistPresenter newChatPresenter() {
        return new BlacklistPresenter(this);
    }

    @Override
    protected void afterContentSet(Bundle savedInstanceState) {
        super.afterContentSet(savedInstanceState);
        if (getIntent() != null) {
            // chatId stays null when the extra is absent or has no encoded value; both the branch
            // below and initData check for that.
            chatOne = getIntent().getParcelableExtra("chatOne");
            if (chatOne != null) {
                chatId = chatOne.encoded;
            }
        }

        inputView = findViewById(R.id.idInput);
        sendButton = findViewById(R.id.btn_send);
        presentButton = findViewById(R.id.btn_present);
        if (chatId == null) {
            showToast("聊天对象不存在");
            finish();
        } else {
            // On first creation only, the chat record is saved and a new ChatFragment is built
            // from the current user and the talker. After recreation the FragmentManager has
            // already restored the fragment, so it is found by the same "message" tag rather than
            // replaced again, and no second record is saved.
            if (savedInstanceState == null) {
                // UserManager must hold a logged-in user here, because my is dereferenced without
                // a null check.
                User my = UserManager.getInstance().getUser();

                ChatRecordManager.getInstance().saveRecord(new AppUserCellEmail(chatOne.encoded, chatOne.message, chatOne.extra, chatOne.extra2));
                final EaseUser current = EaseUser
                        .create(my.id, my.getEaseId(), my.nickname, my.avatar)
                        .setHeadWear(my.headwear);
                final EaseUser talker = EaseUser
                        .create(chatOne.encoded, chatOne.getDisplayText(), chatOne.message, chatOne.extra)
                        .setHeadWear(chatOne.extra2);
                chatFragment = ChatFragment.newInstance(current, talker);
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.frameLayout, chatFragment, "message")
                        .commit();
            } else {
                chatFragment = (ChatFragment) getSupportFragmentManager()
                        .findFragmentByTag("message");
            }
            setTitle(chatOne.message);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_base_chat_page;
    }

    @Override
    protected void initViews() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order: device network, then ChatManager connection, then
                // non-empty input. Each failure shows its own toast and leaves the typed text in
                // place. trySendMessage checks the connection once more before sending.
                if (NetworkUtil.isNetworkAvailable(ChatActivity.this)) {
                    if (ChatManager.getInstance().isConnected()) {
                        if (!TextUtils.isEmpty(inputView.getText())) {
                            trySendMessage(inputView.getText().toString());
                            // Clearing the text fires onTextChanged with an empty sequence, which
                            // disables the send button until more is typed.
                            inputView.setText("");    // force clear
                        }
                    } else {
                        showToast("聊天服务登录失败，请稍候重试");
                    }
                } else {
                    showToast(getString(ResourceHelper.getStringId("no_network")));
                }
            }
        });
        getTitleView().setupRightView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideKeyboard(activity);
                TransitionUtil.openUserDetailFromChat(ChatActivity.this, chatOne);
            }
        });
        inputView.addTextChangedListener(this);
        // From here until onDestroy sets it back to null, this screen receives onAvatarClick,
        // onSendStatusClick and onRoomInviteMessage.
        ChatManager.getInstance().setEventListener(this);
    }

    @Override
    protected void initData() {
        if (chatId == null) {
            return;
        }
        // The present button gets a one-element list holding just the chat partner, built from the
        // same ChatOne fields used for the talker.
        ArrayList<PersonPopItem> peoples = new ArrayList<>(Collections.singletonList(PersonPopItem.create(chatOne.encoded, chatOne.message, chatOne.extra).withTag(chatOne.extra2)));
        presentButton.setInitData(0, null, peoples);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);


        // The touch hook is attached only when the fragment and its RecyclerView already exist. It
        // hides the keyboard and returns false, so the list still receives the touch and scrolls
        // normally.
        if (chatFragment != null && chatFragment.getRecyclerView() != null) {
            chatFragment.getRecyclerView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    KeyboardUtil.hideKeyboard(activity);
                    return false;
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // The text watcher is removed before super.onDestroy, and the ChatManager state after it.
        // Clearing the cached chat user lets start open a fresh screen for this user later instead
        // of finishing the caller.
        inputView.removeTextChangedListener(this);
        super.onDestroy();
        ChatManager.getInstance().setEventListener(null);
        ChatManager.getInstance().getUserCache().setChatUser(null);
    }

    protected void trySendMessage(String message) {
        if (!ChatManager.getInstance().isConnected()) {
            showToast(getString(ResourceHelper.getStringId("no_network")));
        } else {
            sendMessage(message);
        }
    }

    protected void sendMessage(String message) {
        // Does nothing while chatFragment is null. Otherwise it logs a send event, hands the text
        // to the fragment and passes the partner ID and the text to report. The cast relies on
        // createPresenter returning a BlacklistPresenter.
        if (message != null && chatFragment != null) {
            EventTracker.reportSendMessage(0, UserManager.getInstance().getUserId());
            chatFragment.sendText(message);
            ((BlacklistPresenter)presenter).report(chatOne.encoded, message);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Sending is enabled only while the input holds at least one character; whitespace counts.
        sendButton.setEnabled(s.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void showBlockResult(boolean success, String msg) {
        // Presenter callback: it hides any loading indicator and shows msg whatever the value of
        // success.
        dismissLoading();
        showToast(msg);
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlackEvent(TimeBean timeBean) {
        // Any TimeBean posted while this screen is subscribed closes it, whatever its content.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnMainThreadAccept(NameBean b) {
        // Ignored while finishing, or when no chatId was loaded.
        if (isFinishing() || chatId == null) {
            return;
        }
        // Reacts only to updates for this chat's user. The cached talker's headwear is refreshed
        // from the stored chat record, and then the adapter redraws its messages.
        if (chatId.equals(b.name) && chatFragment != null && chatFragment.getMessageAdapter() != null) {
            AppUserCellEmail chatRecord = ChatRecordManager.getInstance().findUser(b.name);
            EaseUser talker = ChatManager.getInstance().getUserCache().getChatUser();
            if (chatRecord != null && talker != null) {
                talker.setHeadWear(chatRecord.getUserHeadWear()).avatar = talker.avatar; // 重置EaseTalkerAvatar
            }
            chatFragment.getMessageAdapter().refreshMessages();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRelationEvent(NameCountPair nameCountPair) {
        // A null userId, or the ID of another user, is ignored.
        if (nameCountPair.userId != null && nameCountPair.userId.equals(chatId)) {
            // Relations 1 and 2 keep the chat open. Any other relation for this user removes the
            // conversation and closes the screen. Conversations are keyed by the env-prefixed ID,
            // so chatId goes through buildEnvKey first.
            if (nameCountPair.relation != 1 && nameCountPair.relation != 2) {
                // is the opened one, destroy it
                ChatManager.getInstance().getMessageManager().removeConversation(AppConstants.buildEnvKey(nameCountPair.userId));
                finish();
            }
        }
    }

    @Override
    public void onAvatarClick(Message message, EaseUser chatUser, View view) {
        // A null user opens nothing. Tapping another user's avatar opens the partner's detail from
        // chatOne. Tapping one's own avatar builds a ChatOne from the clicked EaseUser and opens
        // it with the flag set to false.
        if (chatUser == null) {
            return;
        }
        if (!chatUser.userId.equals(UserManager.getInstance().getUserId())) {
            TransitionUtil.openUserDetailFromChat(ChatActivity.this, chatOne);
        } else {
            TransitionUtil.openUserDetailWithFlag(activity, ChatOne.create(chatUser.avatar, chatUser.nickname, chatUser.userId), false);
        }
    }

    @Override
    public void onSendStatusClick(int position, Message message) {
        // Retry path for a message: its status is set to SENT and its content is passed to the
        // fragment's sendMessage again.
        if (chatFragment != null) {
            message.setSentStatus(Message.SentStatus.SENT);
            chatFragment.sendMessage(message.getContent());
        }
    }

    @Override
    public void onRoomInviteMessage(MessageExtras extras) {
        // Room invites are refused with a toast while GameSession reports a game in progress.
        if (GameSession.getInstance().isGaming()) {
            ToastUtils.showCenter("你已经在游戏房间，请先退出");
            return;
        }

        // A missing sub type defaults to 0 and a missing room number to "0". Only sub types 2, 3
        // and 4 post a MessageInfo carrying the room number; all others are dropped.
        int messageType = extras.optInt("message_sub_type", 0);
        if (messageType == 2
                || messageType == 3
                || messageType == 4) {
            String roomNo = extras.optString("roomNo", "0");
            EventBus.getDefault().post(new MessageInfo(8, roomNo, "", 1));
        }
    }
}
