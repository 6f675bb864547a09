/*
 * Resolves the base addresses for HTTP, the API, static files and the socket, and caches the HTTP,
 * API and socket values on first use. Apps on an audit channel, which is the current channel and
 * version pair found in OnlineConfig's audit list, get the review server instead of the main one.
 * reset clears the caches so the next getter calls resolve again.
 */
package com.zenmelin.wanya.manager;

import android.text.TextUtils;
import android.util.Log;

import com.zenmelin.wanya.http.result.OnlineResponse;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wolf.common.util.Logger;

import java.util.List;

public class ServerUrls {
    private static final String auditUrl = "http://review-server.example";
    private static final String auditHost = "review-server.example";
    private static final String auditPort = "8080";
    private static final String apiVersion = "v1";

    /**
     * Null until the matching getter first runs, and cleared again by reset.
     */
    private String httpUrl;
    private String apiUrl;
    private String socketUrl;

    public static ServerUrls getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final ServerUrls instance = new ServerUrls();
    }

    private ServerUrls() {
    }

    private static final String onlineApiUrl = "http://main-server.example";

    /**
     * 基础http地址.
     */
    public String getHttpUrl() {
        String httpUrl;
        // A cached value wins, so a later change in audit status has no effect until reset. The
        // format call produces the base, a colon, the port and a trailing slash.
        if (!TextUtils.isEmpty(this.httpUrl)) {
            httpUrl = this.httpUrl;
        } else {
            if (isAuditChannel()) {
                httpUrl = String.format("%s:%s/", auditUrl, auditPort);
            } else {
                httpUrl = String.format("%s:%s/", onlineApiUrl, "8080");
            }
        }
        if (OnlineConfig.debugEnabled) {
            Log.d(OnlineConfig.TAG, "http url location:" + httpUrl);
        }
        this.httpUrl = httpUrl;
        return this.httpUrl;
    }

    public String getApiUrl() {
        String apiUrl;
        if (!TextUtils.isEmpty(this.apiUrl)) {
            apiUrl = this.apiUrl;
        } else {
            if (isAuditChannel()) {
                apiUrl = auditUrl;
            } else {
                apiUrl = onlineApiUrl;
            }
        }
        if (OnlineConfig.debugEnabled) {
            Log.d(OnlineConfig.TAG, "api url location:" + apiUrl);
        }
        this.apiUrl = apiUrl;
        return this.apiUrl;
    }

    public String getPackageUrl(String version) {
        // The version string becomes the APK file name under the package path of the API address.
        return String.format("%s/wanya/android/pkg/%s.apk", getApiUrl(), version);
    }

    /**
     * 静态资源根地址
     */
    private String staticBaseUrl() {
        // Static files always use the main server, whatever the audit status.
        String url = onlineApiUrl;
        if (OnlineConfig.debugEnabled) {
            Log.d(OnlineConfig.TAG, "static url location:" + url);
        }
        return url;
    }
    /**
     * 静态文件路径转换为完整路径
     *
     * @param relativePath 相对路径, e.g. xxx/xx.png
     */
    public String buildStaticUrl(String relativePath) {
        return staticBaseUrl() + "/" + relativePath;
    }

    /**
     * 游戏静态文件路径转换为完整路径
     *
     * @param relativePath 相对路径, e.g. avatar/avatar_cowherd.gif
     */
    public String buildWanyaUrl(String relativePath) {
        return staticBaseUrl() + "/wanya/" + relativePath;
    }

    /**
     * @param relativePath 相对路径，比如：account/login
     * @return http://url/wanya/account/login
     */
    public String getWanyaUrl(String relativePath) {
        String result;
        // Both conditions compare two different fixed literals, so the result always comes from
        // the last branch.
        if ("debug".equalsIgnoreCase("release")) {
            result = "http://203.0.113.20/wanya/" + relativePath;
            if (OnlineConfig.debugEnabled) Logger.d(OnlineConfig.TAG, (Object) result);
        } else if ("beta".equalsIgnoreCase("release")) {
            result = "http://203.0.113.10/wanya/" + relativePath;
            if (OnlineConfig.debugEnabled) Logger.d(OnlineConfig.TAG, (Object) result);
        } else {
            result = "http://main-server.example/wanya/" + relativePath;
            if (OnlineConfig.debugEnabled) Logger.d(OnlineConfig.TAG, (Object) result);
        }
        return result;
    }

    public String getSocketUrl() {
        String url;
        if (!TextUtils.isEmpty(this.socketUrl)) {
            url = this.socketUrl;
        } else {
            if (isAuditChannel()) {
                url = this.socketUrl = "review-server.example";
            } else {
                // Used when not on an audit channel. An empty result is not kept, because the
                // cache check uses isEmpty, so the next call asks again.
                url = ProfileStorageUtil.getAppSettingsLogicUrl();
            }
        }
        if (OnlineConfig.debugEnabled) {
            Log.d(OnlineConfig.TAG, "socket url location:" + url);
        }
        this.socketUrl = url;
        return url;
    }

    public boolean isAuditChannel() {
        String version = AppHelper.getVersionName();
        String channel = AppHelper.getChannelName();
        List<OnlineResponse.ChannelAudit> audits = OnlineConfig.getInstance().getChannelAudits();
        OnlineResponse.ChannelAudit audit = new OnlineResponse.ChannelAudit(channel, version);
        // Matching depends on ChannelAudit's equals between the built pair and the stored entries.
        return audits != null && audits.contains(audit);
    }

    public void reset() {
        socketUrl = null;
        httpUrl = null;
        apiUrl = null;
    }
}
