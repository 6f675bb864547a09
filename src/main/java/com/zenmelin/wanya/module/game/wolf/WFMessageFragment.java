/*
 * Chat panel fragment that shows game messages in a RecyclerView and sends typed chat to the
 * server. Every add helper builds a GameMessage through a GameMessage factory and passes it to
 * addMessage. addMessage appends the message and either scrolls to the end or, when the user has
 * scrolled up, shows the new-message bar instead. The bar hides again when scrolling reaches the
 * bottom or when it is tapped. initView must run before initViews, because the adapter is attached
 * to the RecyclerView found there; addMessage ignores messages until the adapter exists.
 */
package com.zenmelin.wanya.module.game.wolf;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.base.BaseMvpFragment;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.manager.AppConstants;
import com.zenmelin.wanya.module.game.wolf.base.bean.GameMessage;
import com.zenmelin.wanya.module.game.wolf.base.bean.VoteResult;
import com.zenmelin.wanya.module.game.wolf.mvp.contract.GiftContract;
import com.zenmelin.wanya.module.game.wolf.mvp.presenter.GiftPresenterImpl;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.communication.netty.NettyManager;
import com.zenmelin.wolf.common.protocol.Item;
import com.zenmelin.wolf.common.protocol.Room;
import com.zenmelin.wolf.common.util.NetworkUtil;

import java.util.List;

import io.reactivex.schedulers.Schedulers;

/**
 * Description: 狼人聊天窗口
 */

public class WFMessageFragment extends BaseMvpFragment<GiftContract.GiftPresenter> implements GiftContract.GiftView {
    private RecyclerView recyclerView;
    private WFMessageAdapter adapter;
    private TextView newMessageView;

    @Override
    protected GiftContract.GiftPresenter createPresenter() {
        // Delegates to the protected createGiftPresenter, so a subclass can override that method
        // to supply a different GiftPresenter.
        return createGiftPresenter();
    }

    protected GiftContract.GiftPresenter createGiftPresenter() {
        return new GiftPresenterImpl(this);
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        newMessageView = (TextView) root.findViewById(ResourceHelper.getViewId("new_message"));
        recyclerView = (RecyclerView) root.findViewById(ResourceHelper.getViewId("recyclerView"));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The bar is hidden as soon as any scroll ends at the bottom, whether the user or
                // scrollToBottom caused the scroll.
                if (AppHelper.isAtBottom(recyclerView)) {
                    newMessageView.setVisibility(View.GONE);
                }
            }
        });
        newMessageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToBottom();
                newMessageView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void initViews() {
        adapter = new WFMessageAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected int getLayoutId() {
        return ResourceHelper.getLayoutId("fragment_wolf_chat");
    }

    @Override
    public String getPageName() {
        return "WFMessageFragment";
    }

    @Override
    public void addMessage(GameMessage message) {
        if (adapter != null) {
            // A force-scroll message always jumps to the end, even when the user is reading older
            // rows.
            if (message.isForceScroll()) {
                adapter.addData(message);
                scrollToBottom();
            } else {
                // Bottom position is measured before the row is added, so the new row itself does
                // not affect the decision.
                boolean isAtBottom = AppHelper.isAtBottom(recyclerView);
                if (!isAtBottom) {
                    adapter.addData(message);
                    newMessageView.setVisibility(View.VISIBLE);
                } else {
                    adapter.addData(message);
                    scrollToBottom();
                }
            }
        }
    }

    @Override
    public void onGiftReceived(int num, Item.SGiftReceive giftReceive) {
        // Gift notifications from the presenter enter the list through the same path as chat,
        // including the new-message bar logic.
        GameMessage giftGameMsg = GameMessage.fromGift(num, giftReceive);
        addMessage(giftGameMsg);
    }

    @Override
    public void refreshGiftList() {
        scrollToBottom();
    }

    private void scrollToBottom() {
        // The scroll is posted 100 ms later, and the last index is read when the runnable runs, so
        // rows added during that delay are included. Offset 0 aligns the last row's top with the
        // list's top edge.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) manager).scrollToPositionWithOffset(adapter.getItemCount() - 1, 0);
                }
            }
        }, 100);
    }

    @Override
    public void onDestroyView() {
        // recyclerView is null if initView never ran, so the null check guards teardown of a
        // fragment whose view was never built.
        if (null != recyclerView) {
            recyclerView.removeAllViews();
        }
        super.onDestroyView();
    }

    /**
     * 发送消息
     *
     * @param msg msg string
     */
    public boolean sendMessage(String msg) {
        // Returns true only when a message was handed to NettyManager. Blank or whitespace-only
        // input, or no network, shows a toast and returns false.
        if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(msg.trim())) {
            showToast("请输入发送内容");
        } else if (!NetworkUtil.isNetworkAvailable(AppController.getContext())){
            showToast(AppConstants.getNetworkErrorText());
        } else {
            Room.CRoomMessage.Builder builder = Room.CRoomMessage.newBuilder();
            builder.setText(msg);
            // The room number is WolfGameInfoManager's session key, which is an empty string when
            // no room info is stored.
            builder.setRoomNo(WolfGameInfoManager.getInstance().getSessionKey());
            // The send is subscribed on the io scheduler and its result is not observed, so true
            // means the send was started, not that the server received it.
            NettyManager.send(builder.build()).subscribeOn(Schedulers.io()).subscribe();
            return true;
        }
        return false;
    }

    public void addSystemMessages(List<String> sysContentList) {
        for (String sysContent : sysContentList) {
            GameMessage gameMessage = GameMessage.fromText(sysContent, 0, true);
            addMessage(gameMessage);
        }
    }

    public void addTipMessage(String tipContent) {
        GameMessage gameMessage = GameMessage.fromTip(tipContent);
        addMessage(gameMessage);
    }

    public void addLocalSystemMessage(String type) {
        GameMessage gameMessage = GameMessage.fromText(type, 3, true);
        addMessage(gameMessage);
    }

    public void addVoteResults(List<VoteResult> results) {
        GameMessage gameMessage = GameMessage.fromVoteResults(results);
        addMessage(gameMessage);
    }

    public void addRoomMessage(Room.SRoomMessage roomMessage, int type) {
        GameMessage gameMessage = GameMessage.fromRoomMessage(roomMessage, type);
        // Room messages with null or empty content are dropped instead of being shown as blank
        // rows.
        if (gameMessage.getContent() != null && !"".equals(gameMessage.getContent())) {
            addMessage(gameMessage);
        }
    }

    public static WFMessageFragment newInstance() {
        // The argument bundle stays empty because this fragment reads no arguments.
        Bundle args = new Bundle();
        WFMessageFragment fragment = new WFMessageFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
