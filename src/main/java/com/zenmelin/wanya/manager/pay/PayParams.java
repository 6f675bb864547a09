/*
 * Marker type that bounds the parameter class each PayStrategy accepts.
 */
package com.zenmelin.wanya.manager.pay;

public interface PayParams {
}
