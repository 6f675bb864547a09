/*
 * Whether a push shows in the notification bar or passes through.
 */
package com.zenmelin.app.push;

public enum PushDisplayType {

    /**
     * 通知栏展示通知
     */
    NOTIFICATION,

    /**
     * 透传消息
     */
    THROUGH

}
