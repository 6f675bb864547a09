package com.zenmelin.wanya.manager;

import android.text.TextUtils;

import com.zenmelin.wanya.module.basic.bean.User;
import com.zenmelin.wanya.module.basic.bean.UserRecord;

/**
 * The signed-in user's session: access token, user id and profile. Token, id and profile are
 * written through to ProfileStorageUtil, so a restart keeps the login; the game record lives in
 * the profile's userStat. Logout wipes the stored copies with ProfileStorageUtil.clear() and the
 * in-memory ones with clear().
 */
public class UserManager {

    private String accessToken;
    private String userId;
    private User user;

    /** 登录时服务端要求上传头像 */
    private boolean needAvatar;
    private int singleStep;
    private int badgeCount;

    private static class InstanceHolder {
        static UserManager instance = new UserManager();
    }

    /**
     * Loads the stored session, so ProfileStorageUtil.init must have run before the first
     * getInstance().
     */
    private UserManager() {
        accessToken = ProfileStorageUtil.getUserToken();
        userId = ProfileStorageUtil.getUserId();
        user = ProfileStorageUtil.getUser();
    }

    public static UserManager getInstance() {
        return InstanceHolder.instance;
    }

    public static UserManager get() {
        return getInstance();
    }

    /**
     * Logged in while an access token is held; login stores it and logout clears it.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(accessToken);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        ProfileStorageUtil.setUserToken(accessToken);
    }

    public void setAgoraToken(String agoraToken) {
        ProfileStorageUtil.setUserAgoraToken(agoraToken);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        ProfileStorageUtil.setUserId(userId);
    }

    public String getUid() {
        return getUserId();
    }

    public String getSelfUserId() {
        return getUserId();
    }

    /**
     * Never null: without a stored user this is an empty User.
     */
    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
        ProfileStorageUtil.setUser(user);
    }

    /**
     * The user's game record, kept as the profile's userStat; null until login or the socket
     * validation sets it.
     */
    public UserRecord getUserRecord() {
        return user.userStat;
    }

    public void setUserRecord(UserRecord record) {
        user.userStat = record;
        setUser(user);
    }

    /**
     * Diamonds, coins and items of the user.
     */
    public InventoryManager getInventory() {
        return InventoryManager.getInstance();
    }

    public boolean needsAvatarUpload() {
        return needAvatar;
    }

    public void setNeedAvatar(boolean needAvatar) {
        this.needAvatar = needAvatar;
    }

    public void setSingleStep(int singleStep) {
        this.singleStep = singleStep;
    }

    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }

    /**
     * Drops the in-memory session and the inventory. The stored copies are wiped separately by
     * ProfileStorageUtil.clear().
     */
    public void clear() {
        accessToken = null;
        userId = null;
        user = new User();
        needAvatar = false;
        singleStep = 0;
        badgeCount = 0;
        InventoryManager.getInstance().clear();
    }
}
