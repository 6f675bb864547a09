/*
 * Binds a sent text chat row. Sub-type 1 is drawn as a gift from GiftRepository, with a [礼物]
 * fallback. Sub-types 2 and 3 show the extras' message text or a fixed greeting. Every other
 * sub-type, including 4, shows the raw text. A known sender gets an avatar, a head decoration, and
 * an avatar click routed to the chat event listener.
 */
package com.zenmelin.wanya.module.chat;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmelin.app.chat.ChatManager;
import com.zenmelin.app.chat.ChatManager.ChatEventListener;
import com.zenmelin.app.chat.model.EaseUser;
import com.zenmelin.app.chat.model.MessageExtras;
import com.zenmelin.app.chat.provider.MessageItemProvider;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.module.present.GiftItem;
import com.zenmelin.wanya.module.present.GiftRepository;
import com.zenmelin.wanya.util.ImageLoader2;

import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * 文字消息的发送
 */
public class TextMessageSendProvider extends MessageItemProvider {

    @Override
    public void bindContent(BaseViewHolder holder, EaseUser user, final Message message, int position) {
        final TextMessage textMessage = (TextMessage) message.getContent();
        String txt = textMessage.getContent();

        MessageExtras extras = new MessageExtras(textMessage);
        int subMsgType = extras.optInt("message_sub_type", 0);

        if (subMsgType == 1) {
            // Reset before use so a recycled row drops an earlier gift icon and click handler.
            ImageView giftImage = (ImageView) holder.getView(R.id.ease_msg_send_status);
            if (giftImage != null) {
                giftImage.setVisibility(View.GONE);
                giftImage.setOnClickListener(null);
            }

            String giftId = extras.optString("giftId", null);
            // A missing amount counts as 1. Each [:d] in the description is replaced by it, so
            // amount 2 turns x[:d] into x2.
            int amount = extras.optInt("amount", 1);
            if (giftId == null) {
                holder.setText(R.id.content, "[礼物]");
            } else {
                GiftItem gift = GiftRepository.getInstance().getGift(giftId);
                if (gift != null) {
                    String text = TextUtils.isEmpty(gift.description) ? "[礼物]" : gift.description.replace("[:d]", String.valueOf(amount));
                    holder.setText(R.id.content, text);
                    if (giftImage != null) {
                        giftImage.setVisibility(View.VISIBLE);
                        ImageLoader2.loadImage(giftImage, gift.iconUrl);
                    }
                } else {
                    // Gift id not in the repository: only the label is shown and the icon stays
                    // hidden.
                    holder.setText(R.id.content, "[礼物]");
                }
            }
        } else if (subMsgType == 3
                || subMsgType == 2) {
            // A missing message key falls back to the fixed greeting.
            holder.setText(R.id.content, extras.optString("message", "我可爱的粉丝们，我开播了快来一起玩"));
        } else {
            holder.setText(R.id.content, txt);
        }


        // Without a user, the row's avatar views are not updated.
        if (user != null) {
            final ImageView avatar = holder.getView(R.id.user_avatar_civ);
            final ImageView decorationHead = holder.getView(R.id.decoration_head_iv);
            RelativeLayout userAvatarLayout = holder.getView(R.id.user_avatar_rl);
            ImageLoader2.loadImage(avatar.getContext(), avatar, user.avatar);
            ImageLoader2.loadImageSized(decorationHead.getContext(), decorationHead, user.headWear);
            userAvatarLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fetched at click time; with no listener, the click does nothing.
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
        return MessageViewTypes.TYPE_TEXT_SEND;
    }

    @Override
    public int layout() {
        return R.layout.row_chat_txt_message_send;
    }
}
