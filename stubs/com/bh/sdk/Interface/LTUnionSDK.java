/* Stand-in for the LT union SDK's LTUnionSDK (stubs/): plain stand-in; no account server here.
   Init answers done (status 1); login and pay answer "not available" (code -1, no entity);
   answers come on the main thread; role info, logout and exit view are no-ops; nothing is sent. */
package com.bh.sdk.Interface;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bh.sdk.LTProduct;
import com.bh.sdk.RoleInfo;
import com.bh.sdk.UnionSDKListener;

public class LTUnionSDK {

    private static final int INIT_DONE = 1;
    private static final int NOT_AVAILABLE = -1;

    private static final LTUnionSDK instance = new LTUnionSDK();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UnionSDKListener listener;

    public static LTUnionSDK getInstance() {
        return instance;
    }

    public void LTUnionSDKListener(UnionSDKListener listener) {
        this.listener = listener;
    }

    public void LTUnionSDKInit(Activity activity) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.LTUnionSDKInitCallBack(INIT_DONE, "init done");
                }
            }
        });
    }

    public void LTUnionSDKShowLoginView(Activity activity) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.LTUnionSDKLoginCallBack(NOT_AVAILABLE, "login is not available here", null);
                }
            }
        });
    }

    public void LTUnionSDKPay(Activity activity, LTProduct product) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.LTUnionSDKPayCallBack(NOT_AVAILABLE, "payment is not available here");
                }
            }
        });
    }

    public void LTUnionSDKRoleInfo(RoleInfo info) {
    }

    public void LTUnionSDKLogout(Activity activity) {
    }

    public boolean LTUnionSDKIsLTExitGame() {
        return false;
    }

    public void LTUnionSDKShowExitgame(Activity activity) {
    }
}
