/*
 * Uploads files to Qiniu storage through one shared UploadManager, in one of two ways:
 * asynchronously with results posted to the main thread, or as an RxJava Observable that uploads
 * synchronously when subscribed. init builds the manager once, adding a resumable-upload recorder
 * when a record directory can be opened, and one UploadOptions whose cancellation signal polls the
 * volatile cancelled flag. The callback path asks the TokenProvider for a token and keys the
 * upload by file name. The Observable path takes key and token from its caller and can first fetch
 * remote files through Glide. cancel raises the flag that both paths poll.
 */
package com.zenmelin.wolf.common.communication.net;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.CacheManager;
import com.zenmelin.wolf.common.util.Logger;
import com.qiniu.android.common.AutoZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class QiniuUploader {

    /**
     * Queried once per upload, on the thread that calls upload. A null token is reported through
     * onError and no upload starts.
     */
    public interface TokenProvider {
        String getToken();
    }

    /**
     * Every call to these methods is posted through handler, so they run on the main thread.
     */
    public interface UploadCallback {
        void onSuccess(String key, ResponseInfo info);
        void onError(String msg);
    }

    private static final String TAG = QiniuUploader.class.getSimpleName();

    private static volatile QiniuUploader instance;

    private UploadManager uploadManager;
    private TokenProvider tokenProvider;
    /**
     * Volatile because cancel writes it from the caller's thread while the SDK reads it through
     * the cancellation signal from whichever thread runs the upload.
     */
    private volatile boolean cancelled;
    private UploadOptions uploadOptions;
    private Handler handler;

    private QiniuUploader() {
        init();
    }

    public static QiniuUploader getInstance() {
        if (instance == null) {
            synchronized (QiniuUploader.class) {
                if (instance == null) {
                    instance = new QiniuUploader();
                }
            }
        }
        return instance;
    }

    private void init() {
        FileRecorder recorder;
        try {
            // A null directory or an IOException from FileRecorder leaves recorder null, and
            // uploads then run without resume records.
            String recordDir = CacheManager.getInstance().getRecordDir();
            if (recordDir != null) {
                recorder = new FileRecorder(recordDir);
            }else{
                recorder = null;
            }
        } catch (IOException e){
            e.printStackTrace();
            Logger.debug(TAG, (Object) "断点续传记录器初始化失败");
            recorder = null;
        }

        // Names each resume record by the key plus the reversed absolute path, so the same key
        // used for two files keeps separate progress. For example, key a.jpg at /s/a.jpg gives
        // a.jpg_._gpj.a/s/.
        KeyGenerator keyGenerator = new KeyGenerator() {
            @Override
            public String gen(String key, File file) {
                return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
            }
        };

        // Sets a 20-second connect timeout and a 60-second response timeout, and AutoZone lets the
        // SDK choose the storage region.
        Configuration.Builder builder = new Configuration.Builder()
                .connectTimeout(20000)
                .responseTimeout(60000)
                .zone(AutoZone.autoZone);if (recorder != null) {
            builder.recorder(recorder);
            // Records are named by keyGenerator, which ties saved progress to both the key and the
            // file path.
            builder.recorder(recorder, keyGenerator);
        }

        Configuration config = builder.build();
        uploadManager = new UploadManager(config);
        // One options object is shared by every upload, so a single cancel reaches each upload
        // that polls this signal.
        uploadOptions = new UploadOptions(null, null, false, null, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return cancelled;
            }
        });

        // Bound to the main looper, so callbacks run on the UI thread no matter which thread
        // called upload or completed it.
        handler = new Handler(Looper.getMainLooper());
    }

    public void setTokenProvider(TokenProvider tokenProvider) {
        this.tokenProvider = tokenProvider;
    }

    /**
     * A missing token provider throws at once on the caller's thread. A missing file or a null
     * token is reported to the callback instead, and no upload starts.
     */
    public void upload(@NonNull final File file, @NonNull final UploadCallback callback) {
        if (tokenProvider == null) {
            throw new IllegalArgumentException("u must setTokenProvider before upload file!");
        }
        if (!file.exists()) {
            notifyFailure(callback, "文件不存在");
            return;
        }
        String token = tokenProvider.getToken();
        if (token == null) {
            notifyFailure(callback, "文件上传凭证获取失败");
            return;
        }
        // put returns at once, and the handler runs when the upload ends. The storage key is the
        // bare file name, so two files with the same name share a key.
        uploadManager.put(file, file.getName(), token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                Logger.debug(TAG, (Object) ("complete() called with: key = [" + key + "], info = [" + info + "], response = [" + response + "]"));

                if (info.isOK()) {
                    notifySuccess(callback, key, info);
                } else {
                    // On failure, the SDK's error text becomes the callback message.
                    notifyFailure(callback, info.error);
                }
            }
        }, uploadOptions);
    }

    /**
     * Nothing runs until subscription. After that, the Glide download and syncPut block the
     * subscribing thread, so the scheduler the subscriber picks decides where the work happens.
     */
    public Observable<String> uploadFile(@NonNull final String key, @NonNull final String token, @NonNull final String path) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                if (token == null) {
                    emitter.onError(new IllegalArgumentException("upload file token for qiniu is not exist"));
                    return;
                }

                File file;
                // Remote paths are fetched through Glide's download cache, waiting at most 10
                // seconds. A timeout or download failure is thrown from subscribe, and
                // Observable.create turns it into onError.
                if (path.startsWith("http://") || path.startsWith("https://")) {
                    file = Glide
                            .with(ResourceHelper.getInstance())
                            .downloadOnly()
                            .load(path)
                            .submit()
                            .get(10, TimeUnit.SECONDS);
                } else {
                    file = new File(path);
                }

                if (!file.exists()) {
                    emitter.onError(new IllegalArgumentException("upload file is not exist"));
                    return;
                }

                ResponseInfo info = uploadManager.syncPut(
                        file,
                        key,
                        token,
                        uploadOptions);

                if (info.isOK()) {
                    // Emits the key the server reports back rather than the requested key. A
                    // response without a key is treated as an error.
                    String fileKey = info.response.optString("key", null);
                    if (fileKey == null) {
                        emitter.onError(new IllegalStateException("upload file response is error, key is null"));
                    } else {
                        emitter.onNext(fileKey);
                        emitter.onComplete();
                    }
                } else {
                    emitter.onError(new IllegalStateException("upload file upload failed:" + info.error));
                }
            }
        });
    }

    /**
     * Only raises the flag. An upload stops when the SDK next polls the cancellation signal.
     */
    public void cancel() {
        this.cancelled = true;
    }

    /**
     * Posting instead of calling directly keeps the callback out of the SDK's completion thread.
     */
    private void notifySuccess(@NonNull final UploadCallback callback, final String key, final ResponseInfo info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(key, info);
            }
        });
    }

    private void notifyFailure(@NonNull final UploadCallback callback, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(msg);
            }
        });
    }
}
