package com.zenmelin.wolf.common.util;

import android.content.Context;

import java.io.File;

/**
 * Cache folders kept apart per user: &lt;cache&gt;/&lt;userId&gt;/images and .../record, under the
 * external cache dir, or the internal one when there is no external storage. With a null user id
 * the folders sit directly under the cache dir (before login). getImagesDir and getRecordDir give
 * the folders of the last createDirs call, and null before the first one.
 */
public class CacheManager {

    /**
     * Above this size a user's cache counts as exceeded: 200 MB.
     */
    private static final long MAX_CACHE_SIZE = 200L * 1024 * 1024;

    private static volatile CacheManager instance;

    private String imagesDir;
    private String recordDir;

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * Creates the user's folders and makes them the current ones. With clean, the user's folder is
     * emptied first.
     */
    public void createDirs(boolean clean, Context context, String userId) {
        if (clean) {
            clearCache(context, userId);
        }
        File userDir = getUserDir(context, userId);
        File images = new File(userDir, "images");
        File record = new File(userDir, "record");
        images.mkdirs();
        record.mkdirs();
        imagesDir = images.getAbsolutePath();
        recordDir = record.getAbsolutePath();
    }

    public String getImagesDir() {
        return imagesDir;
    }

    public String getRecordDir() {
        return recordDir;
    }

    public boolean isCacheExceeded(Context context, String userId) {
        return sizeOf(getUserDir(context, userId)) > MAX_CACHE_SIZE;
    }

    /**
     * Deletes everything in the user's folder; the folder itself stays.
     */
    public void clearCache(Context context, String userId) {
        File[] files = getUserDir(context, userId).listFiles();
        if (files != null) {
            for (File file : files) {
                delete(file);
            }
        }
    }

    private static File getUserDir(Context context, String userId) {
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return userId == null ? cacheDir : new File(cacheDir, userId);
    }

    private static long sizeOf(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            return file.length();
        }
        long size = 0;
        for (File child : files) {
            size += sizeOf(child);
        }
        return size;
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                delete(child);
            }
        }
        file.delete();
    }
}
