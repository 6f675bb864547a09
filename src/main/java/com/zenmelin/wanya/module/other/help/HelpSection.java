/*
 * Supplies static help text as titled sections: each HelpSection passes its title and body to
 * HelpItemBase together with one shared frame drawable id. Four factory methods each return a new
 * ArrayList built in display order, covering the game flow, room admin rules, leaderboard rules
 * and live-streaming statistics. Bodies use \n to break lines and start items with a dash or a
 * number.
 */
package com.zenmelin.wanya.module.other.help;

import com.zenmelin.wolf.common.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class HelpSection extends HelpItemBase {
    public HelpSection(String name, String content) {
        // Every section uses the same frame image, looked up by resource name through
        // ResourceHelper rather than by a generated resource constant.
        super(name, ResourceHelper.getDrawableId("ui_frame_fenye_01"), content);
    }

    /**
     * Three stages in order: the first night's role actions, the first day's steps, and the win
     * conditions after several rounds.
     */
    public static List<HelpSection> getGameStages() {
        List<HelpSection> sections = new ArrayList<>();
        sections.add(new HelpSection(
                "第一夜",
                "如板子不含以下角色，则依次跳过角色行动：\n" +
                        "-狼人，袭击玩家。如意见不统一，则先下刀玩家先死。\n" +
                        "-预言家，查验可疑玩家身份\n" +
                        "-守卫，守护一名好人\n" +
                        "-女巫，救/毒一名玩家"));
        sections.add(new HelpSection(
                "第一天白天",
                "如板子不含以下环节，则依次跳过阶段：\n" +
                        "-上警环节，选出“警长”\n" +
                        "-公布夜里死亡信息\n" +
                        "-死亡玩家发布遗言\n" +
                        "-幸存玩家依次发言\n" +
                        "-投票可疑狼人出局\n" +
                        "-出局玩家发表遗言\n" +
                        "-出局玩家发表遗言/或发动技能"));
        sections.add(new HelpSection(
                "多个回合后",
                "-狼人全部阵亡，好人胜利\n" +
                        "-村民或神民全部阵亡，狼人胜利"));
        return sections;
    }

    /**
     * Two sections: how many admins a room owner may appoint and where the role applies, then what
     * admins can do.
     */
    public static List<HelpSection> getAdminRules() {
        List<HelpSection> sections = new ArrayList<>();
        sections.add(new HelpSection(
                "管理员说明",
                "1.每个房间内房主可以设置10个管理员\n" +
                        "2.管理员身份只在对应房间生效\n" +
                        "3.可以在多个房间成为管理员，没有数量限制"));
        sections.add(new HelpSection(
                "管理员权限",
                "1.在房间内抱人上下麦\n" +
                        "2.关闭/开启单个座位\n" +
                        "3.关闭/开启座位的麦克风权限\n" +
                        "4.在管理员身份所在房间，公屏文字聊天会有身份标识"));
        return sections;
    }

    public static List<HelpSection> getRankRules() {
        List<HelpSection> rules = new ArrayList<>();
        rules.add(new HelpSection(
                "规则",
                "1.在房间内给上麦的用户或房主赠送礼物可以获得贡献值\n" +
                        "2.排行榜根据贡献值从高到低进行排名\n" +
                        "3.每场直播的贡献度不累加\n" +
                        "4.更多排行榜功能敬请期待"));
        return rules;
    }

    /**
     * Four entries; the "effective" durations count only time when the room holds more than one
     * person, host included.
     */
    public static List<HelpSection> getLiveStatistics() {
        List<HelpSection> statistics = new ArrayList<>();
        statistics.add(new HelpSection(
                "昨日直播时长",
                "上一天房主开通直播的时间总长。"));
        statistics.add(new HelpSection(
                "昨日有效直播时长",
                "上一天房主开通直播且直播间人数（含房主）大于1时的时间总长。"));
        statistics.add(new HelpSection(
                "月直播时长",
                "本月月初到上一天房主开通直播的时间总长。"));
        statistics.add(new HelpSection(
                "月有效直播时长",
                "本月月初到上一天房主开通直播且直播间人数（含房主）大于1时的时间总长。"));
        return statistics;
    }
}
