/*
 * Compresses the images of a PersonalDynamic, uploads them to Qiniu with a token from the app
 * server, and then publishes the post with the resulting URLs in their original order.
 * onHandleIntent starts the chain and blocks the worker thread on the dynamicDone latch until a
 * terminal step counts it down, so each intent's post finishes before the next is handled.
 * handleDynamic's completion action calls uploadImages, whose completion action calls
 * publishDynamic. An error at any stage posts a StatusBean on EventBus and releases the latch,
 * while a server reply posts a SuccessResult. ImageItem and UploadedImage carry the post id and
 * image position, so results that arrive out of order can be filtered and sorted back.
 */
package com.zenmelin.wanya.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zenmelin.wanya.event.StatusBean;
import com.zenmelin.wanya.event.SuccessResult;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.body.PostBody;
import com.zenmelin.wanya.http.body.UploadKeyBody;
import com.zenmelin.wanya.http.result.CommentPostResponse;
import com.zenmelin.wanya.http.result.UploadTokenResponse;
import com.zenmelin.wanya.manager.ProfileStorageUtil;
import com.zenmelin.wanya.manager.UploadRecordManager;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.manager.db.pojo.PersonalDynamic;
import com.zenmelin.wolf.common.communication.net.QiniuUploader;
import com.zenmelin.wolf.common.util.BitmapUtil;
import com.zenmelin.wolf.common.util.CacheManager;
import com.zenmelin.wolf.common.util.Logger;
import com.zenmelin.wanya.http.b.Md5Utils;
import com.zenmelin.wolf.common.util.compress.ImageCompressor;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;

/**
 * 压缩并上传动态图片，完成后发布动态
 */
public class UploadImageService extends IntentService {

    /**
     * Channel for the foreground notification that startForegroundService requires.
     */
    private static final String CHANNEL_ID = "dynamic_upload";

    /**
     * Collects the subscription of each stage of the chain.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Recreated for each intent; volatile because callbacks on RxJava threads count it down while
     * the worker thread waits on it.
     */
    private volatile CountDownLatch dynamicDone;

    public UploadImageService() {
        super("uploadImageService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "上传服务", NotificationManager.IMPORTANCE_HIGH);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
            Notification notification = new Notification.Builder(getApplicationContext(), CHANNEL_ID)
                    .build();
            // Notification id 2, distinct from the id 1 used by ShareService.
            startForeground(2, notification);
        }
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null) {
            // Put by startUpload as a Serializable extra.
            PersonalDynamic dynamic = (PersonalDynamic) intent.getSerializableExtra("dynamic");
            dynamicDone = new CountDownLatch(1);
            handleDynamic(dynamic);
            try {
                // Waiting here keeps onHandleIntent from returning, which would let IntentService
                // stop itself or move on while uploads are still running.
                dynamicDone.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag after the wait is cut short; the method then returns
                // without waiting for the chain.
                Thread.currentThread().interrupt();
            }
        }
    }

    public static void startUpload(Context context, PersonalDynamic dynamic) {
        Intent intent = new Intent(context, UploadImageService.class);
        intent.putExtra("dynamic", dynamic);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * 处理一条动态
     *
     * @param dynamic 动态请求对象
     */
    private void handleDynamic(PersonalDynamic dynamic) {
        final List<ImageItem> pendingFiles = new ArrayList<>();
        final List<ObservableSource<ImageItem>> compressTasks = new ArrayList<>();
        // 图片路径以冒号分隔
        if (!TextUtils.isEmpty(dynamic.pathExtra)) {
            // Each path becomes one compression task tagged with its position, e.g. "a.jpg:b.jpg"
            // gives tasks 0 and 1. With an empty pathExtra no task is created, and merging an
            // empty list completes at once, so uploadImages and publishDynamic still run with no
            // images.
            String[] paths = dynamic.pathExtra.split(":");
            for (int i = 0; i < paths.length; i++) {
                compressTasks.add(compressImage(dynamic.dynamicId, i, paths[i]));
            }
        }

        // Each compression subscribes on the io scheduler, so merge runs them concurrently and
        // items arrive in completion order, not path order.
        Disposable disposable = Observable.merge(compressTasks)
                .observeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ImageItem>() {
                    @Override
                    public void accept(ImageItem imageItem) throws Exception {
                        // observeOn delivers callbacks one at a time on the io scheduler, so this
                        // plain ArrayList is touched by one thread at a time.
                        pendingFiles.add(imageItem);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any failed compression, such as a missing source file, ends the merge;
                        // the post is abandoned and the latch is released.
                        throwable.printStackTrace();
                        EventBus.getDefault().post(new StatusBean());
                        dynamicDone.countDown();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // 找到对应的dynamic压缩好的图片
                        List<ImageItem> targetImages = new ArrayList<>();
                        for (ImageItem pendingFile : pendingFiles) {
                            if (pendingFile.getKey().equals(dynamic.dynamicId)) {
                                targetImages.add(pendingFile);
                            }
                        }
                        // Sorting by index puts the images back in path order before upload.
                        Collections.sort(targetImages);
                        uploadImages(dynamic, targetImages);
                    }
                });
        disposables.add(disposable);
    }

    private void uploadImages(PersonalDynamic dynamic, List<ImageItem> images) {
        final List<UploadedImage> uploadedFiles = new ArrayList<>();
        final List<ObservableSource<UploadedImage>> uploadTasks = new ArrayList<>();
        if (images.size() > 0) {
            // Here i is the position after sorting, so compressed items with indexes 0 and 1
            // become uploads 0 and 1.
            for (int i = 0; i < images.size(); ++i) {
                ImageItem image = images.get(i);
                uploadTasks.add(uploadFile(dynamic.dynamicId, i, image.path));
            }
        }

        // As with compression, uploads run concurrently and finish in any order; the index carried
        // in each UploadedImage restores the order.
        Disposable disposable = Observable.merge(uploadTasks)
                .observeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UploadedImage>() {
                    @Override
                    public void accept(UploadedImage uploadedImage) throws Exception {
                        uploadedFiles.add(uploadedImage);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed token request or upload abandons the post, posts a StatusBean
                        // and releases the latch.
                        throwable.printStackTrace();
                        EventBus.getDefault().post(new StatusBean());
                        dynamicDone.countDown();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // 需要确定图片顺序
                        List<UploadedImage> targetFiles = new ArrayList<>();
                        for (UploadedImage uploadedFile : uploadedFiles) {
                            if (uploadedFile.getKey().equals(dynamic.dynamicId)) {
                                targetFiles.add(uploadedFile);
                            }
                        }
                        Collections.sort(targetFiles);
                        // The URLs are collected after the sort, so the published post lists
                        // images in the order the user picked them.
                        List<String> urls = new ArrayList<>();
                        for (UploadedImage file : targetFiles) {
                            urls.add(file.getUrl());
                        }
                        publishDynamic(dynamic, urls);
                    }
                });
        disposables.add(disposable);
    }

    private void publishDynamic(final PersonalDynamic dynamic, List<String> urls) {
        Disposable disposable = RetrofitClient.api().publishDynamic(new PostBody(dynamic.dynamicContent, true, urls, String.valueOf(dynamic.dynamicTimestamp)))
                .observeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<CommentPostResponse>>() {
                    @Override
                    public void accept(ApiResponse<CommentPostResponse> response) throws Exception {
                        // The upload record is deleted whether or not the server accepts the post;
                        // only the flag in SuccessResult differs, and both branches then release
                        // the latch.
                        if (response.isSuccess()) {
                            UploadRecordManager.getInstance().deleteRecord(dynamic);
                            EventBus.getDefault().post(new SuccessResult(true,response.data));
                        } else {
                            UploadRecordManager.getInstance().deleteRecord(dynamic);
                            EventBus.getDefault().post(new SuccessResult(false,response.data));
                        }
                        dynamicDone.countDown();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // 网络请求失败
                        EventBus.getDefault().post(new StatusBean());
                        // Unlike the response branch, a transport error leaves the upload record
                        // in place.
                        dynamicDone.countDown();
                    }
                });
        disposables.add(disposable);
    }

    /**
     * 图片压缩
     */
    public ObservableSource<ImageItem> compressImage(final String key, final int index, final String filePath) {
        // Hashes the user id, index and current time, so compressed files from different posts and
        // positions get different names in the shared images directory.
        final String targetName = Md5Utils.md5("dynamic" + UserManager.getInstance().getUserId() + index + "_" + System.currentTimeMillis());
        return Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<File> e) throws Exception {
                File file = new File(filePath);
                // A missing source file errors the stream, which fails the whole post in
                // handleDynamic.
                if (file.exists()) {
                    e.onNext(file);
                    e.onComplete();
                } else {
                    e.onError(new NullPointerException("file is not exist"));
                }
            }
        }).flatMap(new Function<File, ObservableSource<File>>() {
            @Override
            public ObservableSource<File> apply(@NonNull File file) throws Exception {
                // Writes into the cache images directory, scaled to at most 800 px wide and
                // encoded as JPEG.
                return ImageCompressor.compress(file, new File(CacheManager.getInstance().getImagesDir()))
                        .setFileName(targetName)
                        .setMaxWidth(800)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .setGear(4)
                        .asObservable();
            }
        }).flatMap(new Function<File, ObservableSource<ImageItem>>() {
            @Override
            public ObservableSource<ImageItem> apply(File file) throws Exception {
                Logger.d("tag", "Luban压缩后:" + BitmapUtil.getFileSize(file.getPath(), 1024));
                Logger.d("tag", "文件路径：" + file.getAbsolutePath());
                // The key and index pass through unchanged so handleDynamic can filter and sort
                // the results.
                return Observable.just(new ImageItem(key, index, file.getAbsolutePath()));
            }
        }).subscribeOn(Schedulers.io());
    }

    private ObservableSource<UploadedImage> uploadFile(final String key, final int index, String filePath) {
        final File file = new File(filePath);
        if (!file.exists()) {
            return null;
        } else {
            // Two steps per file: ask the app server for an upload token for this file name, then
            // upload to Qiniu with that token. A successful token is also stored through
            // ProfileStorageUtil.
            return RetrofitClient.api()
                    .qiniuToken(new UploadKeyBody("avatar", file.getName()))
                    .doOnNext(new Consumer<ApiResponse<UploadTokenResponse>>() {
                        @Override
                        public void accept(ApiResponse<UploadTokenResponse> uploadTokenResponse) throws Exception {
                            if (uploadTokenResponse.isSuccess()) {
                                ProfileStorageUtil.setQiniuAvatarToken(uploadTokenResponse.data.token);
                            }
                        }
                    })
                    .flatMap(new Function<ApiResponse<UploadTokenResponse>, ObservableSource<UploadedImage>>() {
                        @Override
                        public ObservableSource<UploadedImage> apply(ApiResponse<UploadTokenResponse> uploadTokenResponseApiResponse) throws Exception {
                            // The URL emitted by the uploader is wrapped with the post id and
                            // index; an unsuccessful token reply becomes an error that carries the
                            // server message.
                            if (uploadTokenResponseApiResponse.isSuccess()) {
                                return QiniuUploader.getInstance().uploadFile(file.getName(), uploadTokenResponseApiResponse.data.token, file.getAbsolutePath()).
                                        flatMap(new Function<String, ObservableSource<UploadedImage>>() {
                                            @Override
                                            public ObservableSource<UploadedImage> apply(String url) throws Exception {
                                                return Observable.just(new UploadedImage(key, index, url));
                                            }
                                        });
                            } else {
                                return Observable.error(new IllegalArgumentException(uploadTokenResponseApiResponse.msg));
                            }
                        }
                    });
        }
    }

    /**
     * Compressed-image record holding the post id, the original position and the path of the
     * compressed file. It is an inner class, so each instance keeps a reference to the service.
     */
    public class ImageItem implements Comparable {

        private String key;
        private int index;
        private String path;

        @Override
        public int compareTo(Object o) {
            return compareByIndex((ImageItem) o);
        }

        public ImageItem(String key, int index, String path) {
            this.key = key;
            this.index = index;
            this.path = path;
        }

        public String getKey() {
            return key;
        }

        public int getIndex() {
            return index;
        }

        public String getPath() {
            return path;
        }

        public int compareByIndex(ImageItem item) {
            // Orders ascending by index: comparing index 2 with index 0 gives 2, so index 0 sorts
            // first.
            return index - item.index;
        }
    }

    /**
     * Uploaded-image record holding the post id, the position and the remote URL returned by the
     * uploader.
     */
    public class UploadedImage implements Comparable {

        private String key;
        private int index;
        private String url;

        @Override
        public int compareTo(Object o) {
            return compareByIndex((UploadedImage) o);
        }

        public UploadedImage(String key, int index, String url) {
            this.key = key;
            this.index = index;
            this.url = url;
        }

        public String getKey() {
            return key;
        }

        public int getIndex() {
            return index;
        }

        public String getUrl() {
            return url;
        }

        public int compareByIndex(UploadedImage image) {
            // Same ascending order as ImageItem, so the URL list follows the original positions.
            return index - image.index;
        }
    }
}
