/*
 * Checked exception whose only constructor passes a message to Exception.
 */
package com.zenmelin.wanya.exception;

public class RequestException extends Exception {
    public RequestException(String message) {
        super(message);
    }
}
