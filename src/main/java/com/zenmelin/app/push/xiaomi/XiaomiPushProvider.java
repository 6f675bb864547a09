/*
 * Connects the push interface to the MiPushClient SDK. initPush registers with the app id and key
 * from configs, and the other calls go straight to the SDK without keeping any state here.
 */
package com.zenmelin.app.push.xiaomi;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.zenmelin.app.push.PushConfig;
import com.zenmelin.app.push.PushProvider;

import java.util.Map;

/**
 * 小米推送通道
 */
public class XiaomiPushProvider implements PushProvider {

    @Override
    public void initPush(Context context, String loginName, Map<String, PushConfig> configs) {
        // Only the "xiaomi" entry is read; the other vendors' entries in configs are ignored.
        PushConfig config = configs.get("xiaomi");
        MiPushClient.registerPush(context, config.appId, config.appKey);
    }

    @Override
    public void setAlias(Context context, String loginName) {
        // The login name is the alias, and removeAlias must get the same name to undo it.
        MiPushClient.setAlias(context, loginName, null);
    }

    @Override
    public void removeAlias(Context context, String loginName) {
        MiPushClient.unsetAlias(context, loginName, null);
    }

    @Override
    public void resumePush(Context context) {
        MiPushClient.resumePush(context, null);
    }

    @Override
    public void pausePush(Context context) {
        MiPushClient.pausePush(context, null);
    }

    @Override
    public void clearNotifications(Context context) {
        // Calls the SDK's clear call with no notification id, so nothing here picks a single
        // notification.
        MiPushClient.clearNotification(context);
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
