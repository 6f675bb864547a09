/* Stand-in for OPPO (HeyTap) push's obfuscated push manager a_2 (stubs/): plain stand-in; OPPO push
   is not supported here and there is no registration id. Letters as the app calls them:
   static c(Context) = is push supported (false), static a() = instance, d() = registration id
   (null), u() = a call the app makes on OPPO devices (no-op). */
package com.heytap.mcssdk;

import android.content.Context;

public class a_2 {

    private static final a_2 instance = new a_2();

    public static boolean c(Context context) {
        return false;
    }

    public static a_2 a() {
        return instance;
    }

    public String d() {
        return null;
    }

    public void u() {
    }
}
