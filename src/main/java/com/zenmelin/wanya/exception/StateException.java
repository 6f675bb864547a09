/*
 * Checked exception whose single constructor takes a message.
 */
package com.zenmelin.wanya.exception;

public class StateException extends Exception {
    public StateException(String message) {
        super(message);
    }
}
