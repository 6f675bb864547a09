/*
 * A CodedException subtype that hands its code and message straight to the parent.
 */
package com.zenmelin.wanya.manager.protocol;

public class ServerException extends CodedException {

    public ServerException(int code, String msg) {
        super(code, msg);
    }
}
