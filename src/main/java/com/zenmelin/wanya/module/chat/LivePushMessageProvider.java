/*
 * Binds a received chat row whose text message may carry a live-room push. Sub-types 2, 3 and 4 in
 * the message extras show a card with the push text, a rounded-corner room cover, and a click that
 * hands the extras to the chat event listener's onRoomInviteMessage. Any other sub-type shows the
 * raw message text. When the sender is known, the avatar and head decoration are loaded, and an
 * avatar click goes to onAvatarClick.
 */
package com.zenmelin.wanya.module.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmelin.app.chat.ChatManager;
import com.zenmelin.app.chat.ChatManager.ChatEventListener;
import com.zenmelin.app.chat.model.EaseUser;
import com.zenmelin.app.chat.model.MessageExtras;
import com.zenmelin.app.chat.provider.MessageItemProvider;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wanya.util.RoundedCornersTransform;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * 文字消息的接收
 */
public class LivePushMessageProvider extends MessageItemProvider {

    /**
     * Built once in the constructor and applied to every cover this provider loads.
     */
    private RequestOptions requestOptions = new RequestOptions();

    public LivePushMessageProvider() {
        requestOptions = requestOptions.transform(new RoundedCornersTransform(5));
    }

    @Override
    public void bindContent(BaseViewHolder holder, EaseUser user, final Message message, int position) {
        final TextMessage textMessage = (TextMessage) message.getContent();
        final MessageExtras extras = new MessageExtras(textMessage);
        String txt = textMessage.getContent();
        // A missing sub-type counts as 0 and takes the plain-text branch.
        int subMsgType = extras.optInt("message_sub_type", 0);

        if (subMsgType == 2
                || subMsgType == 3
                || subMsgType == 4) {
            // Falls back to a fixed greeting when the extras have no message text.
            String msg = extras.optString("message", "我可爱的粉丝们，我开播了快来一起玩");
            holder.setText(R.id.content_txt, msg);
            ImageView roomCover = holder.getView(R.id.room_cover);
            String cover = extras.optString("cover", "");
            // The placeholder shows while loading, and the same drawable stands in when loading
            // fails.
            ImageLoader2.with(roomCover.getContext())
                    .load(cover)
                    .placeholder(R.drawable.bg_voice_add_photo)
                    .error(R.drawable.bg_voice_add_photo)
                    .apply(requestOptions)
                    .into(roomCover);
            holder.getView(R.id.voice_live_push).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is fetched at click time, so one set after binding is still
                    // reached; with none set, the click does nothing.
                    ChatEventListener listener = ChatManager.getInstance().getEventListener();
                    if (listener != null) {
                        listener.onRoomInviteMessage(extras);
                    }
                }
            });
        } else {
            holder.setText(R.id.content_txt, txt);
        }


        // Without a user, the avatar views are left as an earlier bind of this row set them.
        if (user != null) {
            // Final so the click handler can pass this view to onAvatarClick.
            final CircleImageView avatar = holder.getView(R.id.user_avatar_civ);
            final ImageView decorationHead = holder.getView(R.id.decoration_head_iv);
            RelativeLayout userAvatarLayout = holder.getView(R.id.user_avatar_rl);
            ImageLoader2.loadImage(avatar.getContext(), avatar, user.avatar);
            ImageLoader2.loadImageSized(decorationHead.getContext(), decorationHead, user.headWear);
            userAvatarLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatEventListener listener = ChatManager.getInstance().getEventListener();
                    if (listener != null) {
                        listener.onAvatarClick(message, user, avatar);
                    }
                }
            });
        }

    }

    @Override
    public int viewType() {
        return MessageViewTypes.TYPE_LIVE_PUSH;
    }

    @Override
    public int layout() {
        return R.layout.row_chat_live_push_message_receive;
    }
}
