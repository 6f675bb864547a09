/*
 * Lazily builds one shared ApiService for the app's HTTP API. The first api() call creates the
 * singleton, which reads the base URL from ServerUrls. That call then builds Retrofit with Gson
 * conversion, asynchronous RxJava2 call adapters and the OkHttp client below. Later calls return
 * the same ApiService, so a base URL changed afterwards in ServerUrls is not picked up.
 */
package com.zenmelin.wanya.http;

import com.zenmelin.wanya.http.service.ApiService;
import com.zenmelin.wanya.manager.ServerUrls;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private static final String TAG = "LrsHttpClient";

    /**
     * Static but assigned only in the private constructor, so it is read from ServerUrls once per
     * process.
     */
    private static String baseUrl = null;

    //save single instance
    private static volatile RetrofitClient instance;

    private ApiService apiService;

    private RetrofitClient() {
        baseUrl = ServerUrls.getInstance().getHttpUrl();
    }

    private static RetrofitClient getInstance() {
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }

    private ApiService createApiService() {
        // Built on first use and reused for every later api() call.
        if (apiService == null) {
            // createAsync makes calls run on OkHttp's own threads rather than on the subscribing
            // thread.
            apiService = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                    .client(createHttpClient())
                    .baseUrl(baseUrl)
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }

    public static ApiService api() {
        return getInstance().createApiService();
    }

    /**
     * Called once per ApiService. Every request then passes through SignInterceptor, and every
     * response through LoggingInterceptor (401 logs out).
     */
    private OkHttpClient createHttpClient() {
        // Read, write and connect each time out after 30 seconds, and OkHttp retries failed
        // connections.
        return new OkHttpClient.Builder()
                .addInterceptor(new SignInterceptor())
                .addInterceptor(new LoggingInterceptor(TAG))
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
    }
}
