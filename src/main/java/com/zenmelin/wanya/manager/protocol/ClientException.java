/*
 * A CodedException subtype that passes its code and message unchanged to the parent.
 */
package com.zenmelin.wanya.manager.protocol;

public class ClientException extends CodedException {

    public ClientException(int code, String msg) {
        super(code, msg);
    }
}
