/*
 * Gson model holding an upload token and an image link read from the "img" key.
 */
package com.zenmelin.wanya.http.result;

import com.google.gson.annotations.SerializedName;

public class UploadTokenResponse {
    @SerializedName(value = "token")
    public String token;
    @SerializedName(value = "img")
    public String imageUrl;
}
