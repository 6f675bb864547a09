package com.zenmelin.wolf.common.communication.netty;

import com.google.protobuf.MessageLite;

import java.util.HashMap;
import java.util.Map;

/**
 * 协议编号注册表.
 * ParseRegistryMap fills it once, from the NettyClient constructor. PacketEncoder reads the
 * command id of each message it frames. A class registered under two ids keeps the last one.
 */
public class ParseMap {

    private static final Map<Class<? extends MessageLite>, Integer> ptoNums = new HashMap<>();

    public static void register(int ptoNum, Class<? extends MessageLite> cla) {
        ptoNums.put(cla, ptoNum);
    }

    public static int getPtoNum(MessageLite message) {
        return ptoNums.get(message.getClass());
    }
}
