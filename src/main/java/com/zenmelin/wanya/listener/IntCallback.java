/*
 * Callback that passes one int value through onSelected.
 */
package com.zenmelin.wanya.listener;

public interface IntCallback {

    void onSelected(int i);
}
