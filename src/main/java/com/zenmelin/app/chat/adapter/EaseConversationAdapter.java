package com.zenmelin.app.chat.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmelin.app.chat.ChatInfoProvider;
import com.zenmelin.app.chat.ChatManager;
import com.zenmelin.app.chat.model.EaseUser;
import com.zenmelin.app.chat.notification.MessageSummary;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.TimeUtils;

import io.rong.imlib.model.Conversation;

import java.util.Date;

/**
 * Conversation rows: the user's avatar and nickname (from the ChatInfoProvider), the latest
 * message, its time and the unread badge.
 */
public class EaseConversationAdapter extends BaseItemDraggableAdapter<Conversation, BaseViewHolder> {

    public EaseConversationAdapter(int layoutResId) {
        super(layoutResId, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, Conversation conversation) {
        ChatInfoProvider infoProvider = ChatManager.getInstance().getInfoProvider();
        EaseUser user = infoProvider == null ? null : infoProvider.getUserInfo(conversation.getTargetId(), conversation);
        ImageView avatarView = helper.getView(ResourceHelper.getViewId("ease_msg_avatar"));
        ChatManager.AvatarLoader avatarLoader = ChatManager.getInstance().getAvatarLoader();
        if (user != null) {
            helper.setText(ResourceHelper.getViewId("ease_msg_nickname"), user.nickname);
            if (avatarLoader != null) {
                avatarLoader.loadImage(avatarView, user.avatar);
            }
        }
        helper.setText(ResourceHelper.getViewId("ease_conversation_txt_content"),
                conversation.getLatestMessage() == null ? "" : MessageSummary.describe(conversation.getLatestMessage(), mContext));
        helper.setText(ResourceHelper.getViewId("ease_msg_timestamp"), TimeUtils.formatDateSmart(new Date(conversation.getSentTime())));
        // 1 to 99 shows the number, above 99 shows "99+", none hides the badge.
        TextView unreadView = helper.getView(ResourceHelper.getViewId("ease_conversation_unread"));
        int unread = conversation.getUnreadMessageCount();
        unreadView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        unreadView.setText(unread > 99 ? "99+" : String.valueOf(unread));
    }
}
