/*
 * Two separate rate limits, session and popup, each kept as a count and an end time in
 * ProfileStorageUtil. shouldShowX returns true only when that limit is capped: the stored count is
 * at least 5 and the current time is before the end time. A zero count starts a new window of
 * 180000 from now. Once that window passes, the count resets to zero and a new window starts.
 * countX increments the static copy, which shouldShowX refreshes from storage, so calling
 * shouldShowX before countX keeps the two in step.
 */
package com.zenmelin.wanya.util;

import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.manager.ProfileStorageUtil;

/**
 * 用于限制用户在一段时间内执行某种操作的次数的工具类
 */
public class ActionThrottle {

    private static int popupCount = 0;
    private static int sessionCount = 0;

    private ActionThrottle() {
        popupCount = 0;
        sessionCount = 0;
    }

    /**
     * Past the end time, the count resets and a new window starts; otherwise the second time check
     * is false, so the result depends on the count alone.
     */
    public static boolean isSessionCapped() {
        // 当前时间超过了有效期，重置session和expiry，然后返回还未capped的结果
        if (AppController.get().getSystemCurrentTime() >= ProfileStorageUtil.getVerificationCodeLimitEndTime()) {
            resetSession();
            return false;
        }

        // 当前已经在有效期内，检查是否超过了次数限制
        return AppController.get().getSystemCurrentTime() >= ProfileStorageUtil.getVerificationCodeLimitEndTime() || getSessionCount() >= 5;
    }

    private static int getSessionCount() {
        return ProfileStorageUtil.getVerificationCodeLimitCount();
    }

    private static void setSessionExpiry() {
        ProfileStorageUtil.setVerificationCodeLimitEndTime(AppController.get().getSystemCurrentTime() + 180000L);
    }

    public static boolean shouldShowSession() {
        sessionCount = getSessionCount();
        // The window starts from the first check made with a zero count, not from the first
        // countSession call.
        if (sessionCount == 0) {        // 没有计数，设置当前时间的expiry，返回未capped
            setSessionExpiry();
            return false;
        }

        return isSessionCapped();       // 有计数，检查是否capped
    }

    public static void countSession() {
        // Counts up from the last value read by shouldShowSession or set by resetSession; the
        // fifth call stores 5, which caps the session until the window ends.
        ++sessionCount;
        ProfileStorageUtil.setVerificationCodeLimitCount(sessionCount);
    }

    private static boolean isPopupCapped() {
        // 当前时间超过了有效期，重置session和expiry，然后返回还未capped的结果
        if (AppController.get().getSystemCurrentTime() >= ProfileStorageUtil.getLoginLimitEndTime()) {
            resetPopup();
            return false;
        }

        // 当前已经在有效期内，检查是否超过了次数限制
        return AppController.get().getSystemCurrentTime() >= ProfileStorageUtil.getLoginLimitEndTime() || ProfileStorageUtil.getLoginLimitCount() >= 5;
    }

    private static int getPopupCount() {
        return ProfileStorageUtil.getLoginLimitCount();
    }

    private static void setPopupExpiry() {
        ProfileStorageUtil.setLoginLimitEndTime(AppController.get().getSystemCurrentTime() + 180000L);
    }

    /**
     * Same flow as shouldShowSession, but using the login-limit count and end time.
     */
    public static boolean shouldShowPopup() {
        popupCount = getPopupCount();
        if (popupCount == 0) {        // 没有计数，设置当前时间的expiry，返回未capped
            setPopupExpiry();
            return false;
        }

        return isPopupCapped();       // 有计数，检查是否capped
    }

    public static void countPopup() {
        ++popupCount;
        ProfileStorageUtil.setLoginLimitCount(popupCount);
    }

    /**
     * Sets the count back to zero and starts a new window right away.
     */
    public static void resetPopup() {
        popupCount = 0;
        ProfileStorageUtil.setLoginLimitCount(0);
        setPopupExpiry();
    }

    public static void resetSession() {
        sessionCount = 0;
        ProfileStorageUtil.setVerificationCodeLimitCount(0);
        setSessionExpiry();
    }
}
