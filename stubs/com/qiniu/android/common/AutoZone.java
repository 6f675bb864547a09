/* Stand-in for Qiniu's AutoZone (stubs/): small working replacement; names the one upload host that UploadManager posts to. */
package com.qiniu.android.common;

public final class AutoZone {
    /** A host name, not an address: runs and tests route it to a local server through http.proxyHost/http.proxyPort. */
    public static final AutoZone autoZone = new AutoZone("http://upload.qiniu.example/");

    private final String upHost;

    private AutoZone(String upHost) {
        this.upHost = upHost;
    }

    public String upHost() {
        return upHost;
    }
}
