/*
 * A CodedException that also copies its code into a private detailCode field.
 */
package com.zenmelin.wanya.manager.protocol;

public class DetailedCodedException extends CodedException {

    private int detailCode;

    public DetailedCodedException(int code, String msg) {
        super(code, msg);
        detailCode = code;
    }
}
