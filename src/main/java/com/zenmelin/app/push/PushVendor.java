/*
 * Push channels a PushMessage can name; their ordinals are used when parcelling.
 */
package com.zenmelin.app.push;

public enum PushVendor {

    XIAOMI,

    MEIZU,

    OPPO,

    VIVO,

    JIGUANG

}
