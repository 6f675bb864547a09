/*
 * Keeps a running count in a static field backed by ProfileStorageUtil, writing each increment
 * back to storage.
 */
package com.zenmelin.wanya.manager;

/**
 * 用于管理新增的关注的记录
 */

public class SessionCounter {

    private static int count;

    public static void increment() {
        // Zero doubles as not loaded yet, so the stored count is read first; after reset the
        // stored value is 0 as well.
        if (count == 0) {
            count = ProfileStorageUtil.getUserNewFollowCount();
        }
        count++;
        ProfileStorageUtil.setUserNewFollowCount(count);
    }

    public static int getCount() {
        if (count == 0) {
            count = ProfileStorageUtil.getUserNewFollowCount();
        }
        return count;
    }

    public static void reset() {
        ProfileStorageUtil.setUserNewFollowCount(0);
        count = 0;
    }
}
