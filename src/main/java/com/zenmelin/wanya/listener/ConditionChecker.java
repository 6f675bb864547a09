/*
 * Single-method callback that answers a yes-or-no check.
 */
package com.zenmelin.wanya.listener;

public interface ConditionChecker {

    boolean check();
}
