package com.zenmelin.wanya.listener;

import android.os.CountDownTimer;

/**
 * Gives empty onTick and onFinish, so subclasses override only what they use. Start, cancel and
 * timing stay with CountDownTimer.
 */
public class CountDownHelper extends CountDownTimer {

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public CountDownHelper(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {

    }
}
