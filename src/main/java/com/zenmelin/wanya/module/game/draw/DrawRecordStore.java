/*
 * Saves each player's finished drawing as a JPEG in the app's image cache and keeps an index of
 * the drawings for each round. Files sit in imageDir/draw/roomNo/time/, with the room number taken
 * from DrawGameManager's current room info. userId_userNum.jpg holds the image, and info.json
 * holds a JSON list of DrawRecord. saveDrawImage writes the image and then reads, changes and
 * rewrites info.json; the find and load methods read that file back. The Async variants wrap the
 * same calls in RxJava Observables that do the work when subscribed, and drawings can also be
 * copied to the public DCIM folder or a room's whole folder deleted.
 */
package com.zenmelin.wanya.module.game.draw;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.v4.os.EnvironmentCompat;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zenmelin.wolf.common.protocol.Draw;
import com.zenmelin.wolf.common.util.CacheManager;
import com.zenmelin.wolf.common.util.HSON;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 处理图片保存逻辑
 */
public class DrawRecordStore {


    /**
     * Throws IllegalStateException at the first step that fails, so a failed image write leaves
     * info.json unchanged. Saving again for the same user and seat overwrites the JPEG but appends
     * another record, and findRecord then returns the first one. Returns the image's absolute
     * path.
     */
    public static String saveDrawImage(long time, Bitmap bitmap, String userId, String nickname,
                                       String avatar, int userNum, String title) throws IOException{
        if (bitmap == null) {
            throw new IllegalStateException("图片获取失败 0x0000");
        }
        Draw.SRoomInfo roomInfo = DrawGameManager.getInstance().getRoomInfo();
        String imageDir = CacheManager.getInstance().getImagesDir();

        if (TextUtils.isEmpty(imageDir) || roomInfo == null) {
            throw new IllegalStateException("房间信息不存在");
        }
        String roomNo = roomInfo.getRoomNo();
        // 目录
        File subDir = ensureDir(imageDir, "draw" + File.separator + roomNo + File.separator + time + File.separator);
        if (subDir == null) {
            throw new IllegalStateException("状态异常 0x0001");
        }

        // 图片文件
        File imageFile = ensureFile(subDir, userId + "_" + userNum + ".jpg");
        if (imageFile == null) {
            throw new IllegalStateException("状态异常 0x0002");
        }
        if (!compressBitmapToFile(bitmap, imageFile)) {
            throw new IllegalStateException("状态异常 0x0003");
        }

        // 标记文件
        File infoFile = ensureFile(subDir, "info.json");
        if (infoFile == null) {
            throw new IllegalStateException("状态异常 0x0004");
        }
        // The whole list is read, appended to and written back on each call.
        ArrayList<DrawRecord> records = readRecords(infoFile);
        DrawRecord record = DrawRecord.create(imageFile.getAbsolutePath(),
                userId, nickname, avatar, userNum, title);
        records.add(record);
        writeRecords(infoFile, records);
        return imageFile.getAbsolutePath();
    }

    /**
     * Removes the room's whole draw folder, every round included. It returns true when the cache
     * dir is unset, and otherwise passes on deleteDirectory's result, which is always true.
     */
    public static boolean deleteRoomDraw(String roomNo) {
        boolean result = true;

        String imageDir = CacheManager.getInstance().getImagesDir();
        if (!TextUtils.isEmpty(imageDir)) {
            File file = new File(imageDir, "draw"+File.separator+roomNo+File.separator);
            result = deleteDirectory(file);
        }

        return result;
    }

    /**
     * Deletes files, then recurses into subfolders, then removes the directory itself, because
     * File.delete removes only an empty directory. Input that is missing or not a directory counts
     * as done, and the results of single deletes are ignored.
     */
    private static boolean deleteDirectory(File directory) {
        if (null == directory || !directory.exists() || !directory.isDirectory())
            return true;

        for (File file : directory.listFiles()) {
            if (file.isFile())
                file.delete();
            else if (file.isDirectory()){
                deleteDirectory(file);
            }
        }

        directory.delete();

        return true;
    }

    /**
     * Nothing runs until subscription, and it runs on the subscribing thread. Observable.create
     * passes an exception thrown by saveDrawImage to onError.
     */
    public static Observable<String> saveDrawImageAsync(final long time, final Bitmap bitmap,
                                               final String userId, final String nickname,
                                               final String avatar, final int userNum,
                                               final String title) {
        return Observable.create(new ObservableOnSubscribe<String>() {

            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                e.onNext(saveDrawImage(time, bitmap, userId, nickname, avatar, userNum, title));
                e.onComplete();
            }
        });
    }

    public static Observable<Boolean> deleteRoomDrawAsync(final String roomNo) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                e.onNext(deleteRoomDraw(roomNo));
                e.onComplete();
            }
        });
    }

    /**
     * Emits the path of the DCIM copy, or an error when copyImageToDcim returns null. doOnNext
     * then broadcasts a media-scanner request for the new file so that gallery apps can list it.
     */
    public static Observable<String> saveImageToGallery(final Context context, final File imageFile) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                String pathname = copyImageToDcim(context, imageFile);
                if (TextUtils.isEmpty(pathname)) {
                    e.onError(new IllegalArgumentException("图片保存失败"));
                } else {
                    e.onNext(pathname);
                    e.onComplete();
                }
            }
        }).doOnNext(new Consumer<String>() {
            @Override
            public void accept(String pathname) throws Exception {
                if (!TextUtils.isEmpty(pathname)) {
                    File imagePath = new File(pathname);
                    Uri imageUri = Uri.fromFile(imagePath);
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(imageUri);
                    context.sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * Errors when findRecord returns null. That happens with no room, no user id, no cache dir, no
     * records or no match, and all of these are reported the same way.
     */
    public static Observable<DrawRecord> getRecordAsync(final long time, final String userId) {
        return Observable.create(new ObservableOnSubscribe<DrawRecord>() {
            @Override
            public void subscribe(ObservableEmitter<DrawRecord> e) throws Exception {
                DrawRecord record = findRecord(time, userId);
                if (record == null) {
                    e.onError(new Exception("未找到相关信息"));
                } else {
                    e.onNext(record);
                    e.onComplete();
                }
            }
        });
    }

    /**
     * Uses the same lookup as getRecordAsync but keeps only the image path.
     */
    public static Observable<String> getRecordPathAsync(long time, String userId) {
        return getRecordAsync(time, userId).map(new Function<DrawRecord, String>() {
            @Override
            public String apply(DrawRecord drawRecord) throws Exception {
                return drawRecord.path;
            }
        });
    }

    /**
     * loadRecordList returns null for an empty round, so subscribers get an error rather than an
     * empty list.
     */
    public static Observable<ArrayList<DrawRecord>> getRecordListAsync(final long time) {
        return Observable.create(new ObservableOnSubscribe<ArrayList<DrawRecord>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<DrawRecord>> e) throws Exception {
                ArrayList<DrawRecord> records = loadRecordList(time);

                if (records == null) {
                    e.onError(new Exception("未找到相关信息"));
                } else {
                    e.onNext(records);
                    e.onComplete();
                }
            }
        });
    }

    /**
     * Looking up a round creates its folder and an empty info.json if they are missing. Returns
     * null instead of an empty list when there is no room, no cache dir or no records.
     */
    public static ArrayList<DrawRecord> loadRecordList(long time) throws IOException {
        Draw.SRoomInfo roomInfo = DrawGameManager.getInstance().getRoomInfo();
        if (roomInfo == null) {
            return null;
        }
        String imageDir = CacheManager.getInstance().getImagesDir();
        if (TextUtils.isEmpty(imageDir)) {
            return null;
        }
        String roomNo = roomInfo.getRoomNo();
        // 目录
        File subDir = ensureDir(imageDir, "draw" + File.separator + roomNo + File.separator + time + File.separator);
        if (subDir == null) {
            return null;
        }
        // 标记文件
        File infoFile = ensureFile(subDir, "info.json");
        ArrayList<DrawRecord> records = readRecords(infoFile);

        if (records == null || records.size() == 0) {
            return null;
        }

        return records;

    }

    /**
     * Copies the bytes unchanged to DCIM/package/images/image_millis.jpg. Returns null if the
     * source is not an existing file, the DCIM storage is not mounted or the folder cannot be
     * made. I/O errors during the copy are thrown after both streams are closed.
     */
    @RequiresPermission(value = Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public static String copyImageToDcim(Context context, File fromFile) throws IOException {
        String pathname = null;

        if (fromFile != null && fromFile.exists() && fromFile.isFile()) {
            File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            String state = EnvironmentCompat.getStorageState(root);
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                File imageDir = new File(root, context.getPackageName() + File.separator + "images" + File.separator);
                if (imageDir.exists() || imageDir.mkdirs()) {
                    File saveFile = new File(imageDir, "image_" + System.currentTimeMillis() + ".jpg");
                    if (saveFile.exists() || saveFile.createNewFile()) {
                        BufferedSource source = null;
                        BufferedSink sink = null;
                        try {
                            source = Okio.buffer(Okio.source(fromFile));
                            sink = Okio.buffer(Okio.sink(saveFile));
                            sink.writeAll(source);
                            sink.flush();
                        } finally {
                            if (sink != null) {
                                sink.close();
                            }

                            if (source != null) {
                                source.close();
                            }
                        }
                        pathname = saveFile.getAbsolutePath();
                    }
                }
            }
        }

        return pathname;
    }

    @Nullable
    private static File ensureDir(String parent, String filename) {
        File recordRoot = new File(parent, filename);
        if (!recordRoot.exists()) {
            if (!recordRoot.mkdirs()) {
                return null;
            }
        }

        return recordRoot;
    }

    @Nullable
    public static DrawRecord findRecord(long time, String userId) throws IOException {
        Draw.SRoomInfo roomInfo = DrawGameManager.getInstance().getRoomInfo();
        if (roomInfo == null) {
            return null;
        }

        if (userId == null) {
            return null;
        }
        String imageDir = CacheManager.getInstance().getImagesDir();
        if (TextUtils.isEmpty(imageDir)) {
            return null;
        }
        String roomNo = roomInfo.getRoomNo();
        // 目录
        File subDir = ensureDir(imageDir, "draw" + File.separator + roomNo + File.separator + time + File.separator);
        if (subDir == null) {
            return null;
        }
        // 标记文件
        File infoFile = ensureFile(subDir, "info.json");
        ArrayList<DrawRecord> records = readRecords(infoFile);

        if (records == null || records.size() == 0) {
            return null;
        }

        for (DrawRecord record : records) {
            if (userId.equals(record.userId)) {
                return record;
            }
        }
        return null;
    }

    @Nullable
    public static String findRecordPath(long time, String userId) throws IOException {
        DrawRecord record = findRecord(time, userId);
        return record == null ? null : record.path;
    }

    /**
     * Writes JPEG at quality 100 and closes the stream before returning whether compress
     * succeeded.
     */
    private static boolean compressBitmapToFile(Bitmap bitmap, File file) throws IOException {
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        boolean compress = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
        fileOutputStream.flush();
        fileOutputStream.close();
        return compress;
    }

    @Nullable
    private static File ensureFile(File dir, String filename) throws IOException {
        File file = new File(dir, filename);
        if (!file.exists()) {
            if (!file.createNewFile()) {
                return null;
            }
        }
        return file;
    }

    /**
     * Okio.sink opens the file without appending, so the new JSON replaces all of info.json.
     */
    private static void writeRecords(File infoFile, ArrayList<DrawRecord> records) throws IOException {
        BufferedSink sink = null;
        try {
            String content = HSON.toJson(records);
            sink = Okio.buffer(Okio.sink(infoFile));
            sink.writeUtf8(content);
            sink.flush();
        } finally {
            if (sink != null) {
                sink.close();
            }
        }
    }

    /**
     * Empty content, as left by ensureFile, or a bare [] gives a new ArrayList that callers can
     * add to. Any other content goes to HSON.parseToken.
     */
    private static ArrayList<DrawRecord> readRecords(File infoFile) throws IOException {
        BufferedSource source = null;
        try {
            source = Okio.buffer(Okio.source(infoFile));
            String content = source.readUtf8();
            if (TextUtils.isEmpty(content) || "[]".equals(content)) {
                return new ArrayList<>();
            } else {
                return HSON.parseToken(content, new TypeToken<ArrayList<DrawRecord>>() {});
            }
        } finally {
            if (source != null) {
                source.close();
            }
        }
    }
}
