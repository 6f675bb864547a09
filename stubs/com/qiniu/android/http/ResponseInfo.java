/* Stand-in for Qiniu's ResponseInfo (stubs/): small working replacement, the outcome of one upload (HTTP status, error text, JSON reply). */
package com.qiniu.android.http;

import org.json.JSONObject;

public final class ResponseInfo {
    public static final int NETWORK_ERROR = -1;
    public static final int CANCELLED = -2;

    public final int statusCode;
    /** null on success. */
    public final String error;
    /** The server's JSON reply; null when there was none. */
    public final JSONObject response;

    public ResponseInfo(int statusCode, String error, JSONObject response) {
        this.statusCode = statusCode;
        this.error = error;
        this.response = response;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null && response != null;
    }

    public boolean isCancelled() {
        return statusCode == CANCELLED;
    }

    @Override
    public String toString() {
        return "ResponseInfo{statusCode=" + statusCode + ", error=" + error + ", response=" + response + "}";
    }
}
