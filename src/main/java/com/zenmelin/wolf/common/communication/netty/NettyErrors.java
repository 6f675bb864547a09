package com.zenmelin.wolf.common.communication.netty;

/**
 * Errors NettyClient emits from its connect and auth Flowables; RetryWithDelay retries on them.
 */
public class NettyErrors {

    public static NettyException authError() {
        return new NettyException("登录验证失败");
    }

    public static NettyException connectError() {
        return new NettyException("网络连接异常，请检查网络配置");
    }
}
