/*
 * Shows a private chat with one user in a RecyclerView and sends text, voice and image messages
 * through ChatManager's message manager. onViewCreated reads both users from the arguments that
 * newInstance stores and puts them in ChatManager's user cache, where row providers find avatars
 * and nicknames. It then builds the adapter and loads the messages. The list reloads when a send
 * starts, when the send callback returns, when a matching MessageEvent arrives on the EventBus, or
 * when a local "ACTION_FORCE_UPDATE_LIST" broadcast arrives. adapterReady gates these reloads so
 * that events arriving before setupAdapter do nothing.
 */
package com.zenmelin.app.chat.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenmelin.app.chat.ChatManager;
import com.zenmelin.app.chat.event.MessageEvent;
import com.zenmelin.app.chat.adapter.EaseMessageAdapter;
import com.zenmelin.app.chat.model.EaseUser;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.callback.ResultCallback;
import com.zenmelin.wolf.common.util.ToastUtils;
import com.zenmelin.wolf.common.util.KeyboardUtil;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatFragment extends Fragment {
    public static final String ARG_CHAT_USER = "ease_chat_user";
    public static final String ARG_SELF_USER = "ease_chat_self";

    private Context context;
    private Activity activity;
    private RecyclerView chatList;
    private EaseUser selfUser;
    private EaseUser chatUser;
    private EaseMessageAdapter messageAdapter;

    private boolean adapterReady;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the host context and activity for the broadcast manager and the keyboard helpers.
        // Both are read after super.onAttach, so the fragment is attached at this point.
        this.context = getContext();
        this.activity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the view exists and kept until onDestroy, so MessageEvents can arrive
        // before the adapter is built; the handler checks isAdapterReady for that case.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResourceHelper.getLayoutId("fragment_ease_message"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        chatList = view.findViewById(ResourceHelper.getViewId("recyclerView"));

        Bundle bundle = getArguments();
        // The arguments must come from newInstance. Without them, bundle is null and this line
        // throws.
        selfUser = bundle.getParcelable(ARG_SELF_USER);
        chatUser = bundle.getParcelable(ARG_CHAT_USER);

        // The cache is filled before the adapter is created so that the first row binds already
        // find both users for private messages.
        ChatManager.getInstance().getUserCache().setChatUser(chatUser);
        ChatManager.getInstance().getUserCache().setSelfUser(selfUser);

        initLayoutManager();
        initChat();

        // Unregistered in onDestroy. The receiver only acts after setupAdapter has set
        // messageAdapter.
        LocalBroadcastManager.getInstance(context).registerReceiver(forceUpdateReceiver, new IntentFilter("ACTION_FORCE_UPDATE_LIST"));

        // The listener is optional and only gets the chat user's userId.
        if (ChatManager.getInstance().getUserIdListener() != null) {
            ChatManager.getInstance().getUserIdListener().onChatUserId(chatUser.userId);
        }
    }

    private void initLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        chatList.setLayoutManager(layoutManager);
    }

    private void initChat() {
        prepareView();
        setupAdapter();
    }

    private BroadcastReceiver forceUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // messageAdapter is null until setupAdapter runs, so a broadcast that arrives earlier
            // is ignored.
            if (messageAdapter != null && "ACTION_FORCE_UPDATE_LIST".equals(intent.getAction())) {
                messageAdapter.refreshMessages();
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        KeyboardUtil.hideSoftInput(activity);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(forceUpdateReceiver);
        super.onDestroy();
    }

    private void prepareView() {

    }

    private void setupAdapter() {
        messageAdapter = new EaseMessageAdapter(chatUser.easeId);
        try {
            // A failure to bind is printed and setup continues, so adapterReady still becomes true
            // and refreshMessages still runs.
            messageAdapter.bindToRecyclerView(chatList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set before the first refresh so that send callbacks and events arriving from now on
        // reload the list.
        adapterReady = true;
        messageAdapter.refreshMessages();
        setupLoadMore();
    }

    private void setupLoadMore() {
        // With up-fetch on, BaseQuickAdapter calls onUpFetch as the list nears its top, and that
        // pages in older messages.
        messageAdapter.setUpFetchEnable(true);
        messageAdapter.setUpFetchListener(new BaseQuickAdapter.UpFetchListener() {
            @Override
            public void onUpFetch() {
                if (isAdapterReady()) {
                    messageAdapter.loadPreviousMessages();
                }
            }
        });
        if (getView() != null) {
            // Touching the fragment's root hides the keyboard. Returning false leaves the touch
            // unconsumed, so normal handling goes on.
            getView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard();
                    return false;
                }
            });
        }
    }

    public boolean isAdapterReady() {
        return adapterReady;
    }

    /**
     * Reloads on both success and failure so the row shows the final send state. Only a failure
     * shows the description in a centred toast.
     */
    private ResultCallback<Boolean, String> messageCallback = new ResultCallback<Boolean, String>() {
        @Override
        public void onResult(Boolean aBoolean, String description) {
            if (isAdapterReady()) {
                messageAdapter.refreshMessages();
                if (!aBoolean) {
                    ToastUtils.showCenter(description);
                }
            }
        }
    };

    private void postToUi(Runnable runnable) {
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(runnable);
        }
    }

    protected void hideKeyboard() {
        // Does nothing when the window's soft input mode is SOFT_INPUT_STATE_HIDDEN or no view has
        // focus, because hiding the keyboard needs the focused view's window token.
        if (activity != null && activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (activity.getCurrentFocus() != null) {
                InputMethodManager manager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (manager != null) {
                    manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    public RecyclerView getRecyclerView() {
        return chatList;
    }

    public EaseMessageAdapter getMessageAdapter() {
        return messageAdapter;
    }

    public void sendText(String text) {
        MessageContent content = TextMessage.obtain(text);
        sendMessage(content);
    }

    public void sendVoice(String filePath, int useTime) {
        MessageContent content = VoiceMessage.obtain(Uri.fromFile(new File(filePath)), useTime);
        sendMessage(content);
    }

    public void sendImage(String imagePath) {
        Uri uri = Uri.fromFile(new File(imagePath));
        // The same file URI is passed as both arguments of ImageMessage.obtain.
        MessageContent content = ImageMessage.obtain(uri, uri);
        sendMessage(content);
    }

    public void sendMessage(MessageContent content) {
        if (content != null) {
            // The list is reloaded right away so the outgoing message shows before messageCallback
            // reports the result.
            ChatManager.getInstance().getMessageManager().sendMessage(content, messageCallback);
            if (isAdapterReady()) {
                messageAdapter.refreshMessages();
            }
        }
    }

    /**
     * Use this to create the fragment, because onViewCreated reads both users from these
     * arguments.
     */
    public static ChatFragment newInstance(EaseUser self, EaseUser chat) {
        Bundle args = new Bundle();
        args.putParcelable(ChatFragment.ARG_SELF_USER, self);
        args.putParcelable(ChatFragment.ARG_CHAT_USER, chat);
        ChatFragment fragment = new ChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThreadAccept(MessageEvent event) {
        Message message = event.getMessage();
        // Reloads only for stored messages (id above zero) in a private conversation whose target
        // is this chat's easeId. Messages from other chats are ignored.
        if (message.getMessageId() > 0 && message.getConversationType() == Conversation.ConversationType.PRIVATE
                && message.getTargetId().equals(chatUser.easeId) && isAdapterReady()) {
            messageAdapter.refreshMessages();
        }
    }

}
