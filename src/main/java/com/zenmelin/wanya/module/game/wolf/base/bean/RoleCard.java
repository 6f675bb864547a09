/*
 * Mutable pair of actor type and alive flag. Player reads these cards in list order to decide
 * which role and which life state to show.
 */
package com.zenmelin.wanya.module.game.wolf.base.bean;

import com.zenmelin.wolf.common.protocol.Defined;

/**
 * 一张身份牌：身份和是否存活。双身份局每个玩家两张。
 */
public class RoleCard {

    private Defined.ActorType actorType;
    private boolean alive;

    /**
     * Both fields can be changed later through the setters, so a card can be revealed or killed in
     * place.
     */
    public RoleCard(Defined.ActorType actorType, boolean alive) {
        this.actorType = actorType;
        this.alive = alive;
    }

    /**
     * 未知身份、存活
     */
    public static RoleCard createDefault() {
        return new RoleCard(Defined.ActorType.UNKNOW, true);
    }

    public Defined.ActorType getActorType() {
        return actorType;
    }

    public void setActorType(Defined.ActorType actorType) {
        this.actorType = actorType;
    }

    public boolean isAlive() {
        return alive;
    }

    public void setAlive(boolean alive) {
        this.alive = alive;
    }
}
