/*
 * Binds a received text chat row. For sub-type 1, it looks up the gift id in GiftRepository and
 * shows the gift description with the amount filled in. It also shows the gift icon in the status
 * image. It falls back to the [礼物] label when the id, the gift or its description is missing.
 * Other sub-types show the raw text. A known sender gets an avatar, a head decoration, and an
 * avatar click routed to the chat event listener.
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
import com.zenmelin.wolf.common.ResourceHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * 文字消息的接收
 * 礼物消息也当做文字消息接收
 * subMsgType 1 为礼物消息
 */
public class TextMessageReceiveProvider extends MessageItemProvider {

    @Override
    public void bindContent(BaseViewHolder holder, EaseUser user, final Message message, int position) {
        final TextMessage textMessage = (TextMessage) message.getContent();
        final MessageExtras extras = new MessageExtras(textMessage);
        String txt = textMessage.getContent();
        int subMsgType = extras.optInt("message_sub_type", 0);

        if (subMsgType == 1) {
            // Hidden and unbound first so a recycled row keeps no icon from an earlier gift; it is
            // shown again only when the gift is found.
            ImageView giftImage = (ImageView) holder.getView(R.id.ease_msg_send_status);
            if (giftImage != null) {
                giftImage.setVisibility(View.GONE);
                giftImage.setOnClickListener(null);
            }

            String giftId = extras.optString("giftId", null);
            // A missing amount counts as 1.
            int amount = extras.optInt("amount", 1);
            if (giftId == null) {
                holder.setText(ResourceHelper.getIdRes("content"), "[礼物]");
            } else {
                GiftItem gift = GiftRepository.getInstance().getGift(giftId);
                if (gift != null) {
                    // Every [:d] in the description becomes the amount, so "sent [:d] roses" with
                    // amount 3 becomes "sent 3 roses". An empty description gives [礼物].
                    String text = TextUtils.isEmpty(gift.description) ? "[礼物]" : gift.description.replace("[:d]", String.valueOf(amount));
                    holder.setText(R.id.content, text);
                    if (giftImage != null) {
                        giftImage.setVisibility(View.VISIBLE);
                        ImageLoader2.loadImage(giftImage, gift.iconUrl);
                    }
                } else {
                    // Unknown gift id: only the label is shown and the icon stays hidden.
                    holder.setText(R.id.content, "[礼物]");
                }
            }
        } else {
            // Sub-type 0 and every value other than 1 show the message text as is.
            holder.setText(ResourceHelper.getIdRes("content"), txt);
        }


        // Without a user the avatar views are not touched. The avatar is final so the click
        // handler can hand it to onAvatarClick.
        if (user != null) {
            final CircleImageView avatar = holder.getView(R.id.user_avatar_civ);
            final ImageView decorationHead = holder.getView(R.id.decoration_head_iv);
            RelativeLayout userAvatarLayout = holder.getView(R.id.user_avatar_rl);
            ImageLoader2.loadImage(avatar.getContext(), avatar, user.avatar);
            ImageLoader2.loadImageSized(decorationHead.getContext(), decorationHead, user.headWear);
            userAvatarLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looked up at click time; with no listener, the click is ignored.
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
        return MessageViewTypes.TYPE_TEXT_RECEIVE;
    }

    @Override
    public int layout() {
        return R.layout.row_chat_txt_message_receive;
    }
}
