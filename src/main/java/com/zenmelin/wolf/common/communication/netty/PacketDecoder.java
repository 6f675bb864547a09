package com.zenmelin.wolf.common.communication.netty;

import com.zenmelin.wolf.common.protocol.Resp;

import java.util.List;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

/**
 * <p>
 * 解码protobuf包, PacketEncoder 的逆过程.
 * </p>
 */
public class PacketDecoder extends ByteToMessageDecoder {
    /**
     协议如下:

     四字节大端序 => 包体长度
     四字节大端序 => 协议编号
     包体 => 字节数组

     The server wraps every message in Resp.SResponse, whose protoNum names the payload, so the
     body is always parsed as SResponse and the command id is skipped. A frame that has not fully
     arrived stays in the buffer until the rest comes.
     */
    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        if (in.readableBytes() < 8) {
            return;
        }
        in.markReaderIndex();
        int length = in.readInt();
        in.readInt();
        if (in.readableBytes() < length) {
            in.resetReaderIndex();
            return;
        }
        byte[] body = new byte[length];
        in.readBytes(body);
        out.add(Resp.SResponse.parseFrom(body));
    }
}
