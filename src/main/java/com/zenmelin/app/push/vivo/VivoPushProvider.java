package com.zenmelin.app.push.vivo;

import android.content.Context;

import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.zenmelin.app.push.PushConfig;
import com.zenmelin.app.push.PushProvider;

import java.util.Map;

/**
 * vivo推送通道. The app id and key are read by the SDK from the manifest, so configs is not used.
 */
public class VivoPushProvider implements PushProvider {

    /**
     * The results of the SDK calls are not acted on.
     */
    private static final IPushActionListener IGNORED = new IPushActionListener() {
        @Override
        public void onStateChanged(int state) {
        }
    };

    @Override
    public void initPush(Context context, String loginName, Map<String, PushConfig> configs) {
        PushClient.getInstance(context).initialize();
        PushClient.getInstance(context).turnOnPush(IGNORED);
    }

    @Override
    public void setAlias(Context context, String loginName) {
        PushClient.getInstance(context).bindAlias(loginName, IGNORED);
    }

    @Override
    public void removeAlias(Context context, String loginName) {
        PushClient.getInstance(context).unBindAlias(loginName, IGNORED);
    }

    @Override
    public void resumePush(Context context) {
        PushClient.getInstance(context).turnOnPush(IGNORED);
    }

    @Override
    public void pausePush(Context context) {
        PushClient.getInstance(context).turnOffPush(IGNORED);
    }

    /**
     * The SDK has no call for this.
     */
    @Override
    public void clearNotifications(Context context) {
    }

    /**
     * The channel shows its notifications itself; the SDK has no call for this.
     */
    @Override
    public void showNotification(Context context, int icon, int bigIcon, int code, int channelType, String uid) {
    }

    /**
     * Pushes are sent by the server; the SDK has no call for this.
     */
    @Override
    public void sendMessage(Context context, Object message) {
    }
}
