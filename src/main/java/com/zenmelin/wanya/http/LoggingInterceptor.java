/*
 * OkHttp interceptor that lets each request proceed unchanged and inspects only the response
 * status. 201, 403 and 404 are just logged under the tag. A 401 posts work to the main thread
 * that, when a user id is present, shows a toast and logs out. The original response is always
 * returned, and exceptions during inspection are printed, not thrown.
 */
package com.zenmelin.wanya.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wolf.common.util.Logger;
import com.zenmelin.wolf.common.util.ToastUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggingInterceptor implements Interceptor {

    public static final String TAG = "LrsHttpClient";

    private String tag;

    private Handler handler;

    /**
     * Created lazily on the first 401 and bound to the main looper, so the toast and logout run on
     * the UI thread.
     */
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public LoggingInterceptor(String tag) {
        // A null or empty tag falls back to TAG.
        this.tag = TextUtils.isEmpty(tag) ? TAG : tag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        return logResponse(response);
    }

    private Response logResponse(Response response) {
        try {
            // Only the status code is read, so the body stays unconsumed for whoever reads the
            // response next.
            Response copy = response.newBuilder().build();
            if (copy.code() == 201) {
                Logger.i(tag, "请求连接已创建");
            } else if (copy.code() == 401) {
                Logger.i(tag, "令牌非法");
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The user id check skips the toast and logout when no user is signed in.
                        if (!TextUtils.isEmpty(UserManager.getInstance().getUserId())) {
                            ToastUtils.showCenterAt(AppController.getContext(),
                                    "授权失效！0x1003");
                            AppHelper.logout(AppController.getContext());
                        }
                    }
                });
            } else if (copy.code() == 403) {
                Logger.i(tag, "禁止访问");
            } else if (copy.code() == 404) {
                Logger.i(tag, "请求地址不存在");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

}
