/*
 * Checked exception built only from a message string.
 */
package com.zenmelin.wanya.exception;

public class ResponseException extends Exception {
    public ResponseException(String message) {
        super(message);
    }
}
