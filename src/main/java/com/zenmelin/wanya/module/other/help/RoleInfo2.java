/*
 * Lists the role cards for the help screen: each entry carries a name, an icon id, the role's goal
 * and its ability. createRoles builds a new list of eight entries on each call, with the werewolf
 * first, then the good-side roles, and the sheriff title last.
 */
package com.zenmelin.wanya.module.other.help;

import com.zenmelin.wolf.common.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class RoleInfo2 extends HelpItemBase {
    /**
     * Goal and ability are kept here instead of in the base class content, which the constructor
     * sets to null.
     */
    String goal;
    String ability;

    /**
     * asset is a drawable resource id; createRoles resolves each one by name through
     * ResourceHelper.
     */
    public RoleInfo2(String name, int asset, String goal, String ability) {
        super(name, asset, null);
        this.goal = goal;
        this.ability = ability;
    }

    public static List<RoleInfo2> createRoles() {
        List<RoleInfo2> roles = new ArrayList<>();
        roles.add(new RoleInfo2(
                "狼人",
                ResourceHelper.getDrawableId("ui_icon_identity_02_1"),
                "找出并杀掉所有村民，或神民（预言家、女巫、猎人）",
                "每晚可刀死一人，白天发言阶段可自爆"));
        roles.add(new RoleInfo2(
                "预言家",
                ResourceHelper.getDrawableId("ui_icon_identity_03_1"),
                "神民，好人阵营一员，找出并杀掉所有狼人",
                "每晚可查验一人身份"));
        roles.add(new RoleInfo2(
                "女巫",
                ResourceHelper.getDrawableId("ui_icon_identity_04_1"),
                "神民，好人阵营一员，找出并杀掉所有狼人",
                "共有一瓶解药和一瓶毒药，每晚可选择使用毒药 毒死狼人，或者用解药解救好人"));
        roles.add(new RoleInfo2(
                "猎人",
                ResourceHelper.getDrawableId("ui_icon_identity_05_1"),
                "神民，好人阵营一员，找出并杀掉所有狼人",
                "出局时可带走场上任意一名玩家（如被女巫毒死无法开枪）"));
        roles.add(new RoleInfo2(
                "守卫",
                ResourceHelper.getDrawableId("ui_icon_identity_07_1"),
                "神民，好人阵营一员，找出并杀掉所有狼人",
                "每晚可以守护一人，但不能连续两晚守护同一名玩家"));
        roles.add(new RoleInfo2(
                "村民",
                ResourceHelper.getDrawableId("ui_icon_identity_06_1"),
                " 好人阵营一员，找出并杀掉所有狼人",
                "无特殊技能"));
        // Entry for the double-identity mode: a player holding two villager cards, with no ability
        // of its own.
        roles.add(new RoleInfo2(
                "金宝宝",
                ResourceHelper.getDrawableId("ui_icon_jinbaobao"),
                " 双身份的角色，两张身份卡中，拿到两张村民卡称之为“金宝宝”，好人阵营一员，找出并杀掉所有狼人",
                "无特殊技能"));
        roles.add(new RoleInfo2(
                "警长",
                ResourceHelper.getDrawableId("ui_icon_jingzhang"),
                "  通过竞选获得警徽的玩家成为警长",
                "可以决定白天发言顺序；投票时比其他人多0.5票"));
        return roles;
    }
}
