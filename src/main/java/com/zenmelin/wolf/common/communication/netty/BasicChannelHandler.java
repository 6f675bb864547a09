package com.zenmelin.wolf.common.communication.netty;

import android.content.Context;

import com.zenmelin.wanya.http.b.ResponseUtils;
import com.zenmelin.wolf.common.protocol.ParseRegistryMap;
import com.zenmelin.wolf.common.protocol.Resp;
import com.zenmelin.wolf.common.util.Logger;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

/**
 * Last handler of each channel's pipeline: feeds the channel's events into the NettyClient state
 * and passes them on to the ConnectionListener. Runs on the Netty I/O thread.
 */
public class BasicChannelHandler extends ChannelInboundHandlerAdapter {

    public static final String TAG = BasicChannelHandler.class.getSimpleName();

    private final ConnectionListener listener;

    /**
     * context is the application context NettyClient was initialised with; NettyClient's own
     * network checks use it, so it is not kept here.
     */
    public BasicChannelHandler(Context context, ConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * The new channel becomes the client's channel, then the login request goes out.
     */
    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        Logger.log(TAG, "channel active");
        NettyClient client = NettyClient.getInstance();
        client.setChannel((SocketChannel) ctx.channel());
        client.setConnected(true);
        listener.setChannel(ctx.channel());
        listener.onChannelActive(ctx);
        client.startAuthentication();
        super.channelActive(ctx);
    }

    /**
     * Every message is an SResponse (see PacketDecoder). Its st keeps the server time offset used
     * by the next auth, and a successful 1103 marks the client authenticated.
     */
    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        Resp.SResponse response = (Resp.SResponse) msg;
        NettyClient client = NettyClient.getInstance();
        client.setServerTimeOffset(response.getSt() - System.currentTimeMillis());
        if (response.getProtoNum() == ParseRegistryMap.SVALIDATE_LOGIN && ResponseUtils.isSuccess(response)) {
            client.setAuthenticated(true);
        }
        listener.onMessage(ctx, response);
    }

    /**
     * 10 s without a write sends a heartbeat (IdleStateHandler "timeout" in front of this handler).
     */
    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        if (evt instanceof IdleStateEvent) {
            if (((IdleStateEvent) evt).state() == IdleState.WRITER_IDLE) {
                NettyClient.getInstance().sendHeartbeat();
            }
        } else {
            super.userEventTriggered(ctx, evt);
        }
    }

    /**
     * A lost current channel clears connected and authenticated and reconnects, as a failed write
     * does. autoConnect does nothing while the client is paused, so stop, destroy and the app going
     * to the background do not reconnect. A channel that is no longer the current one is left alone.
     */
    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        Logger.log(TAG, "channel inactive");
        if (ctx.channel() == listener.getChannel()) {
            NettyClient client = NettyClient.getInstance();
            client.resetState();
            client.autoConnect();
        }
        super.channelInactive(ctx);
    }

    /**
     * Closing the channel leads to channelInactive, which reconnects.
     */
    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        Logger.log(TAG, "channel error: " + cause.getMessage());
        listener.onChannelError(ctx, cause);
        ctx.close();
    }
}
