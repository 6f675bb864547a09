/*
 * Holds the fixed content of the board-explanation help. Each factory method returns a fresh list:
 * the first row describes a board, and an optional second row adds a note. The private board and
 * note builders fill separate sets of fields, so a row is a board row exactly when title is null.
 * A role badge pairs a drawable, looked up by resource name once when the badge is built, with a
 * card count.
 */
package com.zenmelin.wanya.module.other.help;

import com.zenmelin.wolf.common.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One board of the "板子说明" tab. A row without title shows the board's numbers and role badges;
 * a row with title is a plain note (title and detail) under it. Each create*Boards() builds the
 * rows of one entry of HelpCategory.listPlayerModes(), codes 10 to 16 in order.
 */
public class BoardConfig {

    public static class RoleBadge {
        int iconRes;
        int count;

        RoleBadge(String icon, int count) {
            this.iconRes = ResourceHelper.getDrawableId(icon);
            this.count = count;
        }
    }

    // 游戏人数, 警长票, 狼人胜利, 警长竞选, 发言方式
    String number;
    String position;
    String hit;
    String skill;
    String desc;
    RoleBadge[] badges;

    String title;
    String detail;

    /**
     * Each value gets its fixed label prefix; for example, players 9 becomes "游戏人数：9人". Title and
     * detail stay null, which marks this as a board row.
     */
    private static BoardConfig board(int players, String sheriffVote, String wolfWin, String election, String speech,
                                     RoleBadge... badges) {
        BoardConfig config = new BoardConfig();
        config.number = "游戏人数：" + players + "人";
        config.position = "警长票数：" + sheriffVote;
        config.hit = "狼人胜利：" + wolfWin;
        config.skill = "警长竞选：" + election;
        config.desc = "发言方式：" + speech;
        config.badges = badges;
        return config;
    }

    /**
     * A note row leaves number, the other board texts and badges null and carries only title and
     * detail.
     */
    private static BoardConfig note(String title, String detail) {
        BoardConfig config = new BoardConfig();
        config.title = title;
        config.detail = detail;
        return config;
    }

    private static RoleBadge wolf(int n) {
        return new RoleBadge("ui_icon_identity_02_1", n);
    }

    private static RoleBadge seer(int n) {
        return new RoleBadge("ui_icon_identity_03_1", n);
    }

    private static RoleBadge witch(int n) {
        return new RoleBadge("ui_icon_identity_04_1", n);
    }

    private static RoleBadge hunter(int n) {
        return new RoleBadge("ui_icon_identity_05_1", n);
    }

    private static RoleBadge villager(int n) {
        return new RoleBadge("ui_icon_identity_06_1", n);
    }

    private static RoleBadge guard(int n) {
        return new RoleBadge("ui_icon_identity_07_1", n);
    }

    /**
     * Shared by both double-identity boards, which is why their badge counts add up to twice the
     * player count.
     */
    private static final String DOUBLE_IDENTITY = "每名玩家拿两张身份卡，两张卡依次生效：第一张卡出局后换用第二张。"
            + "两张都是村民卡的玩家称为“金宝宝”。";

    /** 3人双身份 */
    public static List<BoardConfig> createQuickStartBoards() {
        List<BoardConfig> list = new ArrayList<>();
        // Double identity deals two cards to each player: 3 players need 6 cards, which matches 1
        // wolf, 1 seer and 4 villagers.
        list.add(board(3, "无", "狼人卡存活到最后", "无", "按座位顺序发言",
                wolf(1), seer(1), villager(4)));
        list.add(note("双身份", DOUBLE_IDENTITY));
        return list;
    }

    /** 6人双身份 */
    public static List<BoardConfig> createOrdinaryBoards() {
        List<BoardConfig> list = new ArrayList<>();
        // Twelve cards for six double-identity players: 2 + 1 + 1 + 1 + 7 = 12.
        list.add(board(6, "1.5票", "屠边（村民或神民全部出局）", "有", "警长决定发言顺序",
                wolf(2), seer(1), witch(1), hunter(1), villager(7)));
        list.add(note("双身份", DOUBLE_IDENTITY));
        return list;
    }

    /** 6人标准 */
    public static List<BoardConfig> createDefendBoards() {
        List<BoardConfig> list = new ArrayList<>();
        // Single identity, so the counts add up to the player count: 2 + 1 + 1 + 2 = 6.
        list.add(board(6, "无", "屠边（村民或神民全部出局）", "无", "按座位顺序发言",
                wolf(2), seer(1), hunter(1), villager(2)));
        return list;
    }

    /** 9人标准 */
    public static List<BoardConfig> createHunterBoards() {
        List<BoardConfig> list = new ArrayList<>();
        list.add(board(9, "1.5票", "屠边（村民或神民全部出局）", "有", "警长决定发言顺序",
                wolf(3), seer(1), witch(1), hunter(1), villager(3)));
        return list;
    }

    /** 12人标准 */
    public static List<BoardConfig> createGuardBoards() {
        List<BoardConfig> list = new ArrayList<>();
        // The only board with a guard badge: 4 + 1 + 1 + 1 + 1 + 4 = 12 cards.
        list.add(board(12, "1.5票", "屠边（村民或神民全部出局）", "有", "警长决定发言顺序",
                wolf(4), seer(1), witch(1), hunter(1), guard(1), villager(4)));
        return list;
    }

    /** 9人狼猎 */
    public static List<BoardConfig> createIdiotBoards() {
        List<BoardConfig> list = new ArrayList<>();
        // Same player count and rules as the 9-player standard board, but a second hunter takes
        // the witch's place, which the note row below explains.
        list.add(board(9, "1.5票", "屠边（村民或神民全部出局）", "有", "警长决定发言顺序",
                wolf(3), seer(1), hunter(2), villager(3)));
        list.add(note("狼猎", "两名猎人，没有女巫：夜里出局的玩家得不到解救，猎人出局时可带走一名玩家。"));
        return list;
    }

    /** 9人随机事件 */
    public static List<BoardConfig> createKnightBoards() {
        List<BoardConfig> list = new ArrayList<>();
        // Its cards match the 9-player standard board exactly; only the note row sets the two
        // apart.
        list.add(board(9, "1.5票", "屠边（村民或神民全部出局）", "有", "警长决定发言顺序",
                wolf(3), seer(1), witch(1), hunter(1), villager(3)));
        list.add(note("随机事件", "每个白天开始时随机发生一个事件，事件内容在公布夜里死亡信息时一起公布。"));
        return list;
    }
}
