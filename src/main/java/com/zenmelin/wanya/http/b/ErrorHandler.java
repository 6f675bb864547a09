/*
 * Turns low-level network and parsing failures into user-facing errors in two parallel ways.
 * toUserError wraps a failure in a RequestException that carries a display message. handleError
 * shows the same message as a centered toast and reports whether it did. Both test the same five
 * exception families in the same order, so a change to one chain needs the matching change in the
 * other. Connection refusal, RxJava's missing-onError wrapper, timeouts and a shut-down HTTP/2
 * connection share the network error text, while JSON and protobuf parse failures share the
 * parse-error text.
 */
package com.zenmelin.wanya.http.b;

import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.protobuf.InvalidProtocolBufferException;
import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.manager.AppConstants;
import com.zenmelin.wolf.common.util.ToastUtils;

import java.net.ConnectException;
import java.util.concurrent.TimeoutException;

public class ErrorHandler {

    private ErrorHandler() {}

    /**
     * Any type outside the five families comes back unchanged, so callers get either a
     * RequestException or the original throwable. Given null, it returns null.
     */
    public static Throwable toUserError(Throwable throwable) {
        RequestException userError = null;
        if (throwable instanceof ConnectException) {
            // 重连拒绝，表示服务器不在 !
            userError = new RequestException(AppConstants.getNetworkErrorText());
        } else if (throwable instanceof JsonIOException
                || throwable instanceof JsonSyntaxException
                || throwable instanceof JsonParseException
                || throwable instanceof InvalidProtocolBufferException) {
            userError = new RequestException("数据解析异常");
        } else if (throwable instanceof io.reactivex.exceptions.OnErrorNotImplementedException) {
            userError = new RequestException(AppConstants.getNetworkErrorText());
        } else if (throwable instanceof TimeoutException) {
            userError = new RequestException(AppConstants.getNetworkErrorText());
        } else if (throwable instanceof okhttp3.internal.http2.ConnectionShutdownException) {
            userError = new RequestException(AppConstants.getNetworkErrorText());
        }
        return userError == null ? throwable : userError;
    }

    /**
     * 错误处理。
     *
     * @param throwable 异常
     *
     * @return true，已处理完成；false，未处理的错误
     */
    public static boolean handleError(Throwable throwable) {

        // Stays false, and nothing is shown, for any other type or for null, which leaves the
        // caller to deal with it.
        boolean isError = false;
        if (throwable instanceof ConnectException) {
            // 重连拒绝，表示服务器不在 !
            ToastUtils.showCenterAt(AppController.getContext(), AppConstants.getNetworkErrorText());
            isError = true;
        } else if (throwable instanceof JsonIOException
                || throwable instanceof JsonSyntaxException
                || throwable instanceof JsonParseException
                || throwable instanceof InvalidProtocolBufferException) {
            ToastUtils.showCenterAt(AppController.getContext(), "数据解析异常");
            isError = true;
        } else if (throwable instanceof io.reactivex.exceptions.OnErrorNotImplementedException) {
            ToastUtils.showCenterAt(AppController.getContext(), AppConstants.getNetworkErrorText());
            isError = true;
        } else if (throwable instanceof TimeoutException) {
            ToastUtils.showCenterAt(AppController.getContext(), AppConstants.getNetworkErrorText());
            isError = true;
        } else if (throwable instanceof okhttp3.internal.http2.ConnectionShutdownException) {
            ToastUtils.showCenterAt(AppController.getContext(), AppConstants.getNetworkErrorText());
            isError = true;
        }
        return isError;
    }


}
