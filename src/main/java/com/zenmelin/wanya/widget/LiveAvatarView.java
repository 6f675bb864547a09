package com.zenmelin.wanya.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.module.voice.data.MicSeat;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.protocol.Live;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * One mic seat of the voice room: the avatar of the user on it (or the empty or locked seat), the
 * name below, a ring while the user speaks, a badge while the mic is closed, and for a few seconds
 * the text, emoji or dou effect the user sent.
 */
public class LiveAvatarView extends LinearLayout {

    private static final long TEXT_DURATION = 3000L;
    private static final long EMOJI_DURATION = 3000L;
    private static final long EFFECT_DURATION = 2000L;

    private final FrameLayout avatarLayout;
    private final View speakingRing;
    private final CircleImageView avatarImage;
    private final ImageView micClosedBadge;
    private final ImageView emojiImage;
    private final TextView bubbleText;
    private final TextView nameText;

    private MicSeat positionWrapper;
    private boolean anchor;
    private boolean speaking;
    private ObjectAnimator speakingAnimator;

    private final Runnable hideBubble = new Runnable() {
        @Override
        public void run() {
            bubbleText.setVisibility(GONE);
        }
    };

    private final Runnable hideEmoji = new Runnable() {
        @Override
        public void run() {
            emojiImage.setVisibility(GONE);
        }
    };

    public LiveAvatarView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setClipChildren(false);

        avatarLayout = new FrameLayout(context);
        avatarLayout.setClipChildren(false);

        speakingRing = new View(context);
        speakingRing.setBackgroundResource(R.drawable.live_speaking_ring);
        speakingRing.setVisibility(INVISIBLE);
        avatarLayout.addView(speakingRing, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        avatarImage = new CircleImageView(context);
        avatarLayout.addView(avatarImage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        micClosedBadge = new ImageView(context);
        micClosedBadge.setImageResource(R.drawable.live_mic_closed);
        micClosedBadge.setVisibility(GONE);
        avatarLayout.addView(micClosedBadge, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));

        emojiImage = new ImageView(context);
        emojiImage.setVisibility(GONE);
        avatarLayout.addView(emojiImage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        bubbleText = new TextView(context);
        bubbleText.setBackgroundResource(R.drawable.live_text_bubble);
        bubbleText.setMaxLines(2);
        bubbleText.setEllipsize(TextUtils.TruncateAt.END);
        bubbleText.setGravity(Gravity.CENTER);
        bubbleText.setVisibility(GONE);
        avatarLayout.addView(bubbleText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        addView(avatarLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        nameText = new TextView(context);
        nameText.setSingleLine(true);
        nameText.setEllipsize(TextUtils.TruncateAt.END);
        nameText.setGravity(Gravity.CENTER);
        addView(nameText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * anchor marks the owner's seat. The name is shown at textSizeSp, spacing px below the avatar.
     */
    public void setStyle(boolean anchor, int textSizeSp, int spacing) {
        this.anchor = anchor;
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        ((LayoutParams) nameText.getLayoutParams()).topMargin = spacing;
        nameText.requestLayout();
    }

    public void setAvatarSize(int size) {
        LayoutParams lp = (LayoutParams) avatarLayout.getLayoutParams();
        lp.width = size;
        lp.height = size;
        avatarLayout.setLayoutParams(lp);
    }

    /**
     * Shows the seat: its user, or the empty or closed seat with its number.
     */
    public void setupPositionWrapper(MicSeat position) {
        this.positionWrapper = position;
        bindPosition();
    }

    public MicSeat getPositionWrapper() {
        return positionWrapper;
    }

    private void bindPosition() {
        Live.User user = positionWrapper == null ? null : positionWrapper.getUser();
        Live.Position position = positionWrapper == null ? null : positionWrapper.getPosition();
        if (user != null) {
            ImageLoader2.loadImage(getContext(), avatarImage, user.getAvatar());
            nameText.setText(user.getNickName());
        } else {
            avatarImage.setImageResource(isClosed() ? R.drawable.live_seat_locked : R.drawable.live_seat_empty);
            if (anchor) {
                nameText.setText("房主");
            } else {
                nameText.setText(position == null ? "" : position.getNum() + "号麦");
            }
            stopSpeaking();
        }
        micClosedBadge.setVisibility(user != null && position != null && !position.getMicrophoneOpen() ? VISIBLE : GONE);
    }

    /**
     * Shows what the user on this seat said for a few seconds.
     */
    public void showText(String text) {
        removeCallbacks(hideBubble);
        bubbleText.setText(text);
        bubbleText.setVisibility(VISIBLE);
        postDelayed(hideBubble, TEXT_DURATION);
    }

    /**
     * Shows the emoji with this id over the avatar for a few seconds.
     */
    public void showEmoji(String emojiId) {
        showOverAvatar(ResourceHelper.getEmojiIconRes(emojiId), EMOJI_DURATION);
    }

    /**
     * Shows the dou-yi-dou item with this id landing on the avatar.
     */
    public void showEffect(String itemId) {
        showOverAvatar(ResourceHelper.getIconRes(itemId), EFFECT_DURATION);
        ObjectAnimator.ofFloat(emojiImage, "rotation", -15f, 15f, -15f, 0f).setDuration(600L).start();
    }

    private void showOverAvatar(int resId, long duration) {
        removeCallbacks(hideEmoji);
        emojiImage.setImageResource(resId);
        emojiImage.setVisibility(VISIBLE);
        postDelayed(hideEmoji, duration);
    }

    /**
     * The user left the seat: it shows as an empty seat again.
     */
    public void clearUser() {
        if (positionWrapper != null) {
            positionWrapper.setUser(null);
        }
        bindPosition();
    }

    /**
     * Drops the speaking ring and whatever text or emoji is on show.
     */
    public void resetState() {
        stopSpeaking();
        removeCallbacks(hideBubble);
        removeCallbacks(hideEmoji);
        bubbleText.setVisibility(GONE);
        emojiImage.setVisibility(GONE);
    }

    /**
     * Keeps the seat's position in step, so a later look at it sees the mic as it is now.
     */
    public void setMicClosed(boolean closed) {
        if (positionWrapper != null && positionWrapper.getPosition() != null) {
            positionWrapper.setPosition(positionWrapper.getPosition().toBuilder().setMicrophoneOpen(!closed).build());
        }
        micClosedBadge.setVisibility(closed && positionWrapper != null && positionWrapper.getUser() != null ? VISIBLE : GONE);
        if (closed) {
            stopSpeaking();
        }
    }

    /**
     * True when the owner closed this seat.
     */
    public boolean isClosed() {
        return positionWrapper != null && positionWrapper.getPosition() != null && !positionWrapper.getPosition().getOpen();
    }

    public void startSpeaking() {
        speaking = true;
        speakingRing.setVisibility(VISIBLE);
        if (speakingAnimator == null) {
            speakingAnimator = ObjectAnimator.ofFloat(speakingRing, "alpha", 1f, 0.3f);
            speakingAnimator.setDuration(500L);
            speakingAnimator.setRepeatCount(ValueAnimator.INFINITE);
            speakingAnimator.setRepeatMode(ValueAnimator.REVERSE);
        }
        if (!speakingAnimator.isStarted()) {
            speakingAnimator.start();
        }
    }

    public void stopSpeaking() {
        speaking = false;
        if (speakingAnimator != null) {
            speakingAnimator.cancel();
        }
        speakingRing.setVisibility(INVISIBLE);
    }

    public boolean isSpeaking() {
        return speaking;
    }

    @Override
    protected void onDetachedFromWindow() {
        resetState();
        super.onDetachedFromWindow();
    }
}
