/*
 * Names an upload target by bucket and key, both strings supplied to the constructor and sent
 * under those JSON keys.
 */
package com.zenmelin.wanya.http.body;

import com.google.gson.annotations.SerializedName;

public class UploadKeyBody extends BaseBody {

    @SerializedName("bucket")
    public String bucket;
    @SerializedName("key")
    public String key;

    public UploadKeyBody(String bucket, String key) {
        this.bucket = bucket;
        this.key = key;
    }
}
