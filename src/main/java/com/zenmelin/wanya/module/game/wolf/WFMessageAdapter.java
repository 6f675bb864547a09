/*
 * Multi-type RecyclerView adapter for the game chat list. The constructor registers three view
 * types, each with a layout resolved by name through ResourceHelper: 0 for ordinary chat, 3 for
 * local system text and 5 for vote results. convert casts each item to GameMessage and hands it to
 * bindMessage, which branches on the holder's view type to fill that layout.
 */
package com.zenmelin.wanya.module.game.wolf;

import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmelin.wanya.module.game.wolf.base.bean.GameMessage;
import com.zenmelin.wanya.module.game.wolf.base.widget.vote.VoteLayoutView;
import com.zenmelin.wanya.module.present.GiftItem;
import com.zenmelin.wanya.module.present.GiftRepository;
import com.zenmelin.wanya.module.present.StyledTextTarget;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wanya.util.ImageLoader2;

public class WFMessageAdapter extends BaseMultiItemQuickAdapter {
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        GameMessage message = (GameMessage) item;
        bindMessage(helper, message);
    }

    public WFMessageAdapter() {
        // The list starts as null; rows arrive later through addData calls from the chat fragment.
        super(null);
        //普通消息
        addItemType(0, ResourceHelper.getLayoutId("row_txt_message"));
        //本地系统消息
        addItemType(3, ResourceHelper.getLayoutId("row_local_sys_txt_message"));
        //投票结果
        addItemType(5, ResourceHelper.getLayoutId("row_vote_sys_message"));
    }

    protected void bindMessage(BaseViewHolder helper, final GameMessage message) {
        // Any view type other than 0, 3 and 5 reaches the empty default and binds nothing.
        switch (helper.getItemViewType()) {
            case 0: {
                boolean system = message.isSystem();
                helper.setBackgroundRes(ResourceHelper.getViewId("player_label"), !system ? ResourceHelper.getDrawableId("player_label_bg") : ResourceHelper.getDrawableId("system_label_bg"));
                int num = message.getPlayerNum();
                // Label text: a system message shows the system label, a player number of zero or
                // below shows the viewer mark, and any other number shows as itself, e.g. 7
                // becomes "7".
                String numText = system ? "系统" : num <= 0 ? "观" : String.valueOf(num);
                helper.setText(ResourceHelper.getViewId("player_label"), numText);
                String nickname = message.getNickname();
                // A null or empty nickname falls back to a fixed placeholder string.
                helper.setText(ResourceHelper.getViewId("nickname"), TextUtils.isEmpty(nickname) ? "听说名字越长长得越帅" : nickname);
                //是否是系统消息
                if (system) {
                    // System messages and non-highlighted player messages share frame 02; only
                    // highlighted player messages get frame 03.
                    helper.setBackgroundRes(ResourceHelper.getViewId("message_container"), ResourceHelper.getDrawableId("ui_frame_chat_02"));
                } else {
                    if (message.isHighlighted()) {
                        helper.setBackgroundRes(ResourceHelper.getViewId("message_container"), ResourceHelper.getDrawableId("ui_frame_chat_03"));
                    } else {
                        helper.setBackgroundRes(ResourceHelper.getViewId("message_container"), ResourceHelper.getDrawableId("ui_frame_chat_02"));
                    }
                }
                // Content is checked in order: HTML, then gift, then plain text. A message flagged
                // both HTML and gift therefore renders as HTML.
                if (message.isHtml()) {
                    helper.setText(ResourceHelper.getViewId("content"), message.getContent() == null ? "" : Html.fromHtml(message.getContent()));
                } else if (message.isGift()) {
                    TextView contentView = helper.getView(ResourceHelper.getViewId("content"));
                    // The plain text shows until the gift image has loaded, and for a gift the
                    // repository does not know.
                    contentView.setText(message.getContent());
                    // The gift name is the text between the first '[' and the first ']'; for
                    // content "sent [rose]" that is "rose". Content must contain both brackets in
                    // that order, otherwise substring throws.
                    String giftName = message.getContent().substring(message.getContent().indexOf("[") + 1, message.getContent().indexOf("]"));
                    GiftItem giftItem = GiftRepository.getInstance().getGift(giftName);
                    if (giftItem != null) {
                        // The styled text is set by the target once the gift image has loaded.
                        ImageLoader2.with(mContext).load(giftItem.iconUrl).into(new StyledTextTarget(contentView, message.getContent(), null, null));
                    }
                } else {
                    helper.setText(ResourceHelper.getViewId("content"), message.getContent());
                }
            }
            break;
            case 3: {
                // Local system rows show only the content text, with no label, nickname or frame.
                helper.setText(ResourceHelper.getViewId("content"), message.getContent());
            }
            break;
            case 5: {
                VoteLayoutView voteView = helper.getView(ResourceHelper.getViewId("voteResultView"));
                // Vote rows pass the message's voteResults list directly to the VoteLayoutView,
                // which does all the drawing.
                voteView.setVoteResults(message.voteResults);
            }
            break;
            default:
        }
    }
}
