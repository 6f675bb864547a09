/*
 * Broadcast receiver that only logs outgoing-call broadcasts and, for any other broadcast it
 * receives, registers a call-state listener with TelephonyManager. The listener logs idle, ringing
 * and off-hook transitions and hands each to a matching handler method whose body is empty.
 */
package com.zenmelin.wanya.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zenmelin.wolf.common.util.Logger;

public class PhoneStateReceiver extends BroadcastReceiver {

    private final static String TAG = PhoneStateReceiver.class.getSimpleName();

    /**
     * One listener per receiver instance, registered again through TelephonyManager.listen each
     * time a broadcast other than an outgoing call arrives.
     */
    private PhoneStateListener listener = new CallStateListener();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A null action is ignored entirely.
        if (action != null) {
            if (TextUtils.equals(Intent.ACTION_NEW_OUTGOING_CALL, action)) {
                Logger.i(TAG, (Object) "new outgoing call is processing");
            } else {
                Logger.i(TAG, (Object) "the phone state is changed");
                if (null != listener) {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // LISTEN_CALL_STATE limits the callbacks to call-state changes.
                    tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
                }
            }
        }
    }

    /**
     * Static nested class, so it holds no reference to the receiver instance.
     */
    private static class CallStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // State values other than these three constants fall through without logging.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE://挂断电话
                    Logger.i(TAG, (Object) "the phone state is changed : CALL_STATE_IDLE(挂断)");
                    onIdle();
                    break;
                case TelephonyManager.CALL_STATE_RINGING://来电状态
                    Logger.i(TAG, (Object) "the phone state is changed : CALL_STATE_RINGING(来电)");
                    onRinging();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK://接听状态
                    Logger.i(TAG, (Object) "the phone state is changed : CALL_STATE_OFFHOOK(接听)");
                    onOffhook();
                    break;
            }
        }

        private void onRinging() {

        }

        private void onOffhook() {

        }

        private void onIdle() {

        }
    }
}
