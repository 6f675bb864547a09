/*
 * A checked exception that keeps an integer code alongside its message, read back through getCode.
 */
package com.zenmelin.wanya.manager.protocol;

public class CodeException extends Exception {

    private int code;

    public CodeException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
