package com.zenmelin.wanya.module.game.wolf.video.agora;

/**
 * 声网引擎的当前配置：自己的 uid 和所在的频道。
 */
public class AgoraConfig {

    /**
     * 加入频道用的 uid，0 由声网分配
     */
    public int uid;

    /**
     * 当前频道名，未加入频道时为 null
     */
    public String channel;
}
