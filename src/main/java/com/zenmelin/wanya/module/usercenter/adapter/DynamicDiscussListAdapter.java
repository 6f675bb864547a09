/*
 * Binds each reply (ReplyItem) into layout_item_dynamic_discuss with avatar, nickname, text,
 * relative publish time, a like count with a liked or unliked icon, a reply-count row, and, when
 * the reply quotes another user, a tappable "@nickname: message" line. Views are looked up by name
 * through ResourceHelper on every bind. Taps on praise, look_for_more and avatarView go to the
 * adapter's child click listener in the host. A tap on the quoted nickname opens that user's
 * detail from inside the adapter.
 */
package com.zenmelin.wanya.module.usercenter.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmelin.wanya.util.ClickSpan;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wanya.http.result.ReplyItem;
import com.zenmelin.wanya.manager.TransitionUtil;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.home.model.ChatOne;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.TimeUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Date;
import java.util.Locale;

public class DynamicDiscussListAdapter extends BaseQuickAdapter {

    private int type;

    public DynamicDiscussListAdapter(int type) {
        super(ResourceHelper.getLayoutId("layout_item_dynamic_discuss"));
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (ReplyItem) item);
    }

    protected void bindItem(BaseViewHolder helper, final ReplyItem post) {
        CircleImageView avatarView = helper.getView(ResourceHelper.getId("avatarView"));
        ImageLoader2.loadImage(mContext, avatarView, post.avatar);
        TextView reportView = helper.getView(ResourceHelper.getId("report"));
        helper.setText(ResourceHelper.getId("nickname"), post.nickname);
        helper.setText(ResourceHelper.getId("content"), post.txt);
        // createTs is passed straight to Date, so it is read as milliseconds, not seconds.
        helper.setText(ResourceHelper.getId("publish_time"), TimeUtils.formatMessageTime(new Date(post.createTs)));

        TextView praiseView = helper.getView(ResourceHelper.getId("praise"));
        TextView lookForMoreView = helper.getView(ResourceHelper.getId("look_for_more"));
        LinearLayout lookForMoreLayout = helper.getView(ResourceHelper.getId("look_for_more_rl"));

        // A count of zero or less shows empty text, so only the icon remains.
        helper.setText(ResourceHelper.getId("praise"), post.likeCount <= 0 ? "" : String.valueOf(post.likeCount));
        // Both branches set the left drawable because rows are recycled, and a row that was liked
        // earlier must be reset when the item it shows is not liked.
        praiseView.setCompoundDrawablesWithIntrinsicBounds(post.liked ?
                mContext.getResources().getDrawable(ResourceHelper.getDrawableId("ui_icon_praise_small_high")) :
                mContext.getResources().getDrawable(ResourceHelper.getDrawableId("ui_icon_praise_small_normal")),
                null, null, null);

        // Only an echoCount of exactly zero hides the row, and any other value shows it with the
        // formatted count.
        if (post.echoCount == 0) {
            lookForMoreLayout.setVisibility(View.GONE);
        } else {
            lookForMoreView.setText(String.format(Locale.getDefault(), "共%d条回复", post.echoCount));
            lookForMoreLayout.setVisibility(View.VISIBLE);
        }

        // These ids are registered on every bind, so the host tells the three taps apart by view
        // id in its child click callback.
        helper.addOnClickListener(ResourceHelper.getId("praise"));
        helper.addOnClickListener(ResourceHelper.getId("look_for_more"));
        helper.addOnClickListener(ResourceHelper.getId("avatarView"));

        // The quote line appears only when pUid is non-empty, and it is set to GONE otherwise, so
        // a recycled row never shows an earlier item's quote.
        if (!TextUtils.isEmpty(post.pUid)) {
            bindQuote(mContext, reportView, post.pNickname, post.pMsg, post.pDeleted, post);
            reportView.setVisibility(View.VISIBLE);
        } else {
            reportView.setVisibility(View.GONE);
        }
    }

    private void bindQuote(final Context context, TextView textView, String nickname, String msg, boolean deleted, final ReplyItem reply) {
        // Without LinkMovementMethod the TextView does not route taps to the ClickSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        String content = String.format(Locale.getDefault(), "@%s: %s", nickname, deleted ? "已删除" : msg);
        String matchString = String.format(Locale.getDefault(), "@%s", nickname);
        SpannableString spannable = new SpannableString(content);
        int start = content.indexOf(matchString);
        int end = start + matchString.length() + 1;
        ClickSpan span = new ClickSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing when the quoted uid is the current user's own uid. In every
                // other case it opens the detail screen with a ChatOne built from reply.avatar
                // plus the quoted pNickname and pUid.
                if (!reply.pUid.equals(UserManager.getInstance().getUid())) {
                    ChatOne chatOne = ChatOne.create(reply.avatar, reply.pNickname, reply.pUid);
                    TransitionUtil.openUserDetailFromContext(context, chatOne, null, null);
                }
            }
        }, 0xFFEF465F, false);
        spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
        // A transparent highlight keeps the tapped span from leaving a colored selection
        // background.
        textView.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
    }
}
