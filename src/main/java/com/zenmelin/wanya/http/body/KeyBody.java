/*
 * Wraps one key string, given at construction and serialized under the key key.
 */
package com.zenmelin.wanya.http.body;

import com.google.gson.annotations.SerializedName;

public class KeyBody extends BaseBody{

    @SerializedName("key")
    public String key;

    public KeyBody(String key) {
        this.key = key;
    }
}
