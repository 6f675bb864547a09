/* Stand-in for Qiniu's UploadManager (stubs/): small working replacement. Sends the file as one multipart POST (fields token, key, file) to the zone's upload host with OkHttp;
   the JVM proxy settings decide where that host is reached. put() works on a background thread and calls complete() on the main thread. */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class UploadManager {
    private final Configuration config;
    private final OkHttpClient client;

    public UploadManager(Configuration config) {
        this.config = config;
        this.client = new OkHttpClient.Builder()
                .connectTimeout(config.connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(config.responseTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(config.responseTimeout, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Every file goes up in one request with no retry here, whereas Qiniu's SDK splits large files
     * into resumable blocks and retries failed requests.
     */
    public void put(final File file, final String key, final String token, final UpCompletionHandler handler, final UploadOptions options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ResponseInfo info = syncPut(file, key, token, options);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handler.complete(key, info, info.response);
                    }
                });
            }
        }, "qiniu-upload").start();
    }

    /** Blocks until the server answers. */
    public ResponseInfo syncPut(File file, String key, String token, UploadOptions options) {
        if (cancelled(options)) {
            return new ResponseInfo(ResponseInfo.CANCELLED, "cancelled by user", null);
        }
        String mimeType = options != null && options.mimeType != null ? options.mimeType : "application/octet-stream";
        // A null token is sent as an empty field instead of being refused before any request, as
        // Qiniu's SDK does.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", token == null ? "" : token);
        if (key != null) {
            body.addFormDataPart("key", key);
        }
        body.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(mimeType), file));
        Request request = new Request.Builder().url(config.zone.upHost()).post(body.build()).build();

        ResponseInfo info;
        try (Response response = client.newCall(request).execute()) {
            String text = response.body() == null ? "" : response.body().string();
            JSONObject json = parse(text);
            String error = null;
            if (!response.isSuccessful()) {
                error = json != null && json.has("error") ? json.optString("error") : "HTTP " + response.code() + " " + response.message();
            } else if (json == null) {
                error = "reply is not JSON";
            }
            info = new ResponseInfo(response.code(), error, json);
        } catch (IOException e) {
            info = new ResponseInfo(ResponseInfo.NETWORK_ERROR, String.valueOf(e.getMessage()), null);
        }
        if (cancelled(options)) {
            return new ResponseInfo(ResponseInfo.CANCELLED, "cancelled by user", null);
        }
        // The progress handler hears only 1.0, once, after a successful reply, where Qiniu's SDK
        // reports progress while the bytes are being sent.
        if (info.isOK() && options != null && options.progressHandler != null) {
            options.progressHandler.progress(key, 1.0);
        }
        return info;
    }

    private static boolean cancelled(UploadOptions options) {
        return options != null && options.cancellationSignal != null && options.cancellationSignal.isCancelled();
    }

    private static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }
}
