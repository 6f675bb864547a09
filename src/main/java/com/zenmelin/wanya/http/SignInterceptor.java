/*
 * Adds signing headers to outgoing OkHttp requests once a user secret key is stored. The body is
 * read into a string. Md5Utils.sign then combines the access token, the current timestamp, the
 * secret key and the body into the sign header. That header goes out with the token, the timestamp
 * and fixed platform, version and environment headers. Without a secret key the request passes
 * unchanged.
 */
package com.zenmelin.wanya.http;

import android.support.annotation.NonNull;

import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.http.b.Md5Utils;
import com.zenmelin.wanya.manager.ProfileStorageUtil;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wolf.common.util.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

public class SignInterceptor implements Interceptor {

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request srcRequest = chain.request();
        Request newRequest = signRequest(srcRequest);
        return chain.proceed(newRequest);
    }

    private Request signRequest(Request srcRequest) {
        String secretKey = ProfileStorageUtil.getUserSecretKey();
        // No stored secret key means no headers at all, not even platform or version.
        if (secretKey == null) {
            return srcRequest;
        }

        // The body text is part of the signature; an absent body or a failed read signs as the
        // empty string.
        String bodyParam = readRequestBody(srcRequest);
        Logger.d("Body", (Object) bodyParam);
        // One timestamp string is used for both the signature and its header, so the two always
        // match.
        String timestamp = String.valueOf(AppController.get().getSystemCurrentTime());
        String access_token = UserManager.getInstance().getAccessToken();
        String sign = Md5Utils.sign(access_token, timestamp, secretKey, bodyParam);
        return srcRequest.newBuilder()
                .addHeader("timestamp", timestamp)
                .addHeader("access_token", access_token)
                .addHeader("sign", sign)
                .addHeader("platform", "android")
                .addHeader("versionNo", AppHelper.getVersionName())
                .addHeader("env", "release")
                .build();
    }

    private String readRequestBody(Request request) {
        String bodyStr;
        try {
            Request copy = request.newBuilder().build();
            if (copy.body() == null) {
                bodyStr = "";
            } else {
                Buffer buffer = new Buffer();
                copy.body().writeTo(buffer);
                bodyStr = buffer.readUtf8();
            }
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
            bodyStr = "";
        }
        return bodyStr;
    }

}
