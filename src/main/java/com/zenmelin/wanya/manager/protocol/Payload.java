/*
 * Holds either a code and message or LoginData, depending on the constructor, and the unset fields
 * keep their default values.
 */
package com.zenmelin.wanya.manager.protocol;

public class Payload {

    public int code;
    public String message;
    public LoginData data;

    public Payload(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public Payload(LoginData data) {
        this.data = data;
    }
}
