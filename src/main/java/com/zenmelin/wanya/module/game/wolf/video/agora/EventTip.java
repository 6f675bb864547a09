/*
 * Holds an event's fixed title and text, given to create, plus a seat number and a countdown in
 * milliseconds that callers set afterwards.
 */
package com.zenmelin.wanya.module.game.wolf.video.agora;

/**
 * 随机事件（祝福）的提示：名称、说明，以及要显示倒计时的座位和时长（毫秒）。
 */
public class EventTip {

    public final String title;
    public final String content;
    public int seatNum;
    public long countdown;

    private EventTip(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public static EventTip create(String title, String content) {
        return new EventTip(title, content);
    }
}
