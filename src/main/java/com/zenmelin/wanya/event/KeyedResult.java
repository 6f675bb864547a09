package com.zenmelin.wanya.event;

import com.zenmelin.wanya.http.result.Loot;

/**
 * A decoration bought in MoreDecorationActivity: the section key ("decoration", "home_decor" or
 * "microphone") and the loot.
 */
public class KeyedResult {

    private final String key;
    private final Loot value;

    public KeyedResult(String key, Loot value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Loot getValue() {
        return value;
    }
}
