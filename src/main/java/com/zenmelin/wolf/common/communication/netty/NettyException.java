/*
 * Checked exception with an optional message, emitted by the client's write observables when a
 * write fails or is interrupted.
 */
package com.zenmelin.wolf.common.communication.netty;

public class NettyException extends Exception {
    public NettyException() {}

    public NettyException(String message) {
        super(message);
    }
}
