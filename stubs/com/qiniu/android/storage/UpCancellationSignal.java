/* Stand-in for Qiniu's UpCancellationSignal (stubs/): small working replacement; UploadManager asks it before and after sending. */
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
