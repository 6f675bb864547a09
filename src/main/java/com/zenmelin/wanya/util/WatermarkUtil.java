/*
 * Fetches a share configuration from the server and caches the raw JSON in share_json.txt under
 * the images directory's share folder. It then downloads one background picture per game entry and
 * stores it there as gameName_md5.png. On request it draws room number and password, or a UID
 * invitation, onto a copy of a background and saves the result as a _TMP.png file. The share
 * folder on disk and the md5 kept by ProfileStorageUtil are shared state: getWatermarks downloads
 * backgrounds and records the md5, buildWatermarks reuses files whose names match, and
 * clearTempFiles removes the drawn outputs.
 */
package com.zenmelin.wanya.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.manager.ProfileStorageUtil;
import com.zenmelin.wolf.common.util.CacheManager;
import com.zenmelin.wolf.common.util.HSON;
import com.zenmelin.wolf.common.util.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import okhttp3.ResponseBody;

public class WatermarkUtil {

    /**
     * Every configured text size is divided by this before use, so a textSize of 36 is drawn at 30
     * px and the fixed live-room size of 60 becomes 50 px.
     */
    private static final float TEXT_SCALE = 1.2f;

    private WatermarkUtil() {}

    /**
     * Builds imagesDir/share/gameName_md5.png; for entry "lrs" and md5 "abc" that is
     * ".../share/lrs_abc.png". createWatermark writes and loadCachedBitmap reads this same name,
     * which is how buildWatermarks decides whether a background is already on disk.
     */
    public static String getSharePath(GameEntry entry, String md5) {
        return String.format(Locale.getDefault(), "%s%s%s%s%s%s%s",
                CacheManager.getInstance().getImagesDir(),
                File.separator,
                "share",
                File.separator,
                entry.gameName + "_",
                md5,
                ".png");
    }

    /**
     * Draws onto a new bitmap of the background's size and config, so the passed background stays
     * unchanged and the caller receives the copy with text on it.
     */
    private static Bitmap drawWatermark(
            Context context,
            Bitmap background,
            ShareData info,
            String gameName,
            String uid,
            String roomId, String pwd, boolean isUid) throws Exception {
        Bitmap newPic = Bitmap.createBitmap(background.getWidth(), background.getHeight(), background.getConfig());
        Canvas cv = new Canvas(newPic);
        // The draw filter adds anti-aliasing and bitmap filtering to every draw made through this
        // canvas, including the background copy.
        cv.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        paint.setAntiAlias(true); //抗锯齿
        cv.drawBitmap(background, 0f, 0f, paint);
        TextPaint tp = new TextPaint();
        tp.setAntiAlias(true); //抗锯齿
        drawInfo(uid, roomId, pwd, background, context, cv, tp, info, gameName, isUid);
        return newPic;
    }

    /**
     * Chooses one of three layouts: isUid wins over everything, then the game name "live" selects
     * the single-row live layout, and any other name selects the two-row room layout.
     */
    private static void drawInfo(String uid, String roomId, String pwd, Bitmap bg, Context context, Canvas cv, TextPaint tp, ShareData shareInfo, String game, boolean isUid) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        int bgW = bg.getWidth();
        int bgH = bg.getHeight();

        if (isUid) {
            drawUidInfo(context, uid, cv, tp, shareInfo, dm, bgW, bgH);
        } else if ("live".equals(game)) {
            drawLiveRoomInfo(context, roomId, pwd, cv, tp, shareInfo, dm, bgW, bgH);
        } else {
            drawRoomInfo(context, roomId, pwd, cv, tp, shareInfo, dm, bgW, bgH);
        }
    }

    /**
     * Draws two rows inside the layout rectangle: the room label followed by the code, and below
     * it the password label followed by the password. textInfos[0] styles the labels and
     * textInfos[1] the values, so the list needs at least two entries. Always returns 0.
     */
    private static int drawRoomInfo(Context context, String code, String pwd, Canvas cv, TextPaint textPaint, ShareData shareInfo, DisplayMetrics dm, int bgW, int bgH) {
        // Layout fractions are scaled by the background size; with bgW 1080, left 0.1 and right
        // 0.9, layoutW is 864 px.
        float layoutW = bgW * (shareInfo.layout.right - shareInfo.layout.left);
        float layoutH = bgH * (shareInfo.layout.bottom - shareInfo.layout.top); // 显示区域宽高

        float textSize = shareInfo.textInfos.get(0).textSize;
        textPaint.setTextSize(textSize / TEXT_SCALE);
        final String codeLabel = "房间号：";
        float codeLabelTextWidth = textPaint.measureText(String.format("%s%s", codeLabel, code));
        // Centres the combined label plus code horizontally within the layout; with left*bgW =
        // 108, layoutW 864 and a text width of 400, x = 108 + 232 = 340.
        float codeLabelX = shareInfo.layout.left * bgW + (layoutW - codeLabelTextWidth) / 2;
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Half the gap between ascent and descent; adding it to a target y as the baseline puts
        // the glyphs' visual middle near that y.
        float distance = (Math.abs(fontMetrics.ascent) - Math.abs(fontMetrics.descent)) / 2;
        // The first row is centred around a quarter of the layout height, plus 10 px.
        float codeLabelY = shareInfo.layout.top * bgH + layoutH / 4 + distance + 20f / 2;
        textPaint.setColor(shareInfo.textInfos.get(0).toColor());
        cv.drawText(codeLabel, 0, codeLabel.length(), codeLabelX, codeLabelY, textPaint);

        float codeTextSize = shareInfo.textInfos.get(1).textSize;
        textPaint.setTextSize(codeTextSize / TEXT_SCALE);
        textPaint.setColor(shareInfo.textInfos.get(1).toColor());
        Paint.FontMetrics fontMetrics2 = textPaint.getFontMetrics();
        float distance2 = (Math.abs(fontMetrics2.ascent) - Math.abs(fontMetrics2.descent)) / 2;
        // The value's baseline uses the value style's metrics, but the size is set back to the
        // label style before the next measure and draw. The code is therefore drawn at
        // textInfos[0]'s size in textInfos[1]'s colour.
        float codeY = shareInfo.layout.top * bgH + layoutH / 4 + distance2 + 20f / 2;
        textPaint.setTextSize(shareInfo.textInfos.get(0).textSize / TEXT_SCALE);
        // The code starts where the label ends, measured at the current label size.
        cv.drawText(code, 0, code.length(), codeLabelX + textPaint.measureText(codeLabel), codeY, textPaint);

        textPaint.setTextSize(shareInfo.textInfos.get(0).textSize / TEXT_SCALE);
        String pwdLabel = context.getString(R.string.share_password_label);
        Paint.FontMetrics fontMetrics3 = textPaint.getFontMetrics();
        float distance3 = (Math.abs(fontMetrics3.ascent) - Math.abs(fontMetrics3.descent)) / 2;
        // Works out to top + 3/4 of the layout height - 10 + distance, mirroring the first row's
        // top + 1/4 + 10; with layoutH 400 the baselines sit near top+110 and top+290 before the
        // metric offset.
        float pwdLabelY = shareInfo.layout.top * bgH + layoutH / 2 - 20f / 2 + (distance3 + layoutH / 4);
        textPaint.setColor(shareInfo.textInfos.get(0).toColor());
        cv.drawText(pwdLabel, 0, pwdLabel.length(), codeLabelX, pwdLabelY, textPaint);

        // A null or empty password is shown as "无".
        String pwdTextSrc = TextUtils.isEmpty(pwd) ? "无" : pwd;
        textPaint.setTextSize(shareInfo.textInfos.get(1).textSize / TEXT_SCALE);
        textPaint.setColor(shareInfo.textInfos.get(1).toColor());
        Paint.FontMetrics fontMetrics4 = textPaint.getFontMetrics();
        float distance4 = (Math.abs(fontMetrics4.ascent) - Math.abs(fontMetrics4.descent)) / 2;
        float pwdTextY = shareInfo.layout.top * bgH + layoutH / 2 - 20f / 2 + (distance4 + layoutH / 4);
        textPaint.setTextSize(shareInfo.textInfos.get(0).textSize / TEXT_SCALE);

        // Shares codeLabelX with the first row, so both rows are left-aligned to the same start
        // rather than centred independently.
        cv.drawText(pwdTextSrc, 0, pwdTextSrc.length(), codeLabelX + textPaint.measureText(pwdLabel), pwdTextY, textPaint);
        return 0;
    }

    /**
     * Draws a single row at the layout's top-left corner, with its baseline 40 px below the layout
     * top and a fixed 50 px size. Only the colours come from textInfos, in the order room label,
     * code, password label, password. Always returns 0.
     */
    private static int drawLiveRoomInfo(Context context, String code, String pwd,
                                        Canvas cv, TextPaint textPaint, ShareData shareInfo, DisplayMetrics dm, int bgW, int bgH) {
        textPaint.setTextSize(60 / TEXT_SCALE);
        final String codeLabel = "房间号：";
        float codeLabelTextWidth = textPaint.measureText(String.format("%s%s", codeLabel, code));
        final String pwdLabel = context.getString(R.string.share_password_label);
        // Start of the password value: the width of label, code and password label together plus
        // the 20 px gap that is also inserted before the password label below.
        float labelEndX = textPaint.measureText(String.format("%s%s%s", codeLabel, code, pwdLabel)) + 20;

        float x = shareInfo.layout.left * bgW;
        float y = shareInfo.layout.top * bgH + 40;

        textPaint.setColor(shareInfo.textInfos.get(0).toColor());
        cv.drawText(codeLabel, 0, codeLabel.length(), x, y, textPaint);

        textPaint.setColor(shareInfo.textInfos.get(1).toColor());
        cv.drawText(code, 0, code.length(), x + textPaint.measureText(codeLabel), y, textPaint);

        textPaint.setColor(shareInfo.textInfos.get(0).toColor());
        cv.drawText(pwdLabel, 0, pwdLabel.length(), x + codeLabelTextWidth + 20, y, textPaint);

        String pwdText = TextUtils.isEmpty(pwd) ? "无" : pwd;
        textPaint.setColor(shareInfo.textInfos.get(1).toColor());
        cv.drawText(pwdText, 0, pwdText.length(), x + labelEndX, y, textPaint);
        return 0;
    }

    /**
     * Draws "UID:<uid>" centred on the upper row and the invitation text on the lower row, both in
     * textInfos[0]'s size and colour, using the same row positions as drawRoomInfo.
     */
    private static void drawUidInfo(Context context, String uid, Canvas cv, TextPaint tp, ShareData shareInfo, DisplayMetrics dm, int bgW, int bgH) {
        float layoutW = bgW * (shareInfo.layout.right - shareInfo.layout.left);
        float layoutH = bgH * (shareInfo.layout.bottom - shareInfo.layout.top); // 显示区域宽高

        String uidText = String.format("UID:%s", uid);
        tp.setTextSize(shareInfo.textInfos.get(0).textSize / TEXT_SCALE);
        tp.setColor(shareInfo.textInfos.get(0).toColor());
        float uidTextWidth = tp.measureText(uidText);
        float uidTextStartX = shareInfo.layout.left * bgW + (layoutW - uidTextWidth) / 2;
        Paint.FontMetrics fontMetrics = tp.getFontMetrics();
        float distance = (Math.abs(fontMetrics.ascent) - Math.abs(fontMetrics.descent)) / 2;
        float uidTextY = shareInfo.layout.top * bgH + layoutH / 4 + distance + 20f / 2;
        cv.drawText(uidText, 0, uidText.length(), uidTextStartX, uidTextY, tp);


        // Average width of one character of the invitation text; with a total width of 300 over 6
        // characters this is 50, so the lower row starts 25 px left of the UID row.
        float inviteTextWidth = tp.measureText("邀请你玩游戏") / "邀请你玩游戏".length();
        float inviteTextStartX = uidTextStartX - inviteTextWidth / 2;
        Paint.FontMetrics fontMetrics2 = tp.getFontMetrics();
        float distance2 = (Math.abs(fontMetrics2.ascent) - Math.abs(fontMetrics2.descent)) / 2;
        float inviteTextY = shareInfo.layout.top * bgH + layoutH / 2 - 20f / 2 + (distance2 + layoutH / 4);

        cv.drawText("邀请你玩游戏", 0, "邀请你玩游戏".length(), inviteTextStartX, inviteTextY, tp);
    }

    /**
     * Skips Glide's disk and memory caches, so each call downloads again. Integer.MIN_VALUE for
     * both sides is Glide's original-size marker. get() blocks until the bitmap is ready, so this
     * must run off the main thread, as it does inside the Rx operators below.
     */
    private static Bitmap loadBitmapFromUrl(Context context, String url) throws ExecutionException, InterruptedException {
        return ImageLoader2.with(context).asBitmap().load(url)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).skipMemoryCache(true)
                .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .get();
    }

    /**
     * Creates the directory if needed and refuses a filename that resolves outside it, such as
     * "../x.png". It then writes the bitmap and returns dir, separator and filename joined as
     * given, not the canonical path.
     */
    public static String saveBitmap(Bitmap bitmap, String dir, String filename) throws IOException {
        File path = new File(dir);
        if (!path.exists()) {
            path.mkdirs();
        }
        File filePath = new File(path, filename);
        if (!isInsideDir(path, filePath)) {
            throw new IOException("Invalid file name: " + filename);
        }
        FileOutputStream fileOutputStream = new FileOutputStream(filePath);
        // The bytes are JPEG at quality 100 whatever extension the filename carries.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
        fileOutputStream.flush();
        fileOutputStream.close();
        return String.format("%s%s%s", dir, File.separator, filename);
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. A separator is appended to
     * the base so that a sibling such as ".../share2/x" does not pass as being inside ".../share".
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * Deletes every file in the share folder whose name contains "TMP", which covers the _TMP.png
     * outputs written by createShareImage, and logs each successful deletion.
     */
    public static void clearTempFiles() {
        String sharePath = CacheManager.getInstance().getImagesDir() + File.separator + "share/";
        File shareDir = new File(sharePath);
        if (shareDir.exists() && shareDir.isDirectory()) {
            File[] files = shareDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name != null && name.contains("TMP");
                }
            });
            for (File tmp: files) {
                boolean success = false;
                if (tmp.exists()) {
                    success = tmp.delete();
                }
                if (success) {
                    Logger.log("Watermark", tmp.getName() +" is deleted");
                }
            }
        }
    }

    /**
     * Returns true only when name + "TMP.png" existed in dir and was deleted.
     */
    private static boolean deleteTmpFile(String dir, String name) {
        File tmp = new File(dir, name + "TMP.png");
        if (tmp.exists()) {
            return tmp.delete();
        }
        return false;
    }

    /**
     * Takes the backgrounds from buildWatermarks and keeps the entries whose game name matches,
     * ignoring case. It draws the text onto each, saves the result, and emits the same
     * WatermarkImage objects with bitmap and path replaced by the drawn version. If no entry
     * matches, the stream completes without items.
     */
    public static Observable<WatermarkImage> createShareImage(final String gameName, final Context context, String shareId,
                                                              final String uid, final String roomId, final String pwd,
                                                              final boolean isUid) {
        return buildWatermarks(context, shareId, gameName)
                .filter(new Predicate<WatermarkImage>() {
                    @Override
                    public boolean test(WatermarkImage image) throws Exception {
                        return image.gameName.equalsIgnoreCase(gameName);
                    }
                })
                .map(new Function<WatermarkImage, WatermarkImage>() {
                    @Override
                    public WatermarkImage apply(WatermarkImage image) throws Exception {
                        Bitmap bitmap = drawWatermark(context, image.bitmap, image.shareInfo, image.gameName, uid, roomId, pwd, isUid);
                        String path = saveBitmap(bitmap, CacheManager.getInstance().getImagesDir() + File.separator + "share",
                                gameName + "_" + roomId + "_" + pwd + "_TMP.png");
                        image.bitmap = bitmap;
                        image.path = path;
                        return image;
                    }
                });
    }

    /**
     * Fetches the configuration, picks the live block for "live" and the normal block otherwise,
     * and turns each game entry into a background image, read from disk when already saved or
     * downloaded otherwise. It records the md5 and emits the images one by one.
     */
    private static Observable<WatermarkImage> buildWatermarks(final Context context, String shareId, final String gameName) {
        return fetchShareInfo(shareId)
                .flatMap(new Function<ApiResponse<ShareData>, Observable<WatermarkImage>>() {
                    @Override
                    public Observable<WatermarkImage> apply(@NonNull ApiResponse<ShareData> data) throws Exception {
                        ShareData shareInfo;
                        if ("live".equals(gameName)) {
                            shareInfo = data.liveData;
                        } else {
                            shareInfo = data.data;
                        }
                        // The md5 always comes from the normal block, so live and normal
                        // backgrounds share one md5 in their file names.
                        final String md5 = data.data.md5;
                        int size = shareInfo.games == null ? 1 : shareInfo.games.size();
                        List<WatermarkImage> images = new ArrayList<>(size);
                        List<GameEntry> entries = new ArrayList<>();
                        // Without a games list a single entry named "lrs" is built from
                        // androidImage.
                        if (shareInfo.games == null) {
                            entries.add(new GameEntry("lrs", data.data.androidImage));
                        } else {
                            entries.addAll(shareInfo.games);
                        }

                        for (GameEntry entry: entries) {
                            String path = getSharePath(entry, md5);
                            // A missing file means a download. An existing one is decoded from
                            // disk, and the entry is dropped if that decode yields null.
                            if (!new File(path).exists()) {
                                // 直接加载图片
                                WatermarkImage image = createWatermark(context, entry, shareInfo, md5);
                                images.add(image);
                            } else {
                                String dir = CacheManager.getInstance().getImagesDir().concat(File.separator).concat("share");
                                Bitmap bitmap = loadCachedBitmap(entry, md5, context);
                                if (bitmap != null) {
                                    WatermarkImage local = new WatermarkImage(entry.gameName, bitmap, shareInfo,
                                            String.format("%s/%s", dir, entry.gameName.concat("_").concat(md5).concat(".png")));
                                    images.add(local);
                                }
                            }
                        }
                        // Stored after every entry has been handled; getWatermarks compares
                        // against this value.
                        ProfileStorageUtil.setShareImageMd5(md5);
                        return Observable.fromIterable(images);
                    }
                });
    }

    /**
     * Prefetches all backgrounds when the server's md5 differs from the stored one and emits them
     * as one list. This covers the normal games plus the live games, or the single "lrs" entry.
     * When the md5 is unchanged, it deletes the regular files directly inside the share folder and
     * completes empty. A failed response, missing data or an empty md5 ends in an error.
     */
    public static Observable<List<WatermarkImage>> getWatermarks(final Context context, String shareId) {
        return fetchShareInfo(shareId)
                .concatMap(new Function<ApiResponse<ShareData>, ObservableSource<List<WatermarkImage>>>() {
                    @Override
                    public ObservableSource<List<WatermarkImage>> apply(@NonNull ApiResponse<ShareData> wrap) throws Exception {
                        if (wrap.isSuccess() && wrap.data != null) {
                            final ShareData shareInfo = wrap.data;
                            final String md5 = wrap.data.md5;
                            if (!TextUtils.isEmpty(md5)) {
                                if (!md5.equals(ProfileStorageUtil.getShareImageMd5())) {
                                    int size = shareInfo.games == null ? 1 : shareInfo.games.size();
                                    List<WatermarkImage> images = new ArrayList<>(size);
                                    List<GameEntry> entries = new ArrayList<>();
                                    if (shareInfo.games == null) {
                                        entries.add(new GameEntry("lrs", wrap.data.androidImage));
                                    } else {
                                        entries.addAll(shareInfo.games);
                                        // Live entries are added only when the normal block has a
                                        // games list, and they are paired with the normal block's
                                        // ShareData.
                                        entries.addAll(wrap.liveData.games);
                                    }

                                    for (GameEntry entry: entries) {
                                        // 直接加载图片
                                        WatermarkImage image = createWatermark(context, entry, shareInfo, md5);
                                        images.add(image);
                                    }
                                    // Written only after every download and save succeeded; if one
                                    // throws, the md5 stays unset and the next call downloads
                                    // again.
                                    ProfileStorageUtil.setShareImageMd5(md5);
                                    return Observable.just(images);
                                } else {
                                    // 删除分享文件夹中的文件
                                    try {
                                        // listFiles covers only the folder's direct children, and
                                        // the isFile check leaves subfolders in place.
                                        File file = new File(CacheManager.getInstance().getImagesDir() + File.separator + "share/");
                                        if (file.exists() && file.isDirectory()) {
                                            File[] files = file.listFiles();
                                            for (File tmp: files) {
                                                if (tmp.isFile()) {
                                                    if (tmp.delete()) {
                                                        Logger.log("WatermarkUtil", "分享文件夹下文件删除");
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return Observable.empty();
                                }
                            }
                        }
                        return Observable.error(new Exception("分享内容获取失败"));
                    }
                });
    }

    /**
     * Decodes gameName_md5.png from the share folder with Glide's caches skipped, blocking like
     * loadBitmapFromUrl.
     */
    private static Bitmap loadCachedBitmap(GameEntry entry, String md5, Context context) throws InterruptedException, ExecutionException {
        String dir = CacheManager.getInstance().getImagesDir().concat(File.separator).concat("share");
        File file = new File(dir, entry.gameName.concat("_").concat(md5).concat(".png"));

        return ImageLoader2.with(context).asBitmap()
                .load(file)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).skipMemoryCache(true)
                .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .get();
    }

    /**
     * 下载网络图片且保存本地
     */
    private static WatermarkImage createWatermark(Context context, GameEntry entry, ShareData shareInfo, String md5) throws ExecutionException, InterruptedException, IOException {
        // Returns null when the loader yields no bitmap. Otherwise it saves under
        // gameName_md5.png, the name getSharePath later checks, and returns the downloaded bitmap
        // with that path.
        WatermarkImage image = null;
        Bitmap bitmap = loadBitmapFromUrl(context, entry.imageUrl);
        if (bitmap != null) {
            String path = saveBitmap(bitmap, CacheManager.getInstance().getImagesDir() + File.separator + "share",
                    entry.gameName.concat("_").concat(md5).concat(".png"));
            image = new WatermarkImage(entry.gameName, bitmap, shareInfo, path);
        }
        return image;
    }

    /**
     * Every response body is first written to share_json.txt and then parsed, so the newest
     * configuration is always cached on disk; one parsed response is emitted per body.
     */
    public static Observable<ApiResponse<ShareData>> fetchShareInfo(String shareId) {
        return RetrofitClient.api()
                .obtainShareFile(shareId)
                .concatMap(new Function<ResponseBody, ObservableSource<ApiResponse<ShareData>>>() {
                    @Override
                    public ObservableSource<ApiResponse<ShareData>> apply(@NonNull ResponseBody body) throws Exception {
                        String text = saveShareJson(body);
                        ApiResponse<ShareData> data = HSON.parseToken(text, new TypeToken<ApiResponse<ShareData>>(){});
                        return Observable.just(data);
                    }
                });
    }

    /**
     * Uses the cached share_json.txt when it exists and is non-empty, otherwise fetches from the
     * network. The cached file is read only when subscribed, and a null body or unreadable file
     * becomes an error.
     */
    private static Observable<ApiResponse<ShareData>> loadShareInfo(String shareId) {
        String path = CacheManager.getInstance().getImagesDir()
                .concat(File.separator)
                .concat("share")
                .concat(File.separator)
                .concat("share_json.txt");
        final File cacheFile = new File(path);
        if (!cacheFile.exists() || cacheFile.length() <= 0) {
            return RetrofitClient.api()
                    .obtainShareFile(shareId)
                    .concatMap(new Function<ResponseBody, ObservableSource<ApiResponse<ShareData>>>() {
                        @Override
                        public ObservableSource<ApiResponse<ShareData>> apply(@NonNull ResponseBody body) throws Exception {
                            if (body != null) {
                                String text = saveShareJson(body);
                                ApiResponse<ShareData> data = HSON.parseToken(text, new TypeToken<ApiResponse<ShareData>>(){});
                                return Observable.just(data);
                            } else {
                                return Observable.error(new Exception("未找到分享内容"));
                            }
                        }
                    });
        } else {
            return Observable.create(new ObservableOnSubscribe<ApiResponse<ShareData>>() {
                @Override
                public void subscribe(@NonNull ObservableEmitter<ApiResponse<ShareData>> emitter) throws Exception {
                    String text = readShareJson(cacheFile);
                    if (text == null) {
                        emitter.onError(new Exception("分享内容获取失败"));
                    } else {
                        ApiResponse<ShareData> data = HSON.parseToken(text, new TypeToken<ApiResponse<ShareData>>() {
                        });
                        emitter.onNext(data);
                        emitter.onComplete();
                    }
                }
            });
        }
    }

    /**
     * Reads the whole body as one string, since it can be read only once. It writes the string as
     * UTF-8 to share/share_json.txt, replacing earlier content, and returns it. Both the file sink
     * and the body source are closed even when reading or writing fails.
     */
    private static String saveShareJson(@NonNull ResponseBody body) throws IOException {
        File shareDir = new File(CacheManager.getInstance().getImagesDir()
                .concat(File.separator)
                .concat("share"));
        if (!shareDir.exists()) {
            shareDir.mkdirs();
        }
        File jsonFile = new File(shareDir, "share_json.txt");
        if (!jsonFile.exists()) {
            jsonFile.createNewFile();
        }
        okio.BufferedSink bufferedSink = okio.Okio.buffer(okio.Okio.sink(jsonFile));
        String source;
        try {
            source = body.string();
            bufferedSink.writeUtf8(source);
        } finally {
            closeQuietly(bufferedSink);
            closeQuietly(body.source());
        }
        return source;
    }

    /**
     * Ignores null and prints any IOException from close instead of passing it on.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when the file does not exist, otherwise its whole content decoded as UTF-8.
     */
    private static String readShareJson(File jsonFile) throws IOException {
        String text = null;
        if (jsonFile.exists()) {
            okio.BufferedSource bufferedSource = okio.Okio.buffer(okio.Okio.source(jsonFile));
            text = bufferedSource.readUtf8();
            closeQuietly(bufferedSource);
        }
        return text;
    }

    /**
     * Gson mapping of one configuration block. The drawers read layout and textInfos,
     * buildWatermarks and getWatermarks read games, androidImage and md5, and an md5 change is
     * what triggers a fresh download.
     */
    public static class ShareData {

        /**
         * Edges of the text area as fractions of the background, multiplied by its width or
         * height, so 0.1 means 10 %; the shown code enforces no range or ordering.
         */
        private static class RectRatio {
            @SerializedName("l")
            public float left;
            @SerializedName("r")
            public float right;
            @SerializedName("t")
            public float top;
            @SerializedName("b")
            public float bottom;
        }

        private static class TextStyle {
            @SerializedName("textColor")
            public String textColor;
            @SerializedName("textSize")
            public int textSize;

            /**
             * Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
             * IllegalArgumentException for a string it cannot parse.
             */
            public int toColor() {
                return Color.parseColor(textColor);
            }
        }

        @SerializedName("size")
        public RectRatio layout;
        @SerializedName("games")
        public List<GameEntry> games;
        @SerializedName("qr_size")
        public QrPosition qrSize;
        @SerializedName("textInfo")
        public List<TextStyle> textInfos;
        @SerializedName("android_image")
        public String androidImage;
        @SerializedName("md5")
        public String md5;
    }

    /**
     * gameName is matched against the requested game and becomes part of file names; imageUrl is
     * where the background is downloaded from. The empty constructor serves Gson.
     */
    public static class GameEntry {

        @SerializedName("gameName")
        public String gameName;
        @SerializedName("imageUrl")
        public String imageUrl;

        public GameEntry() {
        }

        public GameEntry(String gameName, String url) {
            this.gameName = gameName;
            this.imageUrl = url;
        }
    }

    public static class QrPosition {
        @SerializedName("x")
        public float offsetX;
        @SerializedName("y")
        public float offsetY;
        @SerializedName("size")
        public float size;
    }

    /**
     * Links a game name to its bitmap, the configuration block used to draw on it and the file it
     * was saved to; createShareImage overwrites bitmap and path in place after drawing.
     */
    public static class WatermarkImage {
        public String gameName;
        public Bitmap bitmap;
        public String path;
        public ShareData shareInfo;

        public WatermarkImage(String name, Bitmap bitmap, ShareData info, String path) {
            this.gameName = name;
            this.bitmap = bitmap;
            this.shareInfo = info;
            this.path = path;
        }
    }
}
