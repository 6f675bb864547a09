/*
 * Checked exception that carries only a message; ErrorHandler fills that message with the
 * user-facing error text.
 */
package com.zenmelin.wanya.http.b;

public class RequestException extends Exception {
    public RequestException(String message) {
        super(message);
    }
}
