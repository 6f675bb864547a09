/*
 * Keeps one lazily built OkHttp client in a double-checked singleton and sends blocking GET
 * requests through it. Each request method builds a Request, executes it on the calling thread and
 * hands back the raw Response, so the caller must close it and keep these calls off the main
 * thread.
 */
package com.zenmelin.wolf.common.communication.net;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpManager {

    public static final int HTTP_OK = 200;
    public static final int HTTP_CREATED = 201;
    public static final int HTTP_UNAUTHORIZED = 401;
    public static final int HTTP_FORBIDDEN = 403;
    public static final int HTTP_NOT_FOUND = 404;

    /**
     * Volatile so that the unlocked read in getInstance never sees a partly constructed instance.
     */
    private static volatile  HttpManager _instance;

    private OkHttpClient client;

    private HttpManager() {
        initClient();
    }

    private void initClient() {
        // All three timeouts are 30 seconds. OkHttp may retry a failed connection before the call
        // fails with an IOException.
        client = new OkHttpClient.Builder()
                .readTimeout(30000L, TimeUnit.MILLISECONDS)
                .connectTimeout(30000L, TimeUnit.MILLISECONDS)
                .writeTimeout(30000L, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .build();
    }

    public static HttpManager getInstance() {
        if (_instance == null) {
            synchronized (HttpManager.class) {
                if (_instance == null) {
                    _instance = new HttpManager();
                }
            }
        }
        return _instance;
    }

    public Response requestEmpty() throws IOException {
        Request request = new Request.Builder()
                .get()
                .url("")
                .build();

        return client.newCall(request).execute();
    }

    public Response getLatestVersion() throws IOException {
        Request request = new Request.Builder()
                .get()
                .url("http://api.fir.im/apps/latest/YOUR_APP_ID?api_token=YOUR_API_TOKEN&type=android")
                .build();

        return client.newCall(request).execute();
    }

}
