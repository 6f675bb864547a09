package com.zenmelin.app.push;

import android.content.Context;

import com.zenmelin.wanya.util.AppHelper;

import java.util.HashMap;
import java.util.Map;

public class PushInit {

    /**
     * Starts the push channel chosen for this device and channel name (AppController.onCreate).
     * The app credentials per vendor are placeholders.
     */
    public static void init(Context context) {
        Map<String, PushConfig> configs = new HashMap<>();
        configs.put("xiaomi", new PushConfig("YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY"));
        configs.put("meizu", new PushConfig("YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY"));
        PushManager.getInstance().initPush(context, AppHelper.getChannelName(), configs);
    }

}
