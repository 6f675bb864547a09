/*
 * Keeps the app's update state: a version the user chose to skip, the newest known version and a
 * flag for showing the update prompt, all read from and written to ProfileStorageUtil.
 * checkForUpdate reads the version info from OnlineConfig and uses handleVersionCheck to decide
 * whether the prompt should show. It then stores the newest version and posts the outcome on the
 * default EventBus. One shared instance is reached through getInstance.
 */
package com.zenmelin.wanya.manager;

import android.support.annotation.NonNull;

import com.zenmelin.wanya.event.RoleBean;
import com.zenmelin.wanya.event.UpdateState;
import com.zenmelin.wanya.http.result.OnlineResponse;
import com.zenmelin.wanya.http.result.UpdateResponse;
import com.zenmelin.wanya.util.AppHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * App升级管理器
 */

public class AppUpdateManager {

    private static final String TAG = "UpdateManager";

    /**
     * Set on every call to checkForUpdate, including calls that go no further because a check is
     * already running.
     */
    private long lastCheckTime;
    /**
     * True while checkForUpdate runs; compareAndSet lets only one caller in at a time, and callers
     * that lose the race return without posting anything.
     */
    private AtomicBoolean checking = new AtomicBoolean();

    // 私有化构造方法
    private AppUpdateManager() { }

    /**
     * 保存设置过的版本号, 不再提示用户升级
     * @param version 版本号
     */
    public void saveVersion(String version) {
        ProfileStorageUtil.setUserIgnoreVersion(version);
    }

    /**
     * 获取保存的设置过的版本号
     */
    public String getSavedVersion() {
        return ProfileStorageUtil.getUserIgnoreVersion();
    }

    /**
     * 获取保存的最新版本号
     */
    public String getLatestVersion() {
        return ProfileStorageUtil.getUserLatestVersion();
    }

    /**
     * 更改保存的最新版本号
     * @param version 版本号
     */
    public void saveLatestVersion(String version) {
        ProfileStorageUtil.setUserLatestVersion(version);
    }

    /**
     * 是否显示升级提示 UI
     */
    public boolean isUpdatePrompted() {
        return ProfileStorageUtil.isUserHasNewVersion();
    }

    /**
     * 设置是否显示升级提示 UI
     */
    public void setUpdatePrompted(boolean prompted) {
        ProfileStorageUtil.setUserHasNewVersion(prompted);
    }

    /**
     * 版本号检测和逻辑，操作本地储存的一个版本号（白名单版本号）
     * @param latestVersion 服务器推送过来的最新版本号
     * @param forceUpdate   是否强制加档的标识
     */
    public void handleVersionCheck(@NonNull String latestVersion, boolean forceUpdate) {
        // With a forced update the prompt flag is cleared and neither the skipped version nor the
        // installed version is looked at.
        if (forceUpdate) {
            // 强制升级，不检测白名单
            setUpdatePrompted(false);
        } else {
            String currentVersion = AppHelper.getVersionName();
            // Versions compare part by part between the dots, numeric parts by value, so "1.10.0"
            // is above "1.9.0". The prompt is set only when the server version is above both the
            // version saved by saveVersion and the installed one.
            if (AppHelper.compareVersions(latestVersion, getSavedVersion()) > 0) {
                if (AppHelper.compareVersions(latestVersion, currentVersion) > 0) {
                    setUpdatePrompted(true);
                } else {
                    setUpdatePrompted(false);
                }
            } else {
                // 服务器的版本不高于已保存的版本
                setUpdatePrompted(false);
            }
        }
    }

    /**
     * Holder class: the JVM creates the instance when getInstance first touches this class, and
     * class initialisation runs only once even with several threads.
     */
    private static class InstanceHolder {
        static AppUpdateManager instance = new AppUpdateManager();
    }

    public static AppUpdateManager getInstance() {
        return InstanceHolder.instance;
    }

    public void checkForUpdate() {
        lastCheckTime = System.currentTimeMillis();
        if (checking.compareAndSet(false, true)) {
            // A null version, or one not newer than the installed app, takes the else branch,
            // which posts an UpdateState with updateAvailable false.
            OnlineResponse.Version ver = OnlineConfig.getInstance().getVersion();
            if (ver != null && AppHelper.isNewerVersion(ver.currVer)) {
                UpdateResponse.Update update = new UpdateResponse.Update();
                update.url = ServerUrls.getInstance().getPackageUrl(ver.currVer);
                // updateAvailable below repeats the test that let this branch run.
                update.forceUpdate = AppHelper.isNewerVersion(ver.currVer, ver.forceVer);
                update.updateAvailable = AppHelper.isNewerVersion(ver.currVer);
                update.versionNo = ver.currVer;
                update.description = ver.description;
                // The prompt flag is worked out before the latest version is saved, so it is
                // already set when the events below go out.
                handleVersionCheck(update.versionNo, update.forceUpdate);
                saveLatestVersion(update.versionNo);
                // Posted sticky so a subscriber that registers later still gets the last result;
                // the RoleBean event is posted only on this branch.
                EventBus.getDefault().postSticky(new UpdateState(update));
                EventBus.getDefault().post(new RoleBean());
                checking.set(false);
            } else {
                checking.set(false);
                UpdateResponse.Update update = new UpdateResponse.Update();
                update.updateAvailable = false;
                EventBus.getDefault().postSticky(new UpdateState(update));
            }
        }
    }
}
