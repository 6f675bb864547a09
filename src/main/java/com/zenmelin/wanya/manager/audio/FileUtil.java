/*
 * Resolves file paths inside the app's private files directory and copies a bundled asset to such
 * a path. getFilePath uses the internal files directory, and switches to the external app files
 * directory only when that is null and BitmapUtil reports the SD card available. copyAssetToFile
 * builds on getFilePath: it makes the parent folder through createParentDir, getParentPath and
 * makeDirs, then streams the asset across in 4 KB chunks. closeQuietly closes each stream and
 * prints, rather than throws, any close error.
 */
package com.zenmelin.wanya.manager.audio;

import android.content.Context;
import android.text.TextUtils;

import com.zenmelin.wolf.common.util.BitmapUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * 获取应用程序文件路径
     *
     * @param context  上下文
     * @param fileName 文件名称
     * @return 文件路径
     */
    public static String getFilePath(Context context, String fileName) {
        File filesDir = null;
        // Any exception from the context lookups is printed and turned into null, so callers must
        // treat null as "no usable directory".
        try {
            filesDir = context.getApplicationContext().getFilesDir();
            if (filesDir == null && BitmapUtil.isSdCardAvailable()) {
                // 如果是SD卡没有准备好，将返回NULL
                filesDir = context.getApplicationContext().getExternalFilesDir(null);
            }
            if (filesDir != null) {
                // Example: files directory D and name game_music.zip give D/game_music.zip; an
                // empty name gives D followed by a trailing separator.
                return filesDir.getAbsolutePath() + File.separator + fileName;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param context   上下文
     * @param fileName  文件名称
     * @param overwrite 是否重新写入
     */
    public static boolean copyAssetToFile(Context context, String fileName, boolean overwrite) {
        // The same name is used for the asset and for the destination file, so the asset lands
        // directly under the files directory.
        String filePath = getFilePath(context, fileName);
        if (filePath == null) {
            return false;
        }

        File file = new File(filePath);
        // With overwrite set, an existing copy is deleted first so the copy below runs; without
        // it, an existing file is kept and the method returns true.
        if (file.exists() && overwrite) {
            file.delete();
        }

        if (!file.exists()) {
            InputStream in = null;
            OutputStream out = null;
            try {
                boolean createParentDir = createParentDir(filePath);
                // A path with no separator has no parent here, so the copy is abandoned.
                if (!createParentDir) return false;
                file.createNewFile();
                in = context.getApplicationContext().getAssets().open(fileName);
                if (in == null) return false;
                out = new FileOutputStream(file);
                // transfer bytes from the inputFile to the outputFile
                byte[] buffer = new byte[4096];
                int length;
                // Copies in 4 KB chunks until read reports the end of the stream.
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                // The partly written file is removed so that a later call with overwrite false
                // does not take it for a complete copy.
                file.delete();
                return false;
            } finally {
                // Both streams are closed whether copying succeeded or failed; closeQuietly skips
                // the ones still null after an early return.
                closeQuietly(in);
                closeQuietly(out);
            }
        }
        return true;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean createParentDir(String path) {
        String parentPath = getParentPath(path);
        if (TextUtils.isEmpty(parentPath)) {
            return false;
        }
        makeDirs(parentPath);
        return true;
    }

    public static boolean makeDirs(String dirPath) {
        File folder = new File(dirPath);
        // 已经存在
        if (folder.exists()) {
            return true;
        } else {
            // mkdirs also creates any missing ancestors and returns false if the folder could not
            // be made.
            return folder.mkdirs();
        }
    }

    /**
     * Returns everything before the last separator: a/b/c.zip gives a/b, while null, an empty
     * string or a name without a separator gives null.
     */
    public static String getParentPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            int end = path.lastIndexOf(File.separatorChar);
            if (end != -1) {
                return path.substring(0, end);
            }
        }
        return null;
    }
}
