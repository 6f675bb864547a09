package com.zenmelin.wolf.common.communication.netty;

import com.google.protobuf.MessageLite;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;

/**
 * 连接事件监听器.
 * BasicChannelHandler calls it from the Netty I/O thread. It keeps the channel of the last
 * connection that became active, which NettyClient closes on stop and destroy.
 */
public abstract class ConnectionListener {

    private volatile Channel channel;

    /** Every server message, already decoded by PacketDecoder. */
    public abstract void onMessage(ChannelHandlerContext context, MessageLite message);

    public abstract void onChannelActive(ChannelHandlerContext context);

    public abstract void onChannelError(ChannelHandlerContext context, Throwable throwable);

    public abstract void onKicked(int reason);

    /**
     * NettyClient reports error code 1 here when its auth retries run out. Nothing is done by
     * default.
     */
    public void onError(int code) {
    }

    public Channel getChannel() {
        return channel;
    }

    void setChannel(Channel channel) {
        this.channel = channel;
    }
}
