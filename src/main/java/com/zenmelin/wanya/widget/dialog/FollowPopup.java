/*
 * Popup as wide as the screen that tells the user someone followed them, showing that person's
 * nickname with a fixed suffix and their avatar, both taken from the event passed in. show()
 * places it at the top centre of the anchor's window. showAtLocation then posts the creation and
 * start of a three-second timer to the message view, and the timer dismisses the popup when it
 * finishes. onDismiss cancels that timer, so a dismissal by any route stops it.
 */
package com.zenmelin.wanya.widget.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenmelin.wanya.event.FollowEvent;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wanya.widget.SimpleAvatarView;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.DensityUtil;

import java.lang.ref.WeakReference;

public class FollowPopup extends PopupWindow implements PopupWindow.OnDismissListener {

    private final SimpleAvatarView avatarView;
    private final TextView messageView;

    private final FollowEvent followInfo;
    private Context context;

    public FollowPopup(Context context, FollowEvent followEvent) {
        super(context);
        this.followInfo = followEvent;
        this.context = context;
        // Inflated with a null parent, so the root's layout params are ignored and the size comes
        // only from the setWidth and setHeight calls below.
        View contentView = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId("window_user_follow"), null);
        setContentView(contentView);

        messageView = (TextView) contentView.findViewById(ResourceHelper.getViewId("text"));
        avatarView = (SimpleAvatarView) contentView.findViewById(ResourceHelper.getViewId("iv_user_avatar"));

        setBackgroundDrawable(ContextCompat.getDrawable(context, ResourceHelper.getDrawableId("ui_frame_heise")));
        // Width is the full screen width in pixels and height wraps the content.
        setWidth(DensityUtil.getScreenWidth(context));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(ResourceHelper.getStyleId("InvitePushStyle"));

        // The popup is its own dismiss listener, which is how onDismiss cancels the timer.
        setOnDismissListener(this);

        messageView.setText(followEvent.nickname + " 关注了你");
        ImageLoader2.loadAvatar(context, avatarView, followEvent.avatar);
    }

    public void show(View anchorView) {
        int gravity = Gravity.CENTER | Gravity.TOP;
        showAtLocation(anchorView, gravity, 0, 0);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);

        if (messageView != null) {
            // The timer is created in a runnable posted to the message view, so it starts after
            // showAtLocation returns rather than inside it.
            messageView.post(new Runnable() {
                @Override
                public void run() {
                    countDown = new FollowCountDownTimer(FollowPopup.this);
                    countDown.start();
                }
            });
        }
    }

    @Override
    public void onDismiss() {
        // countDown is null until the posted runnable has run, so the null check covers a
        // dismissal that comes first.
        if (countDown != null) {
            countDown.cancel();
        }
    }

    /**
     * Replaced by a new timer each time the popup is shown. The field is read by onDismiss and
     * written only from the posted runnable.
     */
    private FollowCountDownTimer countDown;

    // Dismisses the popup once the timer runs out.
    private static final class FollowCountDownTimer extends CountDownTimer {
        /**
         * A weak reference, so a pending timer does not keep a dismissed popup reachable.
         */
        private WeakReference<FollowPopup> ownerRef;

        FollowCountDownTimer(FollowPopup popup) {
            // Runs for 3000 ms with 1000 ms ticks. onTick is empty, so only onFinish has an
            // effect.
            super(3000, 1000);
            this.ownerRef = new WeakReference<FollowPopup>(popup);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            FollowPopup popup = ownerRef.get();
            if (popup != null) {
                // Any exception from dismiss is printed and swallowed, so it does not escape the
                // timer callback.
                try {
                    popup.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
