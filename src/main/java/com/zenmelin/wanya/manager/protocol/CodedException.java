/*
 * A checked exception base that keeps an integer code with the message; ClientException,
 * ServerException and DetailedCodedException extend it.
 */
package com.zenmelin.wanya.manager.protocol;

public class CodedException extends Exception {

    private int code;

    public CodedException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
