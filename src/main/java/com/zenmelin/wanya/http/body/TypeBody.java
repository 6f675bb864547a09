/*
 * Wraps one integer type, sent as a JSON number under the key type.
 */
package com.zenmelin.wanya.http.body;

import com.google.gson.annotations.SerializedName;

public class TypeBody {

    @SerializedName("type")
    public int type;

    public TypeBody(int type) {
        this.type = type;
    }
}
