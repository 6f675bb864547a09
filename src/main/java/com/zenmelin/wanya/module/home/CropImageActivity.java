/*
 * Lets the user crop a picture whose path comes in the launching Intent, then saves and compresses
 * the crop and returns the result file's absolute path to the caller. handleIntent stores the
 * path, initToolbar binds the crop view, and initData creates the disposable container and loads
 * the picture into the crop view. The title bar's right button runs cropAndSave, which crops,
 * saves and compresses off the main thread. Only after that work finishes, on the main thread,
 * does it set RESULT_OK and finish. onDestroy disposes any pending work.
 */
package com.zenmelin.wanya.module.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;

import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseActivity;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wolf.common.util.BitmapUtil;
import com.zenmelin.wolf.common.util.CacheManager;
import com.zenmelin.wolf.common.util.DensityUtil;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wolf.common.util.Logger;
import com.zenmelin.wanya.http.b.Md5Utils;
import com.zenmelin.wolf.common.util.compress.ImageCompressor;
import com.lyft.android.scissors.CropView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CropImageActivity extends WanYaBaseActivity {
    /**
     * Extra key under which the absolute path of the compressed JPEG is returned in the result
     * Intent; callers read it in onActivityResult.
     */
    public static final String CROP_RESULT_KEY = "crop_result";

    /**
     * Holds the crop subscription so onDestroy can cancel it; it is created in initData, so
     * cropAndSave must not run before initData.
     */
    private CompositeDisposable disposables;

    /**
     * Path of the source picture from the "path" extra; stays null when the Intent lacks it, and
     * initData then loads nothing into the crop view.
     */
    private String imagePath;

    CropView cropView;

    @Override
    protected void handleIntent(Intent intent, Bundle bundle) {
        super.handleIntent(intent, bundle);
        // A null intent leaves imagePath null instead of failing.
        if (intent != null) {
            imagePath = intent.getStringExtra("path");
        }
    }

    @Override
    protected boolean initWindow(Bundle savedInstanceState) {
        boolean b = super.initWindow(savedInstanceState);
        // setNavigationBarColor exists only from API 21, so older devices keep their default bar
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setNavigationBarColor(Color.BLACK);
        }
        return b;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // cropView is bound here; initData and cropAndSave both use it.
        cropView = (CropView) findViewById(R.id.cropImageView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_crop_image;
    }

    public void cropAndSave() {
        // The name mixes the user id with the current millisecond time before Md5Utils.md5, so
        // crops taken at different times get different files; the same name is passed on to the
        // compressor for its output.
        final String fileName = Md5Utils.md5("avatar" + UserManager.getInstance().getUserId() + "_" + System.currentTimeMillis());
        final File outFile = new File(CacheManager.getInstance().getImagesDir(), fileName + ".jpg");
        // The loading indicator is dismissed in both the success and the error consumer.
        showLoading("正在处理...");
        // With subscribeOn(Schedulers.io()) below, crop(), the save and the compression all run on
        // an IO thread; observeOn brings the file back to the main thread for setResult and
        // finish.
        Observable<File> observable = Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Bitmap> emitter) throws Exception {
                final Bitmap bitmap = cropView.crop();
                if (bitmap != null) {
                    emitter.onNext(bitmap);
                    emitter.onComplete();
                }else {
                    // A null crop becomes an error, which reaches the error consumer: a toast is
                    // shown, loading is dismissed, and the activity stays open so the user can
                    // retry.
                    emitter.onError(new NullPointerException("bitmap is null"));
                }
            }
        }).map(new Function<Bitmap, File>() {
            @Override
            public File apply(@NonNull Bitmap bitmap) throws Exception {
                // Writes the raw crop to outFile first; the next step takes this file as the
                // compressor's input.
                BitmapUtil.saveBitmap(bitmap, outFile.getPath());
                return outFile;
            }
        }).flatMap(new Function<File, ObservableSource<File>>() {
            @Override
            public ObservableSource<File> apply(@NonNull final File file) throws Exception {
                // Compression writes into the same images directory under fileName, bounded to 800
                // by 800 pixels, JPEG format, with max size 500 and gear 4 as given; its
                // observable replaces the raw file in the chain.
                return ImageCompressor.compress(file, new File(CacheManager.getInstance().getImagesDir()))
                        .setFileName(fileName)
                        .setMaxSize(500)
                        .setMaxHeight(800)
                        .setMaxWidth(800)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .setGear(4)
                        .asObservable();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        disposables.add(observable.subscribe(new Consumer<File>() {
            @Override
            public void accept(@NonNull File file) throws Exception {
                Logger.d("tag","Luban压缩后:" + BitmapUtil.getFileSize(file.getPath(), 1024));
                Logger.d("tag","文件路径：" + file.getAbsolutePath());
                // The result carries only the compressed file's absolute path under
                // CROP_RESULT_KEY.
                Intent data = new Intent();
                data.putExtra(CROP_RESULT_KEY, file.getAbsolutePath());
                CropImageActivity.this.setResult(Activity.RESULT_OK, data);
                dismissLoading();
                finish();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                showToast("裁剪出错，请重试！");
                dismissLoading();
            }
        }));
    }

    @Override
    protected void initViews() {
        // The right title button is the only trigger for cropAndSave.
        getTitleView().setupRightView(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropAndSave();
            }
        });
    }

    @Override
    protected void initData() {
        disposables = new CompositeDisposable();
        if (imagePath != null) {
            // The bitmap is requested at screen width in both dimensions, for example 1080 by 1080
            // on a 1080-pixel-wide screen, rather than at the file's full resolution.
            ImageLoader2.with(this)
                    .asBitmap()
                    .load(new File(imagePath))
                    .override(DensityUtil.getScreenWidth(activity), DensityUtil.getScreenWidth(activity))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            if (bitmap != null) {
                                cropView.setImageBitmap(bitmap);
                            }else {
                                showToast("图片加载失败");
                            }
                            // Called after every load, with or without a bitmap; its boolean
                            // result is not used here.
                            isSha256Available(true);
                        }
                    });
        }
    }

    /**
     * Returns false only when no SHA-256 MessageDigest exists; otherwise the digest is passed with
     * b to Downsampler.ALLOW_HARDWARE_CONFIG.update.
     */
    private boolean isSha256Available(boolean b) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            Downsampler.ALLOW_HARDWARE_CONFIG.update(b, digest);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Both start overloads put the path under "path", the key handleIntent reads, and launch for
     * result so requestCode comes back together with CROP_RESULT_KEY.
     */
    public static void start(DialogFragment fragment, String filePath, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), CropImageActivity.class);
        intent.putExtra("path", filePath);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Activity overload; the result is delivered to that activity's onActivityResult.
     */
    public static void start(Activity activity, String filePath, int requestCode) {
        Intent intent = new Intent(activity, CropImageActivity.class);
        intent.putExtra("path", filePath);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onDestroy() {
        // The null check covers destruction before initData has created the container.
        if (disposables != null) {
            disposables.dispose();
        }
        super.onDestroy();
    }
}
