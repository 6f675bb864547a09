/*
 * Holds one seat's game data built from a protocol player; the views read its public fields, and
 * the page appends allegations as they arrive.
 */
package com.zenmelin.wanya.module.game.crime;

import com.zenmelin.wolf.common.protocol.Csi;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个座位的游戏数据：用户、身份、手中的蓝卡（firstCards）和红卡（secondCards），以及针对他的指认
 */
public class CrimePlayerData {

    public final CrimeUser user;
    public Csi.CSIActor actor;
    public boolean master;
    public List<Integer> firstCards = new ArrayList<>();
    public List<Integer> secondCards = new ArrayList<>();
    public List<Csi.Allege> alleges = new ArrayList<>();

    public CrimePlayerData(CrimeUser user) {
        this.user = user;
    }

    /**
     * The blue and red card lists are copied into this object's own lists, so appending to them
     * does not touch the protocol message; the allegation list starts empty.
     */
    public static CrimePlayerData fromPlayer(Csi.Player player) {
        CrimePlayerData data = new CrimePlayerData(CrimeUser.fromPlayer(player));
        data.actor = player.getActor();
        data.master = player.getMaster();
        data.firstCards.addAll(player.getBlueCardsList());
        data.secondCards.addAll(player.getRedCardsList());
        return data;
    }
}
