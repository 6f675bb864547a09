/*
 * Defines the operations every push channel implementation offers, from start-up and alias
 * handling to pausing, notification control and sending.
 */
package com.zenmelin.app.push;

import android.content.Context;

import java.util.Map;

/**
 * PushManager implements this too and forwards each call to the chosen provider, so callers can
 * use the manager in place of a provider.
 */
public interface PushProvider {

    /**
     * 初始化推送通道
     */
    void initPush(Context context, String loginName, Map<String, PushConfig> configs);

    /**
     * 设置推送的别名
     */
    void setAlias(Context context, String loginName);

    /**
     * 移除某账号当前推送的别名。
     *
     * @param context  上下文对象。
     * @param loginName 需要移除别名的帐号名
     */
    void removeAlias(Context context, String loginName);

    /**
     * 恢复推送
     */
    void resumePush(Context context);

    /**
     * 暂停推送
     */
    void pausePush(Context context);

    /**
     * 清空通知栏通知
     */
    void clearNotifications(Context context);

    /**
     * 在通道通知栏显示
     */
    void showNotification(Context context, int icon, int bigIcon, int code, int channelType, String uid);

    /**
     * 发送推送
     */
    void sendMessage(Context context, Object message);

}
