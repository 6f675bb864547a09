/*
 * Shows the private conversations from RongIMClient in a list, plus an error view that follows the
 * connection state. Loads, refreshes and view switches all go through uiHandler on the looper that
 * created the fragment. scheduleLoad and scheduleRefresh keep at most one pending message of each
 * kind, while the what codes 0 and 1 hide or show the error view. Loads are triggered by onResume,
 * by every MessageEvent and by reconnection. loadConversations drops conversations that have no
 * latest message, shortens target ids with parseTargetId, and passes the list to the adapter and
 * the ids to the optional user-id listener. Taps and long presses are forwarded to ChatManager's
 * ConversationActionListener.
 */
package com.zenmelin.app.chat.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenmelin.app.chat.ChatManager;
import com.zenmelin.app.chat.adapter.EaseConversationAdapter;
import com.zenmelin.app.chat.event.ConnectionEvent;
import com.zenmelin.app.chat.event.MessageEvent;
import com.zenmelin.wolf.common.ResourceHelper;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConversationListFragment extends Fragment {

    /**
     * Must differ from 0 and 1, which uiHandler reads as "not connected" and "connected".
     */
    private static final int MSG_LOAD_CONVERSATIONS = 33;
    private static final int MSG_REFRESH_ADAPTER = 34;

    /**
     * Argument key for the layout resource id that each conversation row inflates; newInstance
     * sets it.
     */
    private static final String ARG_CONVERSATION_ITEM = "ease_conversation_item";

    private Context mContext;

    private RecyclerView mRvConversationView;
    private View mErrorView;
    private int mConversationItemLayout;
    private EaseConversationAdapter mConversationAdapter;

    /**
     * Set when a ConnectionEvent reports a kick by another client or a blocked user.
     * onSaveInstanceState writes it as "isConflict".
     */
    private boolean hasConflict;

    /**
     * Rebuilt by each loadConversations call and filled in the same order as the conversations
     * that are kept.
     */
    private List<String> conversationIds;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResourceHelper.getLayoutId("fragment_ease_conversation"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRvConversationView = view.findViewById(ResourceHelper.getViewId("recyclerView"));
        mErrorView = view.findViewById(ResourceHelper.getViewId("errorView"));
        // Needs the arguments from newInstance; without them getArguments() is null and this line
        // throws.
        mConversationItemLayout = getArguments().getInt(ARG_CONVERSATION_ITEM);
        initLayoutManager();
        initAdapter();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void initLayoutManager() {
        mRvConversationView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    public void initAdapter() {
        mConversationAdapter = new EaseConversationAdapter(mConversationItemLayout);
        mRvConversationView.setAdapter(mConversationAdapter);
        mConversationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Conversation conversation = (Conversation) adapter.getItem(position);
                ChatManager.ConversationActionListener listener = ChatManager.getInstance().getConversationActionListener();
                if (listener != null) {
                    listener.onConversationClick(position, conversation);
                }
            }
        });
        mConversationAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The long press counts as handled only when a listener exists; otherwise it
                // passes on to other handlers.
                boolean consumed = false;
                Conversation conversation = (Conversation) adapter.getItem(position);
                ChatManager.ConversationActionListener listener = ChatManager.getInstance().getConversationActionListener();
                if (listener != null) {
                    consumed = true;
                    listener.onConversationLongClick(position, conversation);
                }
                return consumed;
            }
        });
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatManager.ConversationActionListener listener = ChatManager.getInstance().getConversationActionListener();
                if (listener != null) {
                    listener.onErrorLoginStatusClick(v);
                }
            }
        });

        if(!ChatManager.getInstance().isConnected()){
            // The error view is shown at once if there is no connection when the adapter is built.
            // The message runs on a later pass of the looper.
            uiHandler.sendEmptyMessage(0);
        }
    }

    public RecyclerView getRecyclerView() {
        return mRvConversationView;
    }

    public EaseConversationAdapter getConversationAdapter() {
        return mConversationAdapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads, through the 200 ms delay.
        scheduleLoad();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (uiHandler != null) {
            // Pending loads, refreshes and view switches are dropped so they do not run against a
            // destroyed fragment.
            uiHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (hasConflict) {
            // The key is written only when a conflict was seen.
            outState.putBoolean("isConflict", true);
        }
    }

    public void scheduleLoad() {
        // Debounce: while a load is pending, more calls are ignored. For example, three
        // MessageEvents within 200 ms lead to a single loadConversations call.
        if (uiHandler != null && !uiHandler.hasMessages(MSG_LOAD_CONVERSATIONS)) {
            uiHandler.sendEmptyMessageDelayed(MSG_LOAD_CONVERSATIONS, 200);
        }
    }

    public void scheduleRefresh() {
        if (uiHandler != null && !uiHandler.hasMessages(MSG_REFRESH_ADAPTER)) {
            uiHandler.sendEmptyMessageDelayed(MSG_REFRESH_ADAPTER, 200);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_CONVERSATIONS:
                    loadConversations();
                    break;
                case MSG_REFRESH_ADAPTER:
                    refreshAdapter();
                    break;
                // 1: connected, 0: not connected
                case 1:
                    showContent();
                    break;
                case 0:
                    showError();
                    break;
                default:
                    break;
            }
        }
    };

    public void loadConversations() {
        conversationIds = new ArrayList<>();
        // Only PRIVATE conversations are asked for. Results come back through onSuccess or
        // onError.
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback() {

            @SuppressWarnings({"unchecked"})
            @Override
            @SuppressLint("CheckResult")
            public void onSuccess(Object objects) {
                handleConversations((List<Conversation>) objects);
            }

            @SuppressLint("CheckResult")
            public void handleConversations(List<Conversation> objects){
                ChatManager.log("会话列表获取成功");
                // A null or empty result empties the list (e.g. after the last one was deleted).
                if (objects == null || objects.size() == 0) {
                    mConversationAdapter.setNewData(null);
                    // Returning early also skips the user-id listener, so it gets no list when
                    // there are no conversations.
                    return;
                }
                // Without schedulers, this chain runs synchronously on the callback's thread, and
                // toList emits once after the last item. For example, latest message ids 5, 0 and
                // 9 remove the second conversation through the message manager and set a list of
                // two, with two ids.
                Observable.fromIterable(objects).filter(new Predicate<Conversation>() {
                    @Override
                    public boolean test(Conversation conversation) throws Exception {
                        boolean isValid = true;
                        if (conversation.getLatestMessageId() > 0) {
                            isValid = true;
                        } else {
                            ChatManager.getInstance().getMessageManager().removeConversation(conversation.getTargetId());
                            isValid = false;
                        }
                        return isValid;
                    }
                }).doOnNext(new Consumer<Conversation>() {
                    @Override
                    public void accept(Conversation conversation) throws Exception {
                        // The id is shortened by parseTargetId before it is stored, while the
                        // adapter gets the full Conversation.
                        conversationIds.add(parseTargetId(conversation.getTargetId()));
                    }
                }).toList().subscribe(new Consumer<List<Conversation>>() {
                    @Override
                    public void accept(List<Conversation> conversations) throws Exception {
                        mConversationAdapter.setNewData(conversations);
                        if (ChatManager.getInstance().getUserIdListener()!=null) {
                            ChatManager.getInstance().getUserIdListener().onConversationUserIds(conversationIds);
                        }
                    }
                });
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // A failure is only logged, and the list keeps what it showed before.
                ChatManager.log("会话列表获取失败 %d %s",errorCode.getValue(), errorCode.getMessage());
            }
        }, Conversation.ConversationType.PRIVATE);
    }

    public String parseTargetId(String targetId) {
        // "ab_12" splits into two parts and returns "12". "12" or "a_b_c" (one part or three) come
        // back unchanged.
        String[] split = targetId.split("_");
        if(split.length==2){
            return split[1];
        }else{
            return targetId;
        }
    }

    private void refreshAdapter() {
        // Redraws the current data without fetching it again.
        mConversationAdapter.notifyDataSetChanged();
    }

    private void showContent() {
        mErrorView.setVisibility(View.GONE);
        // Showing content also asks for a load, so the list catches up after a reconnect.
        scheduleLoad();
    }

    private void showError() {
        mErrorView.setVisibility(View.VISIBLE);
    }

    public static ConversationListFragment newInstance(int conversationItem) {
        Bundle args = new Bundle();
        args.putInt(ARG_CONVERSATION_ITEM, conversationItem);
        ConversationListFragment fragment = new ConversationListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThreadAccept(MessageEvent event) {
        scheduleLoad();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThreadAccept(ConnectionEvent event) {
        RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus = event.getStatus();
        // A kick or a block only sets the flag and leaves the view as it is.
        if (connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT ||
                connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONN_USER_BLOCKED) {
            hasConflict = true;
        } else if (connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            // Both steps queue a load, but it happens only once. scheduleLoad posts the delayed
            // load now, and when message 1 later runs showContent, its scheduleLoad sees the
            // pending message and skips.
            uiHandler.sendEmptyMessage(1);
            scheduleLoad();
        } else {
            // Any other status, such as connecting or disconnected, shows the error view.
            uiHandler.sendEmptyMessage(0);
        }
    }

}
