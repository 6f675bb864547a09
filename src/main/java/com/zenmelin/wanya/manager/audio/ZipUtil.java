/*
 * Extracts every entry of a zip archive into a target directory. unzip walks the entries, creating
 * folders for directory entries and streaming file entries in 4 KB blocks into files whose paths
 * come from entryFile, which refuses any entry that resolves outside the target. Any I/O error,
 * including a refused entry, stops extraction and returns false; entries already written stay in
 * place.
 */
package com.zenmelin.wanya.manager.audio;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 用于解压缩文件的工具类
 */
public class ZipUtil {

    /**
     * @param zipFileName :带解压文件名
     * @param extPlace    :解压目录
     * @return false;true
     */
    public static boolean unzip(String zipFileName, String extPlace) {
        if (zipFileName == null || extPlace == null) {
            return true;
        }
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipFileName);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                if (entry.isDirectory()) {
                    File file = entryFile(extPlace, entry.getName());
                    file.mkdirs();
                } else {
                    int count, bufferSize = 1024 * 4;
                    // Each file entry gets its own input stream; the nested finally closes the
                    // output first, then the input even if closing the output throws.
                    BufferedInputStream is = new BufferedInputStream(zipFile.getInputStream(entry));
                    BufferedOutputStream dest = null;
                    try {
                        byte data[] = new byte[bufferSize];
                        File file = entryFile(extPlace, entry.getName());

                        File parentDir = file.getParentFile();
                        // Parents are created here because a file entry can come before, or
                        // without, an entry for its folder.
                        if (parentDir != null && !parentDir.exists()) {
                            parentDir.mkdirs();
                        }

                        dest = new BufferedOutputStream(new FileOutputStream(file));
                        while ((count = is.read(data, 0, bufferSize)) != -1) {
                            dest.write(data, 0, count);
                        }
                        dest.flush();
                    } finally {
                        try {
                            if (dest != null) {
                                dest.close();
                            }
                        } finally {
                            is.close();
                        }
                    }
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The archive is closed on success and failure alike; a close error is only printed
            // and does not change the result.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Canonical paths resolve ".." and symbolic links, so an entry named ../x lands above the
     * target and is refused with an IOException, while an entry resolving to the target itself is
     * allowed. The separator appended before startsWith stops a sibling such as target2 from
     * passing as inside target.
     */
    private static File entryFile(String extPlace, String name) throws IOException {
        File file = new File(extPlace + File.separator + name);
        String base = new File(extPlace).getCanonicalPath();
        String path = file.getCanonicalPath();
        if (!path.equals(base) && !path.startsWith(base + File.separator)) {
            throw new IOException("Entry outside target folder: " + name);
        }
        return file;
    }

}
