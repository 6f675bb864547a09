/* Stand-in for Qiniu's KeyGenerator (stubs/): small working replacement; names the resume record of an upload (kept in Configuration, single-request uploads need no record). */
package com.qiniu.android.storage;

import java.io.File;

public interface KeyGenerator {
    String gen(String key, File file);
}
