/*
 * Header of a comment thread that shows one reply item: avatar, nickname, text, time, like count,
 * reply count and an optional quoted parent message. Taps on the like, reply-count, avatar and
 * content views are forwarded to a HeadContentCallback. bindData must run before the counter
 * methods, because they read the stored item. The inner block is hidden from construction until
 * bindData and again after hideDiscuss, and togglePraise acts only while it is shown. Like and
 * reply counts are changed on the stored item and redrawn, not reloaded.
 */
package com.zenmelin.wanya.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelin.wanya.http.result.ReplyItem;
import com.zenmelin.wanya.manager.TransitionUtil;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.home.model.ChatOne;
import com.zenmelin.wanya.util.ClickSpan;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.TimeUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Date;
import java.util.Locale;

public class DiscussHeadContentView extends LinearLayout {

	private final LinearLayout contentView;
	private LinearLayout currentDiscussLayout;
	private final TextView currentText;
	private final CircleImageView avatarView;
	private final TextView nicknameView;
	private final TextView contentText;
	private final TextView publishTimeView;
	private final TextView praiseView;
	private TextView lookForMoreView;
	private final LinearLayout lookForMoreLayout;
	private ReplyItem data;
	private HeadContentCallback callback;
	private TextView reportView;
	private TextView titleView;

	public DiscussHeadContentView(Context context) {
		this(context, null);
	}

	public DiscussHeadContentView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DiscussHeadContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// The layout and every child id are resolved by name through ResourceHelper rather than
		// through generated constants.
		inflate(context, ResourceHelper.getLayoutId("layout_discuss_head"), this);
		contentView = (LinearLayout) findViewById(ResourceHelper.getViewId("content_view"));
		currentDiscussLayout = (LinearLayout) findViewById(ResourceHelper.getViewId("current_discuss"));
		currentText = (TextView) findViewById(ResourceHelper.getViewId("current_text"));
		avatarView = (CircleImageView) findViewById(ResourceHelper.getViewId("avatarView"));
		nicknameView = (TextView) findViewById(ResourceHelper.getViewId("nickname"));
		contentText = (TextView) findViewById(ResourceHelper.getViewId("content"));
		publishTimeView = (TextView) findViewById(ResourceHelper.getViewId("publish_time"));
		praiseView = (TextView) findViewById(ResourceHelper.getViewId("praise"));
		lookForMoreView = (TextView) findViewById(ResourceHelper.getViewId("look_for_more"));
		lookForMoreLayout = (LinearLayout) findViewById(ResourceHelper.getViewId("look_for_more_rl"));
		reportView = (TextView) findViewById(ResourceHelper.getViewId("report"));
		titleView = (TextView) findViewById(ResourceHelper.getViewId("title"));
		bindClickListeners();
	}

	private void bindClickListeners() {

		// The current-reply block starts hidden and is shown by bindData once there is data to
		// display.
		currentDiscussLayout.setVisibility(GONE);

		praiseView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps made before bindData or before a callback is set are ignored; all four
				// listeners use this same guard.
				if (data != null && callback != null) {
					callback.onPraiseClick(data);
				}
			}
		});

		lookForMoreView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (data != null && callback != null) {
					callback.onLookForMoreClick(data);
				}
			}
		});

		avatarView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (data != null && callback != null) {
					callback.onAvatarClick(data);
				}
			}
		});

		contentView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (data != null && callback != null) {
					callback.onContentClick(data);
				}
			}
		});
	}

	public void setHeadContentViewCallBack(HeadContentCallback callback) {
		this.callback = callback;
	}

	/**
	 * Only totals 3 and 1 change the labels, and any other value leaves both texts unchanged. With
	 * total 3 and current 5 the title reads 所有评论（5）, and a current of 0 or below drops the
	 * bracketed count.
	 */
	public void updateTitle(int total, int current) {
		if (total == 3) {
			titleView.setText(String.format(Locale.getDefault(), "所有评论%s", current <= 0 ? "" : "（" + current + "）"));
			currentText.setText("当前评论");
		} else if (total == 1) {
			titleView.setText("全部回复");
			currentText.setText("当前回复");
		}
	}

	public void bindData(ReplyItem data) {
		this.data = data;
		ImageLoader2.loadImage(getContext(), avatarView, data.avatar);
		nicknameView.setText(data.nickname);
		contentText.setText(data.txt);
		updatePraiseState();
		publishTimeView.setText(TimeUtils.formatMessageTime(new java.util.Date(data.createTs)));

		updateReplyCount();

		// A non-empty parent uid marks this item as a reply to someone, so the quoted "@name:
		// message" line is shown.
		if (!TextUtils.isEmpty(data.pUid)) {
			bindReplyText(getContext(), reportView, data.pNickname, data.pMsg, data.pDeleted, data);
			reportView.setVisibility(VISIBLE);
		} else {
			reportView.setVisibility(View.GONE);
		}

		currentDiscussLayout.setVisibility(VISIBLE);
	}

	private void updateReplyCount() {
		// A count of exactly zero hides the look-for-more row; any other count is written into it
		// and the row is shown.
		if (data.echoCount == 0) {
			lookForMoreLayout.setVisibility(GONE);
		} else {
			lookForMoreView.setText(String.format(Locale.getDefault(), "共%d条回复", data.echoCount));
			lookForMoreLayout.setVisibility(VISIBLE);
		}

	}

	private void updatePraiseState() {
		praiseView.setText(String.valueOf(data.likeCount));
		// liked chooses between the highlighted and the normal praise icon, which is placed to the
		// left of the count.
		Drawable drawable = data.liked ? getContext().getResources().getDrawable(ResourceHelper.getDrawableId("ui_icon_praise_high"))
				: getContext().getResources().getDrawable(ResourceHelper.getDrawableId("ui_icon_praise_normal"));
		praiseView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
	}

	private void bindReplyText(final Context context, TextView textView, String nickname, String message,
			final boolean deleted, final ReplyItem item) {
		// LinkMovementMethod is needed for the ClickSpan to receive taps.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		// A deleted parent message is replaced by the fixed text 已删除, while the nickname stays
		// visible.
		String format = String.format(Locale.getDefault(), "@%s: %s", nickname, deleted ? "已删除" : message);
		String targetName = String.format(Locale.getDefault(), "@%s", nickname);
		SpannableString spannableString = new SpannableString(format);
		int start = format.indexOf(targetName);
		// The span covers the mention plus the colon after it. For nickname Amy the text is "@Amy:
		// hi", with start 0 and end 5, so "@Amy:" is clickable.
		int end = start + targetName.length() + 1;
		ClickSpan clickSpan = new ClickSpan(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the mention opens the parent user's profile, except when that user is
				// the signed-in user.
				if (!item.pUid.equals(UserManager.getInstance().getUid())) {
					ChatOne chatOne = ChatOne.create(item.avatar, item.pNickname, item.pUid);
					TransitionUtil.openUserDetailFromContext(context, chatOne, null, null);
				}
			}
		}, 0xFFEF465F, false);
		spannableString.setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spannableString);
		// A transparent highlight keeps the span from flashing a colour when it is pressed.
		textView.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
	}

	public void togglePraise() {
		if (currentDiscussLayout.getVisibility() != GONE) {
			// Flipping liked and moving likeCount by one keeps the shown count in step with the
			// icon without a reload.
			data.liked = !data.liked;
			if (data.liked) {
				data.likeCount++;
			} else {
				data.likeCount--;
			}
			updatePraiseState();
		}
	}

	public void increaseReplyCount() {
		// This reads data directly, so bindData must have been called first.
		data.echoCount++;
		updateReplyCount();
	}

	public void decreaseReplyCount() {
		data.echoCount--;
		updateReplyCount();
	}

	public void hideDiscuss() {
		if (currentDiscussLayout.getVisibility() != GONE) {
			currentDiscussLayout.setVisibility(GONE);
		}
	}

	public interface HeadContentCallback {
		void onPraiseClick(ReplyItem data);

		void onLookForMoreClick(ReplyItem data);

		void onAvatarClick(ReplyItem data);

		void onContentClick(ReplyItem data);
	}
}
