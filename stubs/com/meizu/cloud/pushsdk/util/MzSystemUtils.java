/* Stand-in for Meizu push's MzSystemUtils (stubs/): plain stand-in; Meizu push is not offered here,
   so the app falls back to another channel. */
package com.meizu.cloud.pushsdk.util;

import android.content.Context;

public class MzSystemUtils {

    public static boolean isMeizu(Context context) {
        return false;
    }
}
