package com.zenmelin.wolf.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file. The apply* setters write asynchronously, commitString writes at once.
 * Each getter returns the given default while the key is absent.
 */
public class PreferenceHelper {

    private final SharedPreferences preferences;

    public PreferenceHelper(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The stored JSON string parsed by Gson into clz; null when the key is absent.
     */
    public <T> T getObject(String key, Class<T> clz) {
        return HSON.parse(getString(key, null), clz);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    /**
     * Null when the key is absent.
     */
    public String getString(String key) {
        return getString(key, null);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void applyString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void applyInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void applyLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void applyBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void commitString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
