/*
 * A text view that shows a seconds countdown as "Ns", driven by AppHelper.countdown subscriptions
 * held in one CompositeDisposable. Callers set the time with setActionTime or
 * setActionTimeSeconds, then call start with an action code that comes back through ActionCallback
 * on each tick and at the finish. addActionTime extends the countdown, first animating the shown
 * number upward over one second. Detaching from the window drops the callback and every
 * subscription.
 */
package com.zenmelin.wanya.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wolf.common.util.Logger;

import java.util.Locale;

public class ActionTimeView extends AppCompatTextView {

    private long remainingSeconds;
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    public ActionCallback callback;
    private ValueAnimator countdownAnimator;

    public ActionTimeView(Context context) {
        this(context, null);
    }

    public ActionTimeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionTimeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Example: 5500 ms gives 5 + 1 = 6 seconds, because integer division drops the 500 ms first.
     */
    public ActionTimeView setActionTime(long totalActionTime) {
        // 毫秒转为秒，再加一秒
        this.remainingSeconds = (totalActionTime / 1000) + 1;
        Logger.log("ActionTime", (Object) ("setActionTime() called with: totalActionTime = [" + remainingSeconds + "]"));
        return this;
    }

    public ActionTimeView setActionTimeSeconds(int totalActionTime) {
        this.remainingSeconds = totalActionTime;
        return this;
    }

    /**
     * Returns 0 and changes nothing when actionTime is zero or negative. Otherwise the old
     * countdown is disposed and a new one starts from the new total with action -1, so the
     * callback then sees -1 rather than the code passed to start. Example: 10 seconds left plus 5
     * animates 10 to 14, then counts down from 15.
     */
    public long addActionTime(long actionTime) {
        long totalActionTime = remainingSeconds + actionTime;
        if (totalActionTime <= remainingSeconds) {
            return 0;
        } else {
            int start = (int)remainingSeconds;
            int end = (int)totalActionTime - 1;//动画只到totalActionTime - 1
            animateCountdown(start, end);
            this.disposables.clear();
            this.remainingSeconds = totalActionTime;
            this.disposables.add(AppHelper.countdown(remainingSeconds).subscribeWith(createCountdownObserver(-1)));
            return remainingSeconds;
        }
    }

    @NonNull
    private io.reactivex.observers.DisposableObserver<Long> createCountdownObserver(int action) {
        return new io.reactivex.observers.DisposableObserver() {
            @Override
            public void onNext(Object o) {
                updateCountdown((Long) o);
            }

            public void updateCountdown(Long seconds) {
                remainingSeconds = seconds;
                setText(String.format(Locale.getDefault(), "%ds", remainingSeconds));
                if (callback != null) {
                    callback.onTick(action, null, seconds);
                }
            }

            @Override
            public void onError(Throwable t) {
                disposables.clear();
                remainingSeconds = 0;
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onFinish(action);
                }
                disposables.clear();
                remainingSeconds = 0;
            }
        };
    }

    private void animateCountdown(int start, int end) {
        // Ending a running animator first jumps it to its end value, so two quick additions don't
        // leave two animators writing the text.
        if (countdownAnimator != null && countdownAnimator.isRunning()) {
            countdownAnimator.end();
        }
        this.countdownAnimator = ValueAnimator.ofInt(start, end).setDuration(1000);
        this.countdownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int)animation.getAnimatedValue();
                setText(String.format(Locale.getDefault(), "%ds", animatedValue));
            }
        });
        this.countdownAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        this.countdownAnimator.start();
    }

    public void stop() {
        // Goes through start with -1. The current subscription is cleared, and the countdown
        // continues under action -1 if time remains, or onFinish(-1) fires if none does.
        start(-1);
    }

    public void start(int action) {
        this.disposables.clear();
        if (remainingSeconds <= 0) {
            if (callback != null) {
                callback.onFinish(action);
            }
        } else {
            this.disposables.add(AppHelper.countdown(remainingSeconds).subscribeWith(createCountdownObserver(action)));
        }
    }

    public void reset() {
        setText("");
        remainingSeconds = 0;
        disposables.clear();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The callback is nulled first so no tick or finish reaches it after detach.
        this.callback = null;
        this.disposables.clear();
        this.remainingSeconds = 0;
        if (countdownAnimator != null && countdownAnimator.isRunning()) {
            countdownAnimator.end();
        }

        super.onDetachedFromWindow();
    }

    public void setActionDownCallback(ActionCallback actionDownCallback) {
        this.callback = actionDownCallback;
    }

    public interface ActionCallback {
        void onTick(int action, io.reactivex.disposables.Disposable d, long seconds);

        void onFinish(int action);
    }
}
