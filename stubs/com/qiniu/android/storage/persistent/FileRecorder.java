/* Stand-in for Qiniu's FileRecorder (stubs/): small working replacement; makes its record directory (single-request uploads write no records). */
package com.qiniu.android.storage.persistent;

import java.io.File;
import java.io.IOException;

public final class FileRecorder {
    public FileRecorder(String directory) throws IOException {
        File dir = new File(directory);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create record directory " + directory);
        }
    }
}
