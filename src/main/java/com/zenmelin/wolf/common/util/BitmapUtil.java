package com.zenmelin.wolf.common.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    private BitmapUtil() {
    }

    /**
     * True when the external storage is mounted read-write.
     */
    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The file's length divided by unit, e.g. unit 1024 gives whole KB; 0 for a missing file.
     */
    public static long getFileSize(String path, int unit) {
        return new File(path).length() / unit;
    }

    /**
     * Writes the bitmap to path as a JPEG at quality 100, replacing any file there.
     */
    public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
    }
}
