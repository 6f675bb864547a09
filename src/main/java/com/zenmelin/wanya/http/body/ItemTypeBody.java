/*
 * Pairs an item id with a type string for a request; create sets both fields and returns the new
 * instance.
 */
package com.zenmelin.wanya.http.body;

import com.google.gson.annotations.SerializedName;

public class ItemTypeBody {

    @SerializedName("itemId")
    public String itemId;
    @SerializedName("type")
    public String type;

    public static ItemTypeBody create(String itemId, String type) {
        ItemTypeBody body = new ItemTypeBody();
        body.itemId = itemId;
        body.type = type;
        return body;
    }
}
