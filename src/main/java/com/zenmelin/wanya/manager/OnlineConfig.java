/*
 * Downloads a JSON configuration file and mirrors it into the "online_config" preferences, which
 * the typed getters then read. refresh runs fetchServerConfig, which makes a blocking HTTP call
 * when subscribed, then fetchAndSaveConfig, which reads the body. The body is checked to be valid
 * JSON, the old values are cleared, and each declared field of OnlineResponse is written under its
 * own name. Callers must subscribe to refresh and choose its schedulers. ServerUrls reads the
 * debug flag, the tag and the channel audit list from this class.
 */
package com.zenmelin.wanya.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.exception.ResponseException;
import com.zenmelin.wanya.http.SignInterceptor;
import com.zenmelin.wanya.http.result.OnlineResponse;
import com.zenmelin.wolf.common.util.HSON;
import com.zenmelin.wolf.common.util.Logger;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Publisher;

public class OnlineConfig {
    /**
     * Package-visible so ServerUrls can log under the same tag and test the same debug flag.
     */
    static final String TAG = "OnlineConfigAgent";
    static boolean debugEnabled = false;

    /**
     * Built on the first fetchServerConfig call and reused afterwards.
     */
    private OkHttpClient client;
    private final SharedPreferences prefs;

    private OnlineConfig() {
        prefs = AppController.getContext().getSharedPreferences("online_config", Context.MODE_PRIVATE);
    }

    public static OnlineConfig getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The holder class is initialized on the first getInstance call, and the JVM guarantees the
     * instance is created once.
     */
    private static class SingletonHolder {
        private static OnlineConfig instance = new OnlineConfig();
    }

    public void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /**
     * The "auditCh" value is a JSON array string, with "[]" when it is missing. A parse result of
     * null becomes an empty list, so callers never get null from this method.
     */
    List<OnlineResponse.ChannelAudit> getChannelAudits() {
        List<OnlineResponse.ChannelAudit> audits = HSON.parseToken(prefs.getString("auditCh", "[]"),
                new TypeToken<List<OnlineResponse.ChannelAudit>>() {
                });
        return audits == null ? Collections.<OnlineResponse.ChannelAudit>emptyList() : audits;
    }

    @Nullable
    public OnlineResponse.Version getVersion() {
        return HSON.parse(prefs.getString("version", "{}"), OnlineResponse.Version.class);
    }

    public <T> T getObject(String key, TypeToken<T> token) {
        return HSON.parseToken(prefs.getString(key, "{}"), token);
    }

    /**
     * Values under "closeT" are cast to long, so they must be a Long or the unboxing throws
     * ClassCastException. Other keys store Boolean, Integer, Long and String values as they are,
     * other objects as their toString text (a Double of 1.5 becomes "1.5"), and null removes the
     * key.
     */
    public void putValue(String key, Object value, boolean useApply) {
        SharedPreferences.Editor editor = prefs.edit();
        if ("closeT".equals(key)) {
            editor.putLong(key, (long) value);
        } else {
            if (value instanceof Boolean) {
                editor.putBoolean(key, (boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (int) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (long) value);
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value != null) {
                editor.putString(key, value.toString());
            } else {
                editor.remove(key);
            }
        }
        // commit writes synchronously and returns when done; apply writes in the background.
        if (useApply) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /**
     * Always writes with commit.
     */
    public void setValue(String name, Object value) {
        if (debugEnabled) {
            Log.d(TAG, "accept: field : name = " + name + "    value = " + value);
        }
        putValue(name, value, false);
    }

    private Flowable<ResponseBody> fetchServerConfig() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .addInterceptor(new SignInterceptor())
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build();
        }
        // The request runs with a blocking execute inside subscribe, on whatever thread
        // subscribes. Exceptions thrown here reach subscribers as onError.
        return Flowable.create(new FlowableOnSubscribe<ResponseBody>() {
            @Override
            public void subscribe(FlowableEmitter<ResponseBody> emitter) throws Exception {
                try {
                    if (debugEnabled) {
                        Log.d(TAG, "配置文件地址: " + "http://main-server.example/wanya/android/server.json");
                    }
                    Request request = new Request.Builder().get()
                            .url("http://main-server.example/wanya/android/server.json")
                            .build();
                    System.out.println("Online Config  Start");
                    Response response = client.newCall(request).execute();
                    System.out.println("Online Config  End");
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new ResponseException("server error 0x101");
                    }
                    // The body is emitted still open; fetchAndSaveConfig closes the response in
                    // its finally block after reading it.
                    emitter.onNext(response.body());
                    emitter.onComplete();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new ResponseException("server error 0x101");
                }
            }
        }, BackpressureStrategy.BUFFER);
    }

    private Flowable<String> fetchAndSaveConfig() {
        return fetchServerConfig()
                .flatMap(new Function<ResponseBody, Publisher<String>>() {
                    @Override
                    public Publisher<String> apply(ResponseBody response) throws Exception {
                        try {
                            String body = response.string();
                            if (debugEnabled) {
                                Log.d(TAG, "配置文件内容: " + body);
                            }
                            return Flowable.just(body);
                        } catch (IOException e) {
                            e.printStackTrace();
                            return Flowable.error(new ResponseException("server error 0x102"));
                        } finally {
                            response.close();
                        }
                    }
                })
                .doOnNext(new Consumer<String>() {
                    @Override
                    @SuppressLint("ApplySharedPref")
                    public void accept(String body) throws Exception {
                        if (prefs != null && !TextUtils.isEmpty(body)) {
                            if (debugEnabled) {
                                Logger.d(TAG, (Object) "clear old online config value");
                            }
                            // Parsing first means invalid JSON throws before the clear, which ends
                            // the stream and leaves the old values in place.
                            new JSONObject(body);
                            // Cleared with commit, so the save step that follows starts from empty
                            // preferences, and keys absent from OnlineResponse do not survive a
                            // refresh.
                            prefs.edit().clear().commit();
                        } else {
                            if (debugEnabled) {
                                Logger.d(TAG, (Object) "the clear action is not execute because the result is not success");
                            }
                        }
                    }
                })
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String body) throws Exception {
                        try {
                            if (prefs != null && !TextUtils.isEmpty(body)) {
                                if (debugEnabled) {
                                    Logger.d(TAG, (Object) "save new online config value");
                                }
                                JSONObject jsonObject = new JSONObject(body);
                                // Each declared field's name is the JSON key, and its type picks
                                // the opt call. Fields whose types are not listed in the switch
                                // are skipped.
                                Field[] fields = OnlineResponse.class.getDeclaredFields();
                                for (Field field : fields) {
                                    String name = field.getName();
                                    String type = field.getType().getSimpleName();
                                    switch (type) {
                            case "String":
                                // A missing key yields null here, which putValue turns into a
                                // removal. Missing numbers are stored as 0 and missing booleans as
                                // false.
                                setValue(name, jsonObject.optString(name, null));
                                break;
                            case "long":
                                setValue(name, jsonObject.optLong(name, 0));
                                break;
                            case "int":
                                setValue(name, jsonObject.optInt(name, 0));
                                break;
                            case "boolean":
                                setValue(name, jsonObject.optBoolean(name, false));
                                break;
                            case "double":
                                // putValue has no double branch, so a double is stored as its text
                                // and must be read back with getString.
                                setValue(name, jsonObject.optDouble(name, 0.0));
                                break;
                                    }
                                }
                            } else {
                                if (debugEnabled) {
                                    Logger.d(TAG, (Object) "the save new action is not execute because the result is not success");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            throw new ResponseException("server error 0x103");
                        }
                    }
                });
    }

    /**
     * 刷新线上配置.
     */
    public Flowable<Boolean> refresh() {
        // Each saved body becomes true; errors from fetching, reading or parsing pass through
        // unchanged.
        return fetchAndSaveConfig().flatMap(new Function<String, Publisher<Boolean>>() {
            @Override
            public Publisher<Boolean> apply(String s) throws Exception {
                return Flowable.just(true);
            }
        });
    }
}
