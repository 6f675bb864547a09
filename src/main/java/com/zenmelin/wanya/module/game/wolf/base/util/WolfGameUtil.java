/*
 * Static helpers for the game screens. Most of them turn protocol enums and numeric codes from
 * SRoomInfo, ActorType, ActionType, EventType and CSIActor into labels, drawable ids, room tips
 * and codes. Drawables are resolved by name through ResourceHelper, and an unmatched case usually
 * yields 0, null or a fallback entry. Other helpers update PlayerView seats held in a SparseArray
 * keyed by user id, convert IdCard lists to RoleCard lists, and parse small JSON payloads into
 * default values instead of throwing. The only shared state is cachedGameType, which setGameType
 * writes together with ProfileStorageUtil and which the double-game checks fill lazily from that
 * store.
 */
package com.zenmelin.wanya.module.game.wolf.base.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;

import com.google.gson.reflect.TypeToken;
import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.manager.ProfileStorageUtil;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.basic.bean.DialogResources;
import com.zenmelin.wanya.module.basic.bean.User;
import com.zenmelin.wanya.module.game.wolf.base.bean.Player;
import com.zenmelin.wanya.module.game.wolf.base.bean.PlayerRecord;
import com.zenmelin.wanya.module.game.wolf.base.bean.RoleCard;
import com.zenmelin.wanya.module.game.wolf.base.widget.PlayerView;
import com.zenmelin.wanya.module.game.wolf.video.agora.EventTip;
import com.zenmelin.wanya.module.other.help.HelpConfig;
import com.zenmelin.wanya.module.present.GiftItem;
import com.zenmelin.wanya.module.present.GiftRepository;
import com.zenmelin.wanya.widget.AlignedImageSpan;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.protocol.Csi.CSIActor;
import com.zenmelin.wolf.common.protocol.Defined.ActionType;
import com.zenmelin.wolf.common.protocol.Defined.ActorType;
import com.zenmelin.wolf.common.protocol.Defined.EventType;
import com.zenmelin.wolf.common.protocol.Defined.GameType;
import com.zenmelin.wolf.common.protocol.Defined.IdCard;
import com.zenmelin.wolf.common.protocol.Defined.NumType;
import com.zenmelin.wolf.common.protocol.Room.SRoomInfo;
import com.zenmelin.wolf.common.util.HSON;
import com.zenmelin.wolf.common.util.Logger;
import com.zenmelin.wolf.common.util.SystemUtils;

import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WolfGameUtil {

    /**
     * Game type shared by setGameType, isNotDoubleGame and isDoubleGame. It is null until one of
     * them stores or loads a value, and while it stays non-null ProfileStorageUtil is not read
     * again.
     */
    private static GameType cachedGameType;

    /**
     * Reads the integer under "guarded" from a JSON object string. Returns -1 when the string is
     * null or empty, cannot be parsed as an object, or lacks that key or a value optInt can turn
     * into an int. Parse failures are printed and swallowed, so callers only ever get a number.
     */
    public static int parseGuardedId(String json) {
        int guardedId = -1;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                guardedId = jsonObject.optInt("guarded", -1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return guardedId;
    }

    /**
     * True only when all of these hold: either the skill is usable and handUpShare is false, or
     * the passed action is SPEAK or POLICE_SPEAK; and isActNow, actor WOLF, a SINGLE room, and a
     * non-null living mine. Example: SPEAK, acting now, WOLF, SINGLE room and a living player give
     * true even with skillState 0, while the same call in a DOUBLE room gives false. roomInfo is
     * read only after the earlier terms pass, because && stops at the first false.
     */
    public static boolean canWolfActSpeak(SRoomInfo roomInfo, ActionType passOverType,
                                          int actionCode, int skillState, boolean handUpShare,
                                          boolean isActNow, ActorType actor, Player mine) {
        return ((isSkillUsable(actionCode, skillState) && !handUpShare) || (passOverType == ActionType.SPEAK || passOverType == ActionType.POLICE_SPEAK)) && isActNow && actor == ActorType.WOLF
                && roomInfo.getGameType() == GameType.SINGLE && mine != null && mine.isAlive();
    }

    /**
     * Accepts only action codes 6, 18 and 4, and only while skillState is positive. For example,
     * (18, 1) is true, while (18, 0) and (5, 3) are false.
     */
    public static boolean isSkillUsable(int actionCode, int skillState) {
        return (actionCode == 6 || actionCode == 18 ||
                actionCode == 4) && skillState > 0;
    }

    /**
     * Parses a JSON array of integers through HSON with a Gson TypeToken. Null, empty and "[]"
     * input skip parsing, and any exception during parsing is ignored. Both cases return
     * Collections.emptyList(), which cannot be modified, so callers must copy it before adding.
     */
    public static List<Integer> parseIntList(String json) {
        List<Integer> result = Collections.emptyList();
        if (!TextUtils.isEmpty(json) && !"[]".equals(json)) {
            try {
                result = HSON.parseToken(json, new TypeToken<List<Integer>>(){});
            } catch (Exception ignored){}
        }
        return result;
    }

    /**
     * Makes exactly the listed users votable. Ids with no seat in the array are skipped, duplicate
     * ids just repeat the same call, and a null array or list leaves every seat unchanged.
     */
    public static void setVotablePlayers(SparseArray<PlayerView> array, List<Integer> userIds) {
        if (array != null && userIds != null) {
            // The reset pass over every seat must come before the enabling pass; without it, seats
            // enabled by an earlier call would stay votable.
            for (int index = 0; index < array.size(); index++) {
                final PlayerView playerView = array.get(array.keyAt(index));
                if (playerView != null) playerView.setCanVoteState(false);
            }
            for (int userId : userIds) {
                PlayerView playerView = array.get(userId, null);
                if (playerView != null) {
                    playerView.setCanVoteState(true);
                }
            }
        }
    }

    /**
     * Applies the same hand-up flag to every seat view, skipping null entries. Unlike
     * setVotablePlayers it has no null check, so array must not be null.
     */
    public static void setAllHandUp(SparseArray<PlayerView> array, boolean handUp) {
        for (int index = 0; index < array.size(); index++) {
            PlayerView view = array.get(array.keyAt(index), null);
            if (view != null) view.setHandleUp(handUp);
        }
    }

    /**
     * Builds a new Player carrying the identity, status and seat fields; title, frame and level
     * are read through getters and the rest directly. Fields not assigned here keep the defaults
     * of a fresh Player. player must be non-null.
     */
    public static Player copyPlayer(Player player) {
        Player copy = new Player();
        copy.nickname = player.nickname;
        copy.userId = player.userId;
        copy.avatar = player.avatar;
        copy.online = player.online;
        copy.isSelf = player.isSelf;
        copy.isMaster = player.isMaster;
        copy.number = player.number;
        copy.title = player.getTitle();
        copy.frame = player.getFrame();
        copy.state = player.state;
        copy.level = player.getLevel();
        return copy;
    }

    /**
     * Builds the local player from UserManager's current user, marked online and self, with seat
     * number 0. The user's fields are read without a check, so UserManager must already hold a
     * user.
     */
    public static Player createSelfPlayer() {
        final User user = UserManager.getInstance().getUser();
        Player player = new Player();
        player.userId = user.id;
        player.online = true;
        player.isSelf = true;
        player.avatar = user.avatar;
        player.nickname = user.nickname;
        player.number = 0;
        return player;
    }

    /**
     * Maps the six playable types to fixed codes: WOLF 1, VILLAGE 2, SEER 3, WITCH 4, HUNTER 5,
     * GUARD 6. UNKNOW and every other type, null included, return -1.
     */
    public static int getActorCode(ActorType type) {
        if (type == ActorType.HUNTER) {
            return 5;
        }
        if (type == ActorType.SEER) {
            return 3;
        }
        if (type == ActorType.VILLAGE) {
            return 2;
        }
        if (type == ActorType.WITCH) {
            return 4;
        }
        if (type == ActorType.WOLF) {
            return 1;
        }
        if (type == ActorType.GUARD) {
            return 6;
        }
        if (type == ActorType.UNKNOW) {
            return -1;
        }
        return -1;
    }

    /**
     * Gathers the title, icon, image, subtitle and hint resources for an identity dialog, each
     * resolved by name through ResourceHelper. Any type not listed falls back to the villager set,
     * so the dialog always gets content. A null actorType throws, because a switch on an enum
     * dereferences it.
     */
    public static DialogResources getIdentityInfo(ActorType actorType) {
        switch (actorType) {
            case HUNTER:
                return DialogResources.create()
                        .setTitleRes(ResourceHelper.getStringId("hunter"))
                        .setIconRes(ResourceHelper.getDrawableId("ui_icon_lieren"))
                        .setImageRes(ResourceHelper.getDrawableId("ui_icon_identity_05_1"))
                        .setSubtitleRes(ResourceHelper.getStringId("hunter_skill"))
                        .setHintRes(ResourceHelper.getStringId("hunter_target"));
            case SEER:
                return DialogResources.create()
                        .setTitleRes(ResourceHelper.getStringId("prophet"))
                        .setIconRes(ResourceHelper.getDrawableId("ui_icon_yuyanjia"))
                        .setImageRes(ResourceHelper.getDrawableId("ui_icon_identity_03_1"))
                        .setSubtitleRes(ResourceHelper.getStringId("prophet_skill"))
                        .setHintRes(ResourceHelper.getStringId("prophet_target"));
            case VILLAGE:
                return DialogResources.create()
                        .setTitleRes(ResourceHelper.getStringId("villager"))
                        .setIconRes(ResourceHelper.getDrawableId("ui_icon_pingmin"))
                        .setSubtitleRes(ResourceHelper.getStringId("villager_skill"))
                        .setImageRes(ResourceHelper.getDrawableId("ui_icon_identity_06_1"))
                        .setHintRes(ResourceHelper.getStringId("villager_target"));
            case WOLF:
                return DialogResources.create()
                        .setTitleRes(ResourceHelper.getStringId("werewolf"))
                        .setIconRes(ResourceHelper.getDrawableId("ui_icon_langren"))
                        .setSubtitleRes(ResourceHelper.getStringId("werewolf_skill"))
                        .setImageRes(ResourceHelper.getDrawableId("ui_icon_identity_02_1"))
                        .setHintRes(ResourceHelper.getStringId("werewolf_target"));
            case WITCH:
                return DialogResources.create()
                        .setTitleRes(ResourceHelper.getStringId("witch"))
                        .setIconRes(ResourceHelper.getDrawableId("ui_icon_nvwu"))
                        .setSubtitleRes(ResourceHelper.getStringId("witch_skill"))
                        .setImageRes(ResourceHelper.getDrawableId("ui_icon_identity_04_1"))
                        .setHintRes(ResourceHelper.getStringId("witch_target"));
            case GUARD:
                return DialogResources.create()
                        .setTitleRes(ResourceHelper.getStringId("guard"))
                        .setIconRes(ResourceHelper.getDrawableId("ui_icon_shouwei"))
                        .setSubtitleRes(ResourceHelper.getStringId("guard_skill"))
                        .setImageRes(ResourceHelper.getDrawableId("ui_icon_identity_07_1"))
                        .setHintRes(ResourceHelper.getStringId("guard_target"));
            default:
                return DialogResources.create()
                        .setTitleRes(ResourceHelper.getStringId("villager"))
                        .setIconRes(ResourceHelper.getDrawableId("ui_icon_pingmin"))
                        .setSubtitleRes(ResourceHelper.getStringId("villager_skill"))
                        .setImageRes(ResourceHelper.getDrawableId("ui_icon_identity_06_1"))
                        .setHintRes(ResourceHelper.getStringId("villager_target"));
        }
    }

    /**
     * WOLF and BAD share one badge and GOOD has its own. Any other type returns 0, which callers
     * must treat as no resource.
     */
    public static int getIdentityBadgeRes(ActorType actorType) {
        switch (actorType) {
            case HUNTER:
                return ResourceHelper.getDrawableId("ui_icon_identity_05");
            case SEER:
                return ResourceHelper.getDrawableId("ui_icon_identity_03");
            case VILLAGE:
                return ResourceHelper.getDrawableId("ui_icon_identity_06");
            case WOLF:
            case BAD:
                return ResourceHelper.getDrawableId("ui_icon_identity_02");
            case WITCH:
                return ResourceHelper.getDrawableId("ui_icon_identity_04");
            case GUARD:
                return ResourceHelper.getDrawableId("ui_icon_identity_07");
            case GOOD:
                return ResourceHelper.getDrawableId("ui_icon_identity_01");
            default:
                return 0;
        }
    }

    /**
     * Writes the type to ProfileStorageUtil and to the cache in the same call, so the double-game
     * checks see the new value without reading storage again.
     */
    public static void setGameType(GameType gameType) {
        ProfileStorageUtil.setGameType(gameType);
        cachedGameType = gameType;
    }

    /**
     * Loads the stored type on first use. If storage yields null, the cache stays null, storage is
     * read again on the next call, and this returns true because null is not DOUBLE.
     */
    public static boolean isNotDoubleGame() {
        if (cachedGameType == null)
            cachedGameType = ProfileStorageUtil.getGameType();
        return cachedGameType != GameType.DOUBLE;
    }

    /**
     * Exact complement of isNotDoubleGame for every value; a null type gives false here.
     */
    public static boolean isDoubleGame() {
        if (cachedGameType == null)
            cachedGameType = ProfileStorageUtil.getGameType();
        return cachedGameType == GameType.DOUBLE;
    }

    /**
     * 单身份局（非双身份局）
     */
    public static boolean isSingleIdentity() {
        return isNotDoubleGame();
    }

    /**
     * 双身份局
     */
    public static boolean isMultiIdentity() {
        return isDoubleGame();
    }

    /**
     * Delegates to ActorType.forNumber with no check of its own.
     */
    public static ActorType getActorTypeByNumber(int number) {
        return ActorType.forNumber(number);
    }

    /**
     * Linear scan that returns true at the first record whose seat matches. An empty list gives
     * false and a null list throws.
     */
    public static boolean containsSeat(List<PlayerRecord> records, int seat) {
        for (final PlayerRecord record : records)
            if (record.seat == seat) return true;
        return false;
    }

    /**
     * Turns an action kind code into its Chinese record label. Codes 5 and 28 share one label, and
     * 6 shares its label with any unlisted code such as 4 or 8, so null is never returned.
     */
    public static String getActionName(int actionKind) {
        String actionName = null;
        switch (actionKind) {
            case 0:
                actionName = "无操作";
                break;
            case 1:
                actionName = "刀";
                break;
            case 2:
                actionName = "验";
                break;
            case 3:
                actionName = "救";
                break;
            case 5:
                actionName = "带走";
                break;
            case 6:
                actionName = "无";
                break;
            case 7:
                actionName = "出局";
                break;
            case 10:
                actionName = "毒";
                break;
            case 11:
                actionName = "死亡";
                break;
            case 12:
                actionName = "守护";
                break;
            case 15:
                actionName = "移交警徽";
                break;
            case 16:
                actionName = "自爆";
                break;
            case 19:
                actionName = "当选警长";
                break;
            case 20:
                actionName = "撕毁警徽";
                break;
            case 21:
                actionName = "无人死亡";
                break;
            case 22:
                actionName = "[上身份]死亡";
                break;
            case 23:
                actionName = "[下身份]死亡";
                break;
            case 24:
                actionName = "无人出局";
                break;
            case 25:
                actionName = "[上身份]出局";
                break;
            case 26:
                actionName = "[下身份]出局";
                break;
            case 27:
                actionName = "无人当选警长";
                break;
            case 28:
                actionName = "带走";
                break;
            case 29:
                actionName = "公投祝福";
                break;
            case 30:
                actionName = "猎人祝福";
                break;
            case 31:
                actionName = "疾风祝福";
                break;
            default:
                actionName = "无";
        }
        return actionName;
    }

    /**
     * Picks the Agora encoder size from a network quality code: 1 gives 640x360, 2 gives 480x360,
     * 3 gives 360x360, and 4 and 5 drop to 120x120. Code 6 and any unlisted value, such as 0, fall
     * back to 480x360 rather than the smallest size. Each branch also logs a description under the
     * tag "TAG".
     */
    public static VideoEncoderConfiguration.VideoDimensions getVideoDimensionsByQuality(int quality) {
        VideoEncoderConfiguration.VideoDimensions videoDimensions = null;
        switch (quality) {
            case 1:
                Logger.debug("TAG", (Object) "当前网络质量非常好");
                videoDimensions = VideoEncoderConfiguration.VD_640x360;
                break;
            case 2:
                Logger.debug("TAG", (Object) "当前网络质量较好");
                videoDimensions = VideoEncoderConfiguration.VD_480x360;
                break;
            case 3:
                Logger.debug("TAG", (Object) "当前网络质量比较弱");
                videoDimensions = VideoEncoderConfiguration.VD_360x360;
                break;
            case 4:
                Logger.debug("TAG", (Object) "当前网络质量差");
                videoDimensions = VideoEncoderConfiguration.VD_120x120;
                break;
            case 5:
                Logger.debug("TAG", (Object) "当前网络质量非常差");
                videoDimensions = VideoEncoderConfiguration.VD_120x120;
                break;
            case 6:
                Logger.debug("TAG", (Object) "当前网络连接异常");
                videoDimensions = VideoEncoderConfiguration.VD_480x360;
                break;
            default:
                Logger.debug("TAG", (Object) "当前网络质量未知");
                videoDimensions = VideoEncoderConfiguration.VD_480x360;
        }
        return videoDimensions;
    }

    /**
     * Formats the tip for the room's game type and player count, passing the room number and a
     * password line. The password argument is an empty string when no password is set, so the
     * format string always gets two arguments. Combinations not handled, such as DOUBLE with NINE,
     * leave tip null. RANDOM and WOLF_HUNTER use one string whatever the count.
     */
    public static String getRoomTip(Context ctx, SRoomInfo roomInfo) {
        String tip = null;
        if (roomInfo.getGameType() == GameType.DOUBLE) {
            switch (roomInfo.getNumType()) {
                case SIX:
                    tip = ctx.getString(ResourceHelper.getStringId("tip_double_6_room"), roomInfo.getRoomNo(), (TextUtils.isEmpty(roomInfo.getPwd())) ? "" : ("房间密码：" + roomInfo.getPwd()));
                    break;
                case THREE:
                    tip = ctx.getString(ResourceHelper.getStringId("tip_double_3_room"), roomInfo.getRoomNo(), (TextUtils.isEmpty(roomInfo.getPwd())) ? "" : ("房间密码：" + roomInfo.getPwd()));
                    break;
            }
        } else if (roomInfo.getGameType() == GameType.SINGLE) {
            switch (roomInfo.getNumType()) {
                case SIX:
                    tip = ctx.getString(ResourceHelper.getStringId("tip_single_6_room"), roomInfo.getRoomNo(), (TextUtils.isEmpty(roomInfo.getPwd())) ? "" : ("房间密码：" + roomInfo.getPwd()));
                    break;
                case NINE:
                    tip = ctx.getString(ResourceHelper.getStringId("tip_9_room"), roomInfo.getRoomNo(), (TextUtils.isEmpty(roomInfo.getPwd())) ? "" : ("房间密码：" + roomInfo.getPwd()));
                    break;
                case TWELVE:
                    tip = ctx.getString(ResourceHelper.getStringId("tip_12_room"), roomInfo.getRoomNo(), (TextUtils.isEmpty(roomInfo.getPwd())) ? "" : ("房间密码：" + roomInfo.getPwd()));
                    break;
            }
        } else if (roomInfo.getGameType() == GameType.SHOW_IDENTITY) {
            switch (roomInfo.getNumType()) {
                case SIX:
                    tip = ctx.getString(ResourceHelper.getStringId("tip_show_single_6_room"), roomInfo.getRoomNo(), (TextUtils.isEmpty(roomInfo.getPwd())) ? "" : ("房间密码：" + roomInfo.getPwd()));
                    break;
            }
        } else if (roomInfo.getGameType() == GameType.RANDOM) {
            tip = ctx.getString(ResourceHelper.getStringId("tip_single_random_9_room"), roomInfo.getRoomNo(), (TextUtils.isEmpty(roomInfo.getPwd())) ? "" : ("房间密码：" + roomInfo.getPwd()));
        } else if (roomInfo.getGameType() == GameType.WOLF_HUNTER) {
            tip = ctx.getString(ResourceHelper.getStringId("tip_single_wh_9_room"), roomInfo.getRoomNo(), (TextUtils.isEmpty(roomInfo.getPwd())) ? "" : ("房间密码：" + roomInfo.getPwd()));
        }
        return tip;
    }

    /**
     * Alias of getIdentityIconRes, so both return the same drawable id for every type.
     */
    @DrawableRes
    public static int getActorIcon(ActorType actorType) {
        return getIdentityIconRes(actorType);
    }

    /**
     * Uses the same icon names as getIdentityInfo. GOOD, BAD, UNKNOW and any other unlisted type
     * return 0.
     */
    @DrawableRes
    public static int getIdentityIconRes(ActorType actorType) {
        switch (actorType) {
            case HUNTER:
                return ResourceHelper.getDrawableId("ui_icon_lieren");
            case SEER:
                return ResourceHelper.getDrawableId("ui_icon_yuyanjia");
            case VILLAGE:
                return ResourceHelper.getDrawableId("ui_icon_pingmin");
            case WOLF:
                return ResourceHelper.getDrawableId("ui_icon_langren");
            case WITCH:
                return ResourceHelper.getDrawableId("ui_icon_nvwu");
            case GUARD:
                return ResourceHelper.getDrawableId("ui_icon_shouwei");
            default:
                return 0;
        }
    }

    /**
     * True for WITCH, VILLAGE and HUNTER only; every other type, GUARD and SEER included, gives
     * false.
     */
    public static boolean isTargetRole(ActorType actorType) {
        return actorType == ActorType.WITCH
                || actorType == ActorType.VILLAGE
                || actorType == ActorType.HUNTER;
    }

    /**
     * Copies each card's actor type and live flag into a new RoleCard, keeping list order. The
     * list is presized to the input size, so adding never resizes it.
     */
    public static ArrayList<RoleCard> toWolfCards(List<IdCard> idCards) {
        ArrayList<RoleCard> roleCards = new ArrayList<>(idCards.size());
        for (IdCard card : idCards)
            roleCards.add(new RoleCard(card.getActorType(), card.getLive()));
        return roleCards;
    }

    /**
     * Like toWolfCards, but ignores each card's live value and passes draw for every card, so all
     * resulting cards share one state.
     */
    public static List<RoleCard> toWolfCardsWithState(List<IdCard> idCards, boolean draw) {
        final List<RoleCard> roleCards = new ArrayList<>(idCards.size());
        for (IdCard card : idCards) {
            roleCards.add(new RoleCard(card.getActorType(), draw));
        }
        return roleCards;
    }

    /**
     * True for the eight listed types, from CHANGE_POLICE through HUNTER_FIRE. Any other type,
     * speaking actions included, is false.
     */
    public static boolean isActiveAction(ActionType type) {
        return type == ActionType.CHANGE_POLICE || type == ActionType.GUARD_ACT ||
                type == ActionType.WOLF_KILL || type == ActionType.SEER_CHECK || type == ActionType.WITCH_DRUG ||
                type == ActionType.WITCH_POSION || type == ActionType.VOTE || type == ActionType.HUNTER_FIRE;
    }

    /**
     * SHOW_IDENTITY shares the SINGLE codes. Number types not listed for a game type fall through
     * to HelpConfig.selectedBoardType.
     */
    public static int getRoomTypeCode(SRoomInfo roomInfo) {
        if (roomInfo.getGameType() == GameType.SINGLE || roomInfo.getGameType() == GameType.SHOW_IDENTITY) {
            if (roomInfo.getNumType() == NumType.SIX) {
                return 12;
            } else if (roomInfo.getNumType() == NumType.NINE) {
                return 13;
            } else if (roomInfo.getNumType() == NumType.TWELVE) {
                return 14;
            }
        } else if (roomInfo.getGameType() == GameType.DOUBLE) {
            if (roomInfo.getNumType() == NumType.SIX) {
                return 11;
            } else if (roomInfo.getNumType() == NumType.THREE) {
                return 10;
            }
        } else if (roomInfo.getGameType() == GameType.WOLF_HUNTER) {
            // WOLF_HUNTER and RANDOM each map to one code whatever the player count; e.g. a
            // WOLF_HUNTER room with NINE players returns 15.
            return 15;
        } else if (roomInfo.getGameType() == GameType.RANDOM) {
            return 16;
        }
        return HelpConfig.selectedBoardType;
    }

    /**
     * Builds a title and description tip for the three blessing events. Any other event type
     * returns null, which callers must check before showing the tip.
     */
    public static EventTip getEventTip(EventType et) {
        EventTip tip = null;
        switch (et) {
            case EVENT_VOTE:
                tip = EventTip.create("公投祝福", "直接进入投票阶段");
                break;
            case EVENT_HUNTER:
                tip = EventTip.create("猎人祝福", "本轮出局玩家均可开枪");
                break;
            case EVENT_LESS_SPEAK_TIME:
                tip = EventTip.create("疾风祝福", "所有人发言减少为30秒");
                break;
        }
        return tip;
    }

    /**
     * Maps a room type code to its display name. Any code not listed, 1 included, gets the
     * standard label.
     */
    public static String getKillTypeName(int type) {
        String name;
        switch (type) {
            case 2:
                name = "狼人杀双身份";
                break;
            case 3:
                name = "狼人杀狼猎";
                break;
            case 4:
                name = "狼人杀随机事件";
                break;
            case 5:
                name = "CSI";
                break;
            case 6:
                name = "传情画意";
                break;
            default:
                name = "狼人杀标准";
                break;
        }
        return name;
    }

    /**
     * Specific type 2, 3 and 4 pairs get icon_yule, type 5 gets icon_csi and type 6 gets
     * icon_chuanqing. The listed type 1 pairs give the same drawable as the fallback. A pair
     * outside the table, such as type 3 with numType 6, also ends on icon_biaozhun.
     */
    public static int getBackgroundRes(int roomType, int numType) {
        int res;
        if (roomType == 2 && numType == 3) res = R.drawable.icon_yule;
        else if (roomType == 2 && numType == 6) res = R.drawable.icon_yule;
        else if (roomType == 3 && numType == 9) res = R.drawable.icon_yule;
        else if (roomType == 4 && numType == 9) res = R.drawable.icon_yule;
        else if (roomType == 1 && numType == 6) res = R.drawable.icon_biaozhun;
        else if (roomType == 1 && numType == 9) res = R.drawable.icon_biaozhun;
        else if (roomType == 1 && numType == 12) res = R.drawable.icon_biaozhun;
        else if (roomType == 5) res = R.drawable.icon_csi;
        else if (roomType == 6) res = R.drawable.icon_chuanqing;
        else res = R.drawable.icon_biaozhun;
        return res;
    }

    /**
     * Whole seconds left until the deadline, computed as integer division plus one, and 0 once the
     * deadline has passed. Example: 2500 ms left gives 2500/1000+1 = 3, exactly 2000 ms also gives
     * 3, 1 ms gives 1, and -400 ms gives 0.
     */
    public static int getCountdownSeconds(long deadline) {
        long abs = deadline - AppController.get().getSystemCurrentTime();
        int seconds = 0;
        if (abs > 0) {
            seconds = (int) (abs / 1000 + 1);
        }
        return seconds;
    }

    /**
     * ACCOMPLICE and BODYGUARD reuse the MURDER name image, and any other actor returns 0.
     */
    public static int getCsiActorNameRes(CSIActor actor) {
        switch (actor) {
            case MURDER:
                return ResourceHelper.getDrawableId("ui_shenfen_xiongshou");
            case WITNESS:
                return ResourceHelper.getDrawableId("ui_shenfen_mujizhe");
            case DETECTIVE:
                return ResourceHelper.getDrawableId("ui_shenfen_tanyuan");
            case ACCOMPLICE:
                return ResourceHelper.getDrawableId("ui_shenfen_xiongshou");
            case BODYGUARD:
                return ResourceHelper.getDrawableId("ui_shenfen_xiongshou");
            default:
                return 0;
        }
    }

    /**
     * Same role mapping as getCsiActorNameRes, using the small image variants. Any other actor
     * returns 0.
     */
    public static int getCsiActorSmallRes(CSIActor actor) {
        switch (actor) {
            case MURDER:
                return ResourceHelper.getDrawableId("ui_shenfen_xiongshou_02");
            case WITNESS:
                return ResourceHelper.getDrawableId("ui_shenfen_mujizhe02");
            case DETECTIVE:
                return ResourceHelper.getDrawableId("ui_shenfen_tanyuan_02");
            case ACCOMPLICE:
                return ResourceHelper.getDrawableId("ui_shenfen_xiongshou_02");
            case BODYGUARD:
                return ResourceHelper.getDrawableId("ui_shenfen_xiongshou_02");
            default:
                return 0;
        }
    }

    /**
     * Same role mapping again, using the full pictures. Any other actor returns 0.
     */
    public static int getCsiActorPictureRes(CSIActor actor) {
        switch (actor) {
            case MURDER:
                return ResourceHelper.getDrawableId("ui_picture_xiongshou");
            case WITNESS:
                return ResourceHelper.getDrawableId("ui_picture_mujizhe");
            case DETECTIVE:
                return ResourceHelper.getDrawableId("ui_picture_tanyuan");
            case ACCOMPLICE:
                return ResourceHelper.getDrawableId("ui_picture_xiongshou");
            case BODYGUARD:
                return ResourceHelper.getDrawableId("ui_picture_xiongshou");
            default:
                return 0;
        }
    }

    /**
     * Chinese label for each of the five CSI roles; any other actor returns null.
     */
    public static String getCsiActorLabel(CSIActor actor) {
        switch (actor) {
            case MURDER:
                return "凶手";
            case WITNESS:
                return "目击者";
            case DETECTIVE:
                return "探员";
            case ACCOMPLICE:
                return "帮凶";
            case BODYGUARD:
                return "保镖";
            default:
                return null;
        }
    }

    /**
     * Returns two lines for each CSI role, the goal first and the ability second. Other actors
     * give null.
     */
    public static String[] getCsiActorDescription(CSIActor actor) {
        switch (actor) {
            case MURDER:
                return new String[]{"目的：成功逃脱逮捕或刺杀目击者成功逃脱逮捕或刺杀目击者", "能力：选择行凶方式及刺杀目击者"};
            case WITNESS:
                return new String[]{"目的：隐藏自己，引导探员逮捕凶手", "能力：知晓凶手及其行凶方式"};
            case DETECTIVE:
                return new String[]{"目的：掩护目击者，逮捕凶手", "能力：无"};
            case ACCOMPLICE:
                return new String[]{"目的：干掉策划", "能力：发射导弹弹"};
            case BODYGUARD:
                return new String[]{"目的：策划小MM", "能力：10分钟不歇气"};
            default:
                return null;
        }
    }

    /**
     * Milliseconds from now until time, negative once it has passed. Unlike getCountdownSeconds,
     * it neither clamps nor rounds.
     */
    public static long getRemainingMillis(long time) {
        return time - AppController.get().getSystemCurrentTime();
    }

    /**
     * Resets every card in place to UNKNOW and alive, so the caller's card objects are reused. A
     * list that SystemUtils.isEmpty treats as empty is left untouched.
     */
    public static void resetCardsUnknown(ArrayList<RoleCard> cards) {
        if (!SystemUtils.isEmpty(cards)) {
            for (RoleCard card : cards) {
                card.setActorType(ActorType.UNKNOW);
                card.setAlive(true);
            }
        }
    }

    /**
     * Pairs an integer code with an arbitrary payload object. Both fields are public and mutable,
     * and the payload's type is up to whichever code reads it.
     */
    public static class CodePayload {

        public int code;
        public Object payload;

        public CodePayload(int code, Object payload) {
            this.code = code;
            this.payload = payload;
        }

        /**
         * Factory equivalent to calling the constructor.
         */
        public static CodePayload of(int code, Object payload) {
            return new CodePayload(code, payload);
        }

        public void release() {

        }

    }

    /**
     * Decorates a tip message without adding prefix or suffix text.
     */
    public static SpannableStringBuilder buildTipSpan(String text) {
        return buildDecoratedSpan(null, text, null);
    }

    /**
     * Colours the text from index 3 up to "[", replaces the bracketed gift name with its icon
     * and colours the text from "X" to the end.
     */
    public static SpannableStringBuilder buildDecoratedSpan(CharSequence prefix, String content, CharSequence suffix) {
        // All spans are attached at indices within content before the prefix is inserted.
        // Inserting at 0 afterwards shifts every span by the prefix length, so the computed
        // indices stay correct.
        final SpannableStringBuilder builder = new SpannableStringBuilder(content);
        // content must contain a '[' at index 3 or later, a ']' after it and an 'X'; otherwise
        // substring or setSpan gets an out-of-range index and throws. Example: "ab:xx[rose]X3"
        // colours "xx" (3..5), puts the icon over "[rose]" (5..11) and colours "X3" (11..13).
        final int tipLeftIndex = content.indexOf("[");
        final int whiteEnd = 3;
        // The first colour runs from index 3 up to, but not including, '['. The first three
        // characters keep their default colour.
        builder.setSpan(new ForegroundColorSpan(0xffea852c), whiteEnd, tipLeftIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        final int xIndex = content.indexOf("X");
        final int tipRightIndex = content.indexOf("]") + 1;
        // The name between the brackets is looked up in GiftRepository. If no gift matches, the
        // name itself is used as the drawable resource name.
        final String giftName = content.substring(tipLeftIndex + 1, tipRightIndex - 1);
        final GiftItem gift = GiftRepository.getInstance().getGift(giftName);
        final String iconUrl = gift != null ? gift.iconUrl : giftName;
        Drawable drawable = null;
        // If resolving the drawable throws, the exception is printed and drawable stays null. The
        // bracketed text then stays as plain text instead of an icon.
        try {
            drawable = ContextCompat.getDrawable(AppController.getContext(), ResourceHelper.getDrawableId(iconUrl));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (drawable != null) {
            // The icon gets a fixed 76 by 76 pixel size, so the span has bounds to measure and
            // draw with.
            drawable.setBounds(0, 0, 76, 76);
            final AlignedImageSpan imageSpan = new AlignedImageSpan(drawable, 2);
            builder.setSpan(imageSpan, tipLeftIndex, tipRightIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        final int length = content.length();
        // Colours from the first 'X' through the end of content. The span is exclusive at its end,
        // so suffix text appended later is not coloured.
        builder.setSpan(new ForegroundColorSpan(0xffffd925), xIndex, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (prefix != null) {
            builder.insert(0, prefix);
        }
        if (suffix != null) {
            builder.append(suffix);
        }
        return builder;
    }
}
