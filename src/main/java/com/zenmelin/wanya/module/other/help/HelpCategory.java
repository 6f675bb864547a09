/*
 * Defines the int codes for help categories and player-count modes, and pairs each code with a
 * Chinese display title. listCategories and listPlayerModes each build a fresh array on every
 * call, of 5 and 7 entries, in the order given.
 */
package com.zenmelin.wanya.module.other.help;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class HelpCategory {
    /**
     * Source-only retention: the annotation is dropped at compile time and has no effect at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceRetainedTag {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceRetainedMarker {}

    public static final int TUTORIAL_VIDEO = 0;
    public static final int GAME_FLOW = 1;
    public static final int BOARD_RULES = 2;
    public static final int ROLE_GUIDE = 3;
    /**
     * Category codes end here at 4; the mode codes that follow start at 10, so the two sets never
     * share a value.
     */
    public static final int COMMON_PHRASES = 4;
    // 下面6，9，12为游戏人数
    public static final int DOUBLE_IDENTITY_3 = 10;
    public static final int DOUBLE_IDENTITY_6 = 11;
    public static final int STANDARD_6 = 12;
    public static final int STANDARD_9 = 13;
    public static final int STANDARD_12 = 14;
    public static final int WOLF_HUNT_9 = 15;
    public static final int RANDOM_EVENT_9 = 16;

    String title;
    /**
     * code is stored as a plain int; the annotation does not limit it to the constants above.
     */
    @SourceRetainedTag int code;
    public HelpCategory(String title, @SourceRetainedTag int code) {
        this.title = title;
        this.code = code;
    }

    public static HelpCategory[] listCategories() {
        return new HelpCategory[] {
                new HelpCategory("教学视频", TUTORIAL_VIDEO),
                new HelpCategory("游戏流程", GAME_FLOW),
                new HelpCategory("板子说明", BOARD_RULES),
                new HelpCategory("角色说明", ROLE_GUIDE),
                new HelpCategory("常用语", COMMON_PHRASES)
        };
    }

    public static HelpCategory[] listPlayerModes() {
        return new HelpCategory[] {
                new HelpCategory("3人双身份", DOUBLE_IDENTITY_3),
                new HelpCategory("6人双身份", DOUBLE_IDENTITY_6),
                new HelpCategory("6人标准", STANDARD_6),
                new HelpCategory("9人标准", STANDARD_9),
                new HelpCategory("12人标准", STANDARD_12),
                new HelpCategory("9人狼猎", WOLF_HUNT_9),
                new HelpCategory("9人随机事件", RANDOM_EVENT_9)
        };
    }
}
