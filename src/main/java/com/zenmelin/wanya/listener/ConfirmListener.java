/*
 * Two-method callback with separate confirm and cancel outcomes.
 */
package com.zenmelin.wanya.listener;

public interface ConfirmListener {

    void onConfirm();

    void onCancel();
}
