/*
 * Reads JSON text from HTTP responses, files or app assets and turns it into typed objects through
 * HSON. Most loaders are wrapped in Observables that do the work on subscribe. The file and asset
 * loaders read the whole source as UTF-8 into a String, close it, then parse. Typed loaders emit
 * an IllegalStateException when parsing yields null, and other exceptions thrown during subscribe
 * are passed to the subscriber. downloadAndSave chains a Retrofit download into
 * saveResponseToFile, which writes the body to disk and emits the same text.
 */
package com.zenmelin.wanya.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.support.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wolf.common.util.HSON;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class JsonLoader {

    /**
     * The download comes from RetrofitClient.api().file, and each response body is parsed with
     * parseBody inside map.
     */
    public static <T> Observable<T> fetchJson(String url, final TypeToken<T> token) {
        return RetrofitClient.api().file(url)
                .map(new Function<ResponseBody, T>() {
                    @Override
                    public T apply(ResponseBody body) throws Exception {
                        return parseBody(body, token);
                    }
                });
    }

    public static <T> T parseBody(ResponseBody body, TypeToken<T> token) throws Exception {
        // The whole body is read before parsing, and the source is closed in finally even when
        // reading throws.
        BufferedSource source = Okio.buffer(body.source());
        String json;
        try {
            json = source.readUtf8();
        } finally {
            closeQuietly(source);
        }
        return HSON.parseToken(json, token);
    }

    @Nullable
    public static <T> T readJsonFile(File jsonFile, TypeToken<T> token) throws IOException {
        // Returns null when the file is null or does not exist, without touching the disk.
        T result = null;
        if (jsonFile != null && jsonFile.exists()) {
            BufferedSource source = Okio.buffer(Okio.source(jsonFile));

            String json = source.readUtf8();
            closeQuietly(source);
            result = HSON.parseToken(json, token);
        }
        return result;
    }

    public static <T> Observable<T> readJsonFileAsync(final File jsonFile, final TypeToken<T> token) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                T result = readJsonFile(jsonFile, token);
                // A null result covers both a missing file and a parse that yields null, and both
                // become the same error.
                if (result == null) {
                    emitter.onError(new IllegalStateException("json parsed with a exception"));
                } else {
                    emitter.onNext(result);
                    emitter.onComplete();
                }
            }
        });
    }

    public static <T> Observable<T> loadAssetJson(final Context context, final String assetPrefix, final String assetName, final TypeToken<T> token) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                // The stream is closed only after reading completes, and parsing happens after
                // both closes.
                InputStream is = openAsset(context, assetPrefix, assetName);
                BufferedSource source = Okio.buffer(Okio.source(is));
                String json = source.readUtf8();
                closeQuietly(source);
                closeQuietly(is);
                T result = HSON.parseToken(json, token);
                if (result == null) {
                    emitter.onError(new IllegalStateException("json parsed with a exception"));
                } else {
                    emitter.onNext(result);
                    emitter.onComplete();
                }
            }
        });
    }

    public static <T> Observable<List<T>> loadAssetJsonArray(final Context context, final Class<T[]> tClass, final String assetPrefix, final String assetName) {
        return Observable.create(new ObservableOnSubscribe<List<T>>() {
            @Override
            public void subscribe(ObservableEmitter<List<T>> emitter) throws Exception {
                InputStream is = openAsset(context, assetPrefix, assetName);
                BufferedSource source = Okio.buffer(Okio.source(is));
                String json = source.readUtf8();
                closeQuietly(source);
                closeQuietly(is);
                // Arrays.asList wraps the parsed array in a fixed-size list, so callers cannot add
                // or remove items.
                List<T> result = Arrays.asList(HSON.parse(json, tClass));
                emitter.onNext(result);
                emitter.onComplete();
            }
        });
    }

    public static InputStream openAsset(Context context, String assetPrefix, String assetName) throws IOException {
        // A null prefix is treated as empty; for example, "data/" and "a.json" open "data/a.json",
        // and null with "a.json" opens "a.json".
        if (assetPrefix == null) {
            assetPrefix = "";
        }
        AssetManager am = context.getApplicationContext().getAssets();
        String assetPath = String.format("%s%s", assetPrefix, assetName);
        return am.open(assetPath);
    }

    public static Observable<String> loadAssetText(final Context context, final String assetPrefix, final String assetName) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                InputStream is = openAsset(context, assetPrefix, assetName);
                BufferedSource source = Okio.buffer(Okio.source(is));
                String content = source.readUtf8();
                closeQuietly(source);
                closeQuietly(is);
                if (content == null) {
                    emitter.onError(new IllegalStateException("don't have content"));
                } else {
                    emitter.onNext(content);
                    emitter.onComplete();
                }
            }
        });
    }

    /**
     * Creates any missing directories and the file. Okio.sink(File) truncates an existing file, so
     * the body replaces earlier content. The text written is emitted once complete.
     */
    public static Observable<String> saveResponseToFile(final ResponseBody body, final String jsonFileDirPath, final String jsonFileName) throws Exception {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                File jsonFileDir = new File(jsonFileDirPath);
                if (!jsonFileDir.exists()) {
                    jsonFileDir.mkdirs();
                }

                File jsonFile = new File(jsonFileDirPath, jsonFileName);
                if (!jsonFile.exists()) {
                    jsonFile.createNewFile();
                }

                BufferedSink sink = Okio.buffer(Okio.sink(jsonFile));
                String json;
                try {
                    json = body.string();
                    sink.writeUtf8(json);

                    sink.flush();
                } finally {
                    closeQuietly(sink);
                }
                // body.string() has already consumed the body; this close only releases its
                // source.
                closeQuietly(body.source());
                emitter.onNext(json);
                emitter.onComplete();
            }
        });
    }


    public static Observable<String> downloadAndSave(String url, final String jsonFileDirPath, final String jsonFileName) {
        // flatMap subscribes to the save Observable for each downloaded body, so emissions are the
        // saved JSON strings.
        return RetrofitClient.api().file(url).flatMap(new Function<ResponseBody, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(ResponseBody body) throws Exception {
                return saveResponseToFile(body, jsonFileDirPath, jsonFileName);
            }
        });
    }

    public static <T> Observable<T> parseJsonAsync(final String json, final TypeToken<T> token) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                // Parsing happens on subscribe, so each subscriber parses the string again.
                T result = HSON.parseToken(json, token);
                if (result != null) {
                    emitter.onNext(result);
                    emitter.onComplete();
                } else {
                    emitter.onError(new IllegalStateException("json parsed with a exception"));
                }
            }
        });
    }

    /**
     * A null argument is ignored, and an IOException from close is printed rather than thrown.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
