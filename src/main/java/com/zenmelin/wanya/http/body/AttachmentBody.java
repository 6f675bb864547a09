/*
 * Wraps a single attachment string, which the constructor sets and which is serialized under the
 * key attachment.
 */
package com.zenmelin.wanya.http.body;

import com.google.gson.annotations.SerializedName;

public class AttachmentBody {

    @SerializedName("attachment")
    public String attachment;

    public AttachmentBody(String attachment) {
        this.attachment = attachment;
    }

}
