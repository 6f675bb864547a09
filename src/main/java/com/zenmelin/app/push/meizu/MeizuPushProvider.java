package com.zenmelin.app.push.meizu;

import android.content.Context;

import com.meizu.cloud.pushsdk.PushManager;
import com.zenmelin.app.push.PushConfig;
import com.zenmelin.app.push.PushProvider;

import java.util.Map;

/**
 * 魅族推送通道. Alias and switch calls need the app id and key again, so initPush keeps them.
 */
public class MeizuPushProvider implements PushProvider {

    private PushConfig config;

    @Override
    public void initPush(Context context, String loginName, Map<String, PushConfig> configs) {
        config = configs.get("meizu");
        PushManager.register(context, config.appId, config.appKey);
    }

    @Override
    public void setAlias(Context context, String loginName) {
        PushManager.subScribeAlias(context, config.appId, config.appKey, PushManager.getPushId(context), loginName);
    }

    @Override
    public void removeAlias(Context context, String loginName) {
        PushManager.unSubScribeAlias(context, config.appId, config.appKey, PushManager.getPushId(context), loginName);
    }

    @Override
    public void resumePush(Context context) {
        PushManager.switchPush(context, config.appId, config.appKey, PushManager.getPushId(context), true);
    }

    @Override
    public void pausePush(Context context) {
        PushManager.switchPush(context, config.appId, config.appKey, PushManager.getPushId(context), false);
    }

    @Override
    public void clearNotifications(Context context) {
        PushManager.clearNotification(context);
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
