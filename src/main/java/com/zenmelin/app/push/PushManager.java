/*
 * Process-wide entry point for push: a lazily built singleton that picks one PushProvider through
 * PushProviderFactory and forwards every PushProvider call to it. Until initPush runs, the
 * provider is null, so each forwarded call does nothing. It also keeps the listener, the config
 * map, a list of registered activities and a static enabled flag.
 */
package com.zenmelin.app.push;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Map;

public class PushManager implements PushProvider {

    /**
     * Set once provider.initPush has run, so later initPush calls do not start the provider again.
     */
    private boolean started;

    private PushProvider provider;

    private PushListener listener;

    private Map<String, PushConfig> configs;

    /**
     * Holds strong references; an activity stays reachable until removeActivity is called for it.
     */
    private ArrayList<AppCompatActivity> activities = new ArrayList<>();

    /**
     * Static, so it is shared across the process; it is only stored and read here.
     */
    private static boolean enabled = true;

    private PushManager() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean b) {
        enabled = b;
    }

    public static PushManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 添加一个Activity
     */
    public void addActivity(AppCompatActivity activity) {
        activities.add(activity);
    }

    /**
     * 移除一个Activity
     */
    public void removeActivity(AppCompatActivity activity) {
        activities.remove(activity);
    }

    /**
     * 判断是否有已添加的Activity
     *
     * @return true，如果有
     */
    public boolean hasActivities() {
        return activities.size() > 0;
    }

    @Override
    public void initPush(Context context, String loginName, Map<String, PushConfig> configs) {
        // The provider is chosen on the first call even outside the main process, but it is
        // started only in the main process and only once. configs is replaced on every call.
        if (provider == null) {
            provider = PushProviderFactory.createProvider(context, loginName);
        }
        if (PushProviderFactory.isMainProcess(context) && !started) {
            provider.initPush(context, loginName, configs);
            started = true;
        }
        this.configs = configs;
    }

    @Override
    public void setAlias(Context context, String loginName) {
        if (this.provider != null) {
            this.provider.setAlias(context, loginName);
        }
    }

    @Override
    public void removeAlias(Context context, String loginName) {
        if (provider != null) {
            provider.removeAlias(context, loginName);
        }
    }

    @Override
    public void resumePush(Context context) {
        if (provider != null) {
            provider.resumePush(context);
        }
    }

    @Override
    public void pausePush(Context context) {
        if (provider != null) {
            provider.pausePush(context);
        }
    }

    @Override
    public void clearNotifications(Context context) {
        if (provider != null) {
            provider.clearNotifications(context);
        }
    }

    @Override
    public void showNotification(Context context, int icon, int bigIcon, int anyId, int channelType, String vendor) {
        if (provider != null) {
            provider.showNotification(context, icon, bigIcon, anyId, channelType, vendor);
        }
    }

    @Override
    public void sendMessage(Context context, Object message) {
        if (provider != null) {
            provider.sendMessage(context, message);
        }
    }

    public void setListener(PushListener listener) {
        this.listener = listener;
    }

    /**
     * Package-private, so only push classes can read the listener.
     */
    PushListener getListener() {
        return listener;
    }

    public Map<String, PushConfig> getConfigs() {
        return configs;
    }

    // 延迟初始化的单例持有类
    private static class InstanceHolder {

        /**
         * Built when InstanceHolder is first loaded, on the first getInstance call. The JVM
         * initializes the class once, so concurrent first calls get the same instance.
         */
        private static final PushManager INSTANCE = new PushManager();

    }

}
