/*
 * Wraps review data for a sectioned list. The header constructor makes a section title row, and
 * the action constructor makes a record row whose positionType lets the layout draw the start,
 * middle or end of a group.
 */
package com.zenmelin.wanya.module.game.wolf.base.bean;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.zenmelin.wolf.common.protocol.Game;

/**
 * 复盘列表的一行：段头（header 为第几天/夜）或一条行动记录。
 * positionType 是行在段内的位置：0 首行，1 中间，2 末行，3 段内唯一的一行。
 */
public class ReviewActorBean extends SectionEntity<Game.SGameReview.GRecord.Action> {

    public int positionType;
    public Game.SGameReview.GRecord.Action action;

    public ReviewActorBean(String header) {
        super(true, header);
    }

    public ReviewActorBean(Game.SGameReview.GRecord.Action action, int positionType) {
        // false marks this as a content row, so it has no header text.
        super(false, null);
        this.action = action;
        this.positionType = positionType;
    }
}
