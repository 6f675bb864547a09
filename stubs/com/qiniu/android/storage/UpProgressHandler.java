/* Stand-in for Qiniu's UpProgressHandler (stubs/): small working replacement; told 1.0 when the file has been accepted. */
package com.qiniu.android.storage;

public interface UpProgressHandler {
    void progress(String key, double percent);
}
