/*
 * Frames a protobuf message for the wire: a 4-byte big-endian body length, a 4-byte protocol
 * number from ParseMap, then the body. Example: a 10-byte body yields an 18-byte buffer whose
 * first int is 10.
 */
package com.zenmelin.wolf.common.communication.netty;

import com.google.protobuf.MessageLite;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * <p>
 * 编码protobuf包.
 * </p>
 */
public class PacketEncoder {
    /**
     协议如下:

     四字节大端序 => 包体长度
     四字节大端序 => 协议编号
     包体 => 字节数组
     */
    public static ByteBuf encode(MessageLite message) {
        byte[] data = message.toByteArray();
        int length = data.length;
        int ptoNum = ParseMap.getPtoNum(message);
        ByteBuf buffer = Unpooled.buffer(length + 8);
        buffer.writeInt(length);
        buffer.writeInt(ptoNum);
        buffer.writeBytes(data);
        return buffer;
    }
}
