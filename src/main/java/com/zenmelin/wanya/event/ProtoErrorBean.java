package com.zenmelin.wanya.event;

/**
 * Server code 502 for a request: the proto number and the code. Posted by ProtocolClient.
 */
public class ProtoErrorBean {

    private final int protoNum;
    private final int code;

    public ProtoErrorBean(int protoNum, int code) {
        this.protoNum = protoNum;
        this.code = code;
    }
}
