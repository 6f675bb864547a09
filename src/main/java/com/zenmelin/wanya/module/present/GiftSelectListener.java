/*
 * Callback through which the gift grid reports the gift the user tapped.
 */
package com.zenmelin.wanya.module.present;

public interface GiftSelectListener {
    void onGiftSelected(GiftItem item);
}
