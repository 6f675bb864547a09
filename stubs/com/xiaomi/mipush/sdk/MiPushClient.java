/* Stand-in for Xiaomi push's MiPushClient (stubs/): small working replacement; there is no Xiaomi push
   service here, so nothing is ever delivered. It keeps the aliases set, which getAllAlias reports. */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MiPushClient {

    private static final Set<String> aliases = new LinkedHashSet<>();

    public static void registerPush(Context context, String appID, String appKey) {
    }

    public static synchronized void setAlias(Context context, String alias, String category) {
        aliases.add(alias);
    }

    public static synchronized void unsetAlias(Context context, String alias, String category) {
        aliases.remove(alias);
    }

    public static synchronized List<String> getAllAlias(Context context) {
        return new ArrayList<>(aliases);
    }

    public static void pausePush(Context context, String category) {
    }

    public static void resumePush(Context context, String category) {
    }

    public static void clearNotification(Context context) {
    }
}
