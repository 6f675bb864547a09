/*
 * Static helpers that each commit one support-library fragment transaction, adding a fragment to a
 * container view or replacing what it holds.
 */
package com.zenmelin.wolf.common.util;

import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class FragmentUtil {

    private FragmentUtil() {
    }

    public static void addFragment(FragmentActivity activity, Fragment fragment, @IdRes int containerId) {
        // commit runs the transaction later on the main thread and throws if the activity has
        // already saved its state.
        activity.getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
    }

    public static void replaceFragment(FragmentActivity activity, Fragment fragment, @IdRes int containerId, String tag) {
        activity.getSupportFragmentManager().beginTransaction().replace(containerId, fragment, tag).commit();
    }
}
