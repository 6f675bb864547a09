package com.zenmelin.wanya.manager;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.reactivestreams.Publisher;

/**
 * 服务器状态检查. The start gates (login and main screen) ask it after the online config is
 * refreshed; false together with a passed closeT shows the maintenance notice.
 */
public class ServerStatusManager {

    private static volatile ServerStatusManager instance;

    private OkHttpClient client;

    private ServerStatusManager() {
    }

    public static ServerStatusManager getInstance() {
        if (instance == null) {
            synchronized (ServerStatusManager.class) {
                if (instance == null) {
                    instance = new ServerStatusManager();
                }
            }
        }
        return instance;
    }

    /**
     * Emits true when the HTTP server answers a request on its base address, whatever the status
     * code, and false when no answer comes. It never errors, so the callers' retry does not loop
     * while the server is down.
     */
    public Publisher<Boolean> checkStatus() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
        return Flowable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Request request = new Request.Builder().get()
                        .url(ServerUrls.getInstance().getHttpUrl())
                        .build();
                try {
                    Response response = client.newCall(request).execute();
                    response.close();
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        });
    }
}
