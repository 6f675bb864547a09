package com.zenmelin.app.push;

/**
 * The app's credentials on one push channel; initPush takes them keyed by vendor name
 * ("xiaomi", "oppo", "vivo", "meizu", as PushProviderFactory.getVendorName gives).
 */
public class PushConfig {

    public final String appId;

    public final String appKey;

    public PushConfig(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }
}
