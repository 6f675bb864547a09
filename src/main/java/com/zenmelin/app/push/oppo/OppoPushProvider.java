package com.zenmelin.app.push.oppo;

import android.content.Context;

import com.zenmelin.app.push.PushConfig;
import com.zenmelin.app.push.PushProvider;

import java.util.Map;

/**
 * OPPO推送通道. The app talks to the HeyTap SDK (com.heytap.mcssdk.a_2) directly: on OPPO its
 * registration id is sent to the server as the alias (LoginModelImpl.bindAlias,
 * HomePresenter2.onResume), so there is no alias to set here. The SDK stand-in offers no register,
 * pause or resume call, so these do nothing.
 */
public class OppoPushProvider implements PushProvider {

    @Override
    public void initPush(Context context, String loginName, Map<String, PushConfig> configs) {
    }

    @Override
    public void setAlias(Context context, String loginName) {
    }

    @Override
    public void removeAlias(Context context, String loginName) {
    }

    @Override
    public void resumePush(Context context) {
    }

    @Override
    public void pausePush(Context context) {
    }

    @Override
    public void clearNotifications(Context context) {
    }

    @Override
    public void showNotification(Context context, int icon, int bigIcon, int code, int channelType, String uid) {
    }

    @Override
    public void sendMessage(Context context, Object message) {
    }
}
