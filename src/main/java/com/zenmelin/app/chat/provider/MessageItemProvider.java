/*
 * Base row binder for chat messages. Each list item is treated as a RongIM Message, the parts
 * every row shares are filled in, and the row is then handed to the subclass's bindContent along
 * with the resolved user. The shared parts are the timestamp, avatar, nickname, send-failure icon
 * and click handlers. Each view is looked up by resource name through ResourceHelper and may be
 * missing from a layout; a missing view is skipped. Users, the avatar loader and click listeners
 * all come from the ChatManager singleton.
 */
package com.zenmelin.app.chat.provider;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.zenmelin.app.chat.ChatInfoProvider;
import com.zenmelin.app.chat.ChatManager;
import com.zenmelin.app.chat.model.EaseUser;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.TimeUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.Date;

public abstract class MessageItemProvider extends BaseItemProvider {

    @CallSuper
    @Override
    public void convert(BaseViewHolder helper, Object item, int position) {
        // Every item bound by this provider must be a Message; any other type fails this cast.
        bindMessage(helper, (Message) item, position);
    }

    @CallSuper
    public void bindMessage(final BaseViewHolder helper, final Message message, final int position) {
            // Filled first and separately, because it reads the previous item in the adapter's
            // data.
            bindTimestamp(helper, message, position);

            ImageView ivAvatarView = helper.getView(ResourceHelper.getViewId("ease_msg_avatar"));
            TextView tvNicknameView = helper.getView(ResourceHelper.getViewId("ease_msg_nickname"));

            EaseUser easeUser = null;

            // Private chats take both users from the user cache that the chat screen fills. Other
            // conversation types ask the ChatInfoProvider for each incoming message, and easeUser
            // stays null if no provider is registered.
            if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
                if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                    easeUser = ChatManager.getInstance().getUserCache().getChatUser();
                } else if (message.getMessageDirection() == Message.MessageDirection.SEND) {
                    easeUser = ChatManager.getInstance().getUserCache().getSelfUser();
                }
            } else {
                if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) { // 接受消息
                    ChatInfoProvider userProvider = ChatManager.getInstance().getInfoProvider();
                    if (userProvider != null) {
                        easeUser = userProvider.getUserInfo(message, message.getTargetId(), message);
                    }
                } else if (message.getMessageDirection() == Message.MessageDirection.SEND) { // 发送消息
                    easeUser = ChatManager.getInstance().getUserCache().getSelfUser();
                }
            }

            ChatManager.AvatarLoader avatarLoader = ChatManager.getInstance().getAvatarLoader();
            // The avatar is loaded only when a loader, a user and the view all exist; otherwise
            // the view is left untouched.
            if (avatarLoader != null && easeUser != null && ivAvatarView != null) {
                avatarLoader.loadImage(ivAvatarView, easeUser.avatar);
            }
            if (easeUser != null && tvNicknameView != null) {
                tvNicknameView.setText(easeUser.nickname);
            }
            if (ivAvatarView != null) {
                // A final copy for the click listener. It may be null, and onAvatarClick passes it
                // on as it is.
                final EaseUser avatarUser = easeUser;
                ivAvatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAvatarClick(message, avatarUser, v);
                    }
                });
            }

            ImageView ivError = helper.getView(ResourceHelper.getViewId("ease_msg_send_status"));
            if (ivError != null) {
                // The click handler is attached in every case, but the icon is visible only for a
                // failed send, so only then can it be tapped.
                ivError.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatManager.ChatEventListener chatEventListener = ChatManager.getInstance().getEventListener();
                        if (chatEventListener != null) {
                            chatEventListener.onSendStatusClick(position, message);
                        }
                    }
                });

                //control retry image button of message
                if (message.getMessageDirection() == Message.MessageDirection.SEND) {
                    switch (message.getSentStatus()) {
                        case FAILED:
                            ivError.setVisibility(View.VISIBLE);
                            break;
                        default:
                            ivError.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    ivError.setVisibility(View.GONE);
                }
            }
            // The user may be null here, for example when no ChatInfoProvider is registered, so
            // subclasses must handle that.
            bindContent(helper, easeUser, message, position);
    }

    private void bindTimestamp(BaseViewHolder helper, Message imMessage, int position) {
        TextView tvTimestamp = helper.getView(ResourceHelper.getViewId("ease_msg_timestamp"));
        if (tvTimestamp == null) {
            return;
        }
        long messageTimestamp;
        // Sent messages use their sent time and received ones their received time.
        if (imMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            messageTimestamp = imMessage.getSentTime();
        } else {
            messageTimestamp = imMessage.getReceivedTime();
        }
        // The first row always shows its time.
        if (position == 0) {
            tvTimestamp.setVisibility(View.VISIBLE);
            tvTimestamp.setText(TimeUtils.formatMessageTime(new Date(messageTimestamp)));
        } else {
            if (mData != null && mData.size() > position) {
                // The previous row's time is read with the current row's direction. For example,
                // when a sent row follows a received row, the sent times of both are compared.
                // When mData is null or too short, the visibility is left as it was.
                Message prevMessage = (Message) mData.get(position - 1);
                long prevMessageTimestamp;
                if (imMessage.getMessageDirection() == Message.MessageDirection.SEND) {
                    prevMessageTimestamp = prevMessage.getSentTime();
                } else {
                    prevMessageTimestamp = prevMessage.getReceivedTime();
                }
                // Close times hide the label, so one timestamp can head a run of messages.
                if (TimeUtils.isNear(messageTimestamp, prevMessageTimestamp)) {
                    tvTimestamp.setVisibility(View.GONE);
                } else {
                    tvTimestamp.setText(TimeUtils.formatMessageTime(new Date(messageTimestamp)));
                    tvTimestamp.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void onAvatarClick(Message message, EaseUser easeUser, View view) {
        ChatManager.ChatEventListener chatEventListener = ChatManager.getInstance().getEventListener();
        if (chatEventListener != null) {
            chatEventListener.onAvatarClick(message, easeUser, view);
        }
    }

    /**
     * Binds the type-specific body of the row after the shared parts are done. position is the
     * adapter position.
     */
    public abstract void bindContent(BaseViewHolder helper, EaseUser easeUser, Message message, int position);

}
