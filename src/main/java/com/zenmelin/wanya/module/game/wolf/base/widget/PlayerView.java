/*
 * Drives one seat on a werewolf game board: it shows a player's avatar, seat number, nickname and
 * status marks, and records each change on the bound Player and its role cards. A caller builds
 * the view, calls initViews once to pick the full or locked layout, then calls bindPlayer or one
 * of the reset methods as seats fill, empty or a new round begins. The view shows role cards
 * either as one icon from the first card (single-identity mode) or through an IdCardView that
 * holds several cards (multi-identity mode), as WolfGameUtil decides. Touches on the avatar come
 * back through the TouchableCircleImageView listener methods and go out to the ViewCallback.
 */
package com.zenmelin.wanya.module.game.wolf.base.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.zenmelin.wanya.module.game.wolf.base.util.WolfGameUtil;
import com.zenmelin.wanya.module.game.wolf.base.bean.Player;
import com.zenmelin.wanya.module.game.wolf.base.bean.RoleCard;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wanya.widget.BurnView;
import com.zenmelin.wanya.widget.PlayerBackgroundView;
import com.zenmelin.wanya.widget.TouchableCircleImageView;
import com.zenmelin.wanya.widget.WordArtView;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.protocol.Defined;
import com.zenmelin.wolf.common.util.DensityUtil;
import com.zenmelin.wolf.common.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The constructors inflate nothing; initViews must run first. The locked layout looks up only
 * avatarLockedView, so every other child field stays null there. That is why almost every method
 * first checks layoutType == TYPE_FULL and does nothing otherwise.
 */
public class PlayerView extends FrameLayout implements TouchableCircleImageView.OnTouchableListener {
    public static final int         TYPE_LOCKED = 0; // 座位锁定
    public static final int         TYPE_FULL   = 1; // 座位放开
    /**
     * Set by initViews and read by nearly every method; any value other than TYPE_FULL is handled
     * as the locked layout.
     */
    private             int         layoutType  = 0; // 默认显示TYPE_LOCKED
    private Context                             context;
    private PlayerBackgroundView                avatarBgView; // 中间背景视图
    private TouchableCircleImageView            avatarView; // 头像
    private ImageView                           avatarLockedView;   // 锁定头像
    private TextView                            playerNumView;  // 玩家座位号
    private TextView                            nicknameView;   // 昵称
    private VoiceLevelImageView                 voiceLevelView; // 语音音量视图
    private ImageView                           deadView;   // 死亡标记
    private ImageView                           leaveView;  // 离开遮罩
    private ImageView                           killView;   // 击杀遮罩
    private ImageView                           avatarSelectedView; // 头像选中描边视图
    private FlexboxLayout                       killContainer;  // 黑夜选中人数显示区域
    /**
     * Seat numbers shown as kill labels, kept in the same order as the labels in killContainer.
     * Created lazily by clearWolfSelected, so it stays null in the locked layout.
     */
    private List<Integer>                       wolfSelectedNumbers;    // 标记被选中的座位号

    private ImageView                           badgeView;  // 徽章
    private ImageView                           handleView; // 上警
    private BurnView                            burnView;  // 倒计时视图
    /**
     * Set only by setCountdown and read by isCountingDown; it reflects the last call, not whether
     * the BurnView has finished.
     */
    boolean                                     timerRunning; // 记录玩家是否正在使用倒计时

    private ImageView                           protectStateView;   // 被守护状态

    private IdCardView                          cardView;
    private ImageView                           singleIdentifyView;
    private ImageView                           readyIdentifyView;
    private FrameLayout kickOwnerView;
    private WordArtView kickOwnerImageView;
    private View deadMask;  // 死亡遮罩
    private ConstraintLayout    infoLayout; // 信息视图容器，用以处理由中间到左右的切换

    /**
     * Set only by showActorIdentity in single-identity mode. hasIdentityShown reads it only when
     * the game is in neither single nor multi mode.
     */
    private boolean                             actorShown; // 是否表明身份的标志
    /**
     * Starts at 1, so the first setAvatarBg(1) call changes nothing on screen.
     */
    private int     avatarBgState   = 1; // 座位背景状态
    private int     number          = -1; // 座位号
    /**
     * Starts false, so the setAvatarLocked(true) call in initViews changes the state and hides the
     * number and nickname.
     */
    private boolean locked          = false; // 在初始化时标记座位锁定状态
    private boolean protectedState; // 是否被守护的标记
    private boolean selected; // 玩家被选中状态
    /**
     * Holds the most recent set built by playWordArt so that stopWordArt can end or cancel it.
     */
    private AnimatorSet animatorSet;    // 被踢动画集合
    /**
     * May be replaced by the view tag in getPlayer. The reset methods clear this object's data but
     * keep the field pointing at it.
     */
    private Player player;

    private ViewCallback viewCallback;
    /**
     * 0 means waiting and 1 means playing, per setRoomStatus. setReadyState and setDeadState hide
     * their marks while it is 0.
     */
    private int roomStatus = 0;
    private boolean canVote;

    // 为true时松开头像后自动清除选中圈，为false时保持选中状态
    private boolean selectedCircleAutoClear = true;

    // 当前阶段的动作类型
    private Defined.ActionType currentActionType;

    public PlayerView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Only stores the context; no child views exist until initViews runs.
     */
    public PlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Returns -1 until setPlayerNum runs in the full layout.
     */
    public int getNum() {
        return number;
    }

    /**
     * 初始化视图
     * @param context
     * @param layoutType
     *      {@link #TYPE_LOCKED}
     *      {@link #TYPE_FULL}
     */
    public void initViews(@NonNull Context context, int layoutType) {
        // Stored before inflating so that the reset calls below already see the full layout.
        this.layoutType = layoutType;
        if (layoutType == TYPE_FULL) {
            inflate(context, ResourceHelper.getLayoutId("layout_player_avatar"), this);
            avatarBgView        = findViewById(ResourceHelper.getId("avatar_bg"));
            avatarView          = findViewById(ResourceHelper.getId("avatar"));
            readyIdentifyView   = findViewById(ResourceHelper.getId("iv_ready_identify"));
            playerNumView       = findViewById(ResourceHelper.getId("player_num"));
            infoLayout          = findViewById(ResourceHelper.getId("cl_player_info"));
            avatarLockedView    = findViewById(ResourceHelper.getId("avatar_locked"));
            nicknameView        = findViewById(ResourceHelper.getId("tv_nickname"));
            voiceLevelView      = findViewById(ResourceHelper.getId("recordingView"));
            deadView            = findViewById(ResourceHelper.getId("deadView"));
            leaveView           = findViewById(ResourceHelper.getId("leaveView"));
            killView            = findViewById(ResourceHelper.getId("killView"));
            avatarSelectedView  = findViewById(ResourceHelper.getId("avatar_selected"));
            killContainer       = findViewById(ResourceHelper.getId("ll_kill_container"));
            badgeView           = findViewById(ResourceHelper.getId("badgeView"));
            handleView          = findViewById(ResourceHelper.getId("handleView"));
            singleIdentifyView  = findViewById(ResourceHelper.getId("iv_single_identify"));
            cardView = findViewById(ResourceHelper.getId("cardView"));
            scratchedView = findViewById(ResourceHelper.getId("scratchedView"));
            deadMask = findViewById(ResourceHelper.getId("deadMask"));
            burnView = findViewById(ResourceHelper.getId("burnView"));
            kickOwnerView = findViewById(ResourceHelper.getId("kickOwnerView"));
            kickOwnerImageView = findViewById(ResourceHelper.getId("kickOwnerImageView"));
            protectStateView = findViewById(ResourceHelper.getId("protectStateView"));
            // 设置点击监听器
            avatarView.setOnTouchableListener(this);
            // Runs before any player is bound, so the calls inside it that need a player do
            // nothing here. Its showKillNumbers(null) call also creates the empty kill list.
            resetView();
            setAvatarLocked(true);  // 全部默认设置为锁定
        } else {
            inflate(context, ResourceHelper.getLayoutId("layout_player_avatar_lock"), this);
            avatarLockedView    = findViewById(ResourceHelper.getId("avatar_locked"));
            // A locked-layout seat takes no input; setAvatarLocked never runs here, because it
            // needs the full layout.
            setEnabled(false);
        }
    }

    public void setSelectedCircleAutoClear(boolean isAutoClear) {
        selectedCircleAutoClear = isAutoClear;
    }

    /**
     * 设置徽章的位置
     * @param pos
     *  0:左边
     *  1:右边
     */
    public void setBadgePosition(@IntRange(from = 0, to = 1) int pos) {
        // Only the horizontal anchor changes: 0 pins the badge to the parent's left edge, and any
        // other value pins it to the right edge. Both branches use the same drawable.
        if (layoutType == TYPE_FULL) {
            if (pos == 0) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) badgeView.getLayoutParams();
                params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                params.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                badgeView.setLayoutParams(params);
                badgeView.setImageResource(ResourceHelper.getDrawableId("ui_icon_jinghui"));
            } else {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) badgeView.getLayoutParams();
                params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                params.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                badgeView.setLayoutParams(params);
                badgeView.setImageResource(ResourceHelper.getDrawableId("ui_icon_jinghui"));
            }
        }
    }

    /**
     * 设置手的位置
     * @param pos
     *  0:左边
     *  1:右边
     */
    public void setHandlePosition(@IntRange(from = 0, to = 1) int pos) {
        if (layoutType == TYPE_FULL) {
            // Only 1 places the hand on the right; any other value takes the left branch. Each
            // side shifts the hand outward by 4 dp and gives the info container a margin of the
            // same size on that side. With offset = dp2px(-4), the left branch moves the hand left
            // and sets leftMargin = -offset, a positive margin.
            if (pos == 1) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) handleView.getLayoutParams();
                params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                params.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                handleView.setLayoutParams(params);
                int offset = DensityUtil.dp2px(getContext(), 4);
                handleView.setTranslationX(offset);
                handleView.setImageResource(ResourceHelper.getDrawableId("ui_icon_jushou"));

                FrameLayout.LayoutParams frameParams = (LayoutParams) infoLayout.getLayoutParams();
                frameParams.leftMargin = 0;
                frameParams.rightMargin = offset;
                infoLayout.setLayoutParams(frameParams);
            } else {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) handleView.getLayoutParams();
                params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                params.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                handleView.setLayoutParams(params);
                handleView.setImageResource(ResourceHelper.getDrawableId("ui_icon_jushou_reverse"));
                int offset = DensityUtil.dp2px(getContext(), -4);
                handleView.setTranslationX(offset);

                FrameLayout.LayoutParams frameParams = (LayoutParams) infoLayout.getLayoutParams();
                frameParams.leftMargin = -offset;
                frameParams.rightMargin = 0;
                infoLayout.setLayoutParams(frameParams);
            }
        }
    }

    public void setHandleUp(boolean isUp) {
        // Writes the flag to the Player before showing the hand. With no bound player the call
        // does nothing at all, so the reset methods cannot hide a hand while no player is set.
        if (layoutType == TYPE_FULL && player != null) {
            player.handleUp = isUp;
            handleView.setVisibility(isUp ? VISIBLE : GONE);
        }
    }

    public void setBadgeUp(boolean isUp) {
        // Same rule as setHandleUp: the model flag and the visibility change together, and only
        // when a player is bound.
        if (layoutType == TYPE_FULL && player != null) {
            player.badgeUp = isUp;
            badgeView.setVisibility(isUp ? VISIBLE : GONE);
        }
    }

    /**
     * Returns this class's own selected field, which only setAvatarSelected updates; View's
     * selected state is never changed.
     */
    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        // Replaces View.setSelected completely. The framework's selected state and drawable state
        // are never touched, only the selection ring.
        if (layoutType == TYPE_FULL) {
            setAvatarSelected(selected);
        }
    }

    /**
     * 显示击杀标记的座位号
     * @param numbers 参数个数大于0时标记被选中的座位号；否则从UI上去掉标记。
     */
    public void showKillNumbers(int... numbers) {
        // Both a null array, as in showKillNumbers((int[]) null), and an empty argument list take
        // the hide branch. Any other call rebuilds the labels from scratch: the list and the
        // container are cleared first, so calling with 3 and then with 5, 7 leaves labels and list
        // holding exactly [5, 7].
        if (layoutType == TYPE_FULL) {
            if (numbers != null && numbers.length > 0) {
                clearWolfSelected();
                killView.setVisibility(VISIBLE);
                killContainer.setVisibility(VISIBLE);
                killContainer.removeAllViews();
                for (int number : numbers) {
                    TextView textView = new TextView(getContext());
                    // Each label is a 16 dp square with 11 dp white text, centred on the same
                    // drawable that addWolfSelected uses, so labels from both paths look alike.
                    LayoutParams params = new LayoutParams(
                            DensityUtil.dp2px(getContext(), 16),
                            DensityUtil.dp2px(getContext(), 16));
                    textView.getPaint().setTextSize(DensityUtil.dp2px(getContext(), 11));
                    textView.setLayoutParams(params);
                    killContainer.addView(textView);
                    wolfSelectedNumbers.add(number);
                    textView.setText(String.valueOf(number));
                    textView.setTextColor(Color.WHITE);
                    textView.setBackgroundResource(ResourceHelper.getDrawableId("ui_frame_player_num_04"));
                    textView.setGravity(Gravity.CENTER);
                }
            } else {
                killView.setVisibility(GONE);
                killContainer.setVisibility(GONE);
                killContainer.removeAllViews();
                clearWolfSelected();
            }
        }
    }

    /**
     * 清除已有狼人点击状态
     */
    public void clearWolfSelected() {
        if (layoutType == TYPE_FULL) {
            // Creates the list on first use, so calling this early is how the list stops being
            // null; after that it only empties the list.
            if(wolfSelectedNumbers == null) {
                wolfSelectedNumbers = new ArrayList<>();
            } else {
                wolfSelectedNumbers.clear();
            }
        }
    }

    /**
     * 狼人添加新的击杀状态
     * @param number 座位号
     */
    public void addWolfSelected(int number) {
        if (layoutType == TYPE_FULL) {
            // Unlike showKillNumbers, this call keeps the kill overlay hidden if the number is
            // invalid.
            if (number > 0) {
                killView.setVisibility(VISIBLE);
                killContainer.setVisibility(VISIBLE);
                TextView textView = new TextView(getContext());
                LayoutParams params = new LayoutParams(
                        DensityUtil.dp2px(getContext(), 16),
                        DensityUtil.dp2px(getContext(), 16));
                textView.getPaint().setTextSize(DensityUtil.dp2px(getContext(), 11));
                textView.setLayoutParams(params);
                // The number is appended, so getWolfSelectedList matches the labels. Labels already
                // in the container are kept. Numbers of 0 or below are
                // ignored.
                if (wolfSelectedNumbers == null) {
                    clearWolfSelected();
                }
                wolfSelectedNumbers.add(number);
                killContainer.addView(textView);
                textView.setText(String.valueOf(number));
                textView.setTextColor(Color.WHITE);
                textView.setGravity(Gravity.CENTER);
                textView.setBackgroundResource(ResourceHelper.getDrawableId("ui_frame_player_num_04"));
            }
        }
    }

    /**
     * 获取狼人击杀已选
     * @return 已选座位号列表
     */
    public List<Integer> getWolfSelectedList() {
        // Returns the live list, not a copy, so changes a caller makes show up here. It is null in
        // the locked layout.
        return wolfSelectedNumbers;
    }

    /**
     * 设置玩家倒计时读秒
     * @param time >0开启读秒； <=0归零
     */
    public void setCountdown(long time) {
        if (layoutType == TYPE_FULL) {
            // A positive time starts the burn with 1000 added, for example 5000 becomes 6000. Zero
            // or a negative value stops it; the reset methods pass -1 to stop it.
            if (time > 0) {
                burnView.startBurn(time + 1000);
                timerRunning = true;
            } else {
                burnView.stopBurn();
                timerRunning = false;
            }
        }
    }

    public boolean isCountingDown() {
        return timerRunning;
    }

    /**
     * 设置玩家被选中的选框
     * @param isVisible 显示/隐藏
     */
    public void setAvatarSelected(boolean isVisible) {
        if (layoutType == TYPE_FULL) {
            if (isVisible) {
                // The visibility checks avoid setting a value the ring already has.
                if (avatarSelectedView.getVisibility() != VISIBLE)
                    avatarSelectedView.setVisibility(VISIBLE);
            } else {
                if (avatarSelectedView.getVisibility() != GONE)
                    avatarSelectedView.setVisibility(GONE);
                // Hiding the ring always turns auto-clear back on, so an earlier
                // setSelectedCircleAutoClear(false) is lost once the selection is cleared.
                setSelectedCircleAutoClear(true);
            }
            selected = isVisible;
        }
    }

    /**
     * 设置头像背景状态
     * @param state
     * 0:特殊样式
     * 1:普通样式
     */
    public void setAvatarBg(int state) {
        if (layoutType != TYPE_FULL) {
            return;
        }
        // Applies only real changes. Any state other than 0 is drawn as the normal style 1, but
        // the raw value is still stored, so passing 2 and then 1 would repeat
        // setBackgroundState(1).
        if (avatarBgState != state) {
            avatarBgState = state;
            if (state == 0) {
                avatarBgView.setBackgroundState(0);
            } else {
                avatarBgView.setBackgroundState(1);
            }
        }
    }

    /**
     * 设置房间的状态
     * @param status 0等待中;1游戏中
     */
    public void setRoomStatus(int status) {
        if (layoutType == TYPE_FULL) {
            roomStatus = status;
            // Entering the game (status 1) removes the ready or master icon. Moving back to 0 does
            // not restore it; a later setReadyState call must do that.
            if (roomStatus == 1) {
                setReadyState(false);
            }
        }
    }

    /**
     * 设置座位号
     * @param num 玩家座位号
     */
    public void setPlayerNum(@IntRange(from = 1, to = 12) int num) {
        if (layoutType == TYPE_FULL) {
            // The badge background depends on getPlayer().highlighted. bindPlayer assigns the
            // player before calling this, so a highlighted player gets the ui_frame_player_num_03
            // frame.
            number = num;
            playerNumView.setBackgroundResource(getPlayer() != null && getPlayer().highlighted ?
                    ResourceHelper.getDrawableId("ui_frame_player_num_03") : ResourceHelper.getDrawableId("ui_frame_player_num_01"));
            playerNumView.setText(String.valueOf(num));
        }
    }

    /**
     * 显示玩家身份
     * @param index
     * @param type
     */
    public void showActorIdentity(int index, Defined.ActorType type) {
        if (layoutType == TYPE_FULL) {
            if (player == null) {
                return;
            }
            // In single-identity mode the type is written to card 0 and shown as the icon, and the
            // index argument is ignored. In any other mode the call goes to the IdCardView with
            // the index.
            if (WolfGameUtil.isSingleIdentity()) {
                setActorType(0, type);

                actorShown = true;
                singleIdentifyView.setImageResource(WolfGameUtil.getActorIcon(type));
                singleIdentifyView.setVisibility(VISIBLE);
            } else {
                cardView.showActorIdentity(index, type);
            }
        }
    }

    public void showHunterIdentity() {
        if (layoutType == TYPE_FULL) {
            // Also returns early when there are no role cards, unlike showActorIdentity, which
            // checks only the player.
            if (player == null || SystemUtils.isEmpty(player.roleCards)) {
                return;
            }
            if (WolfGameUtil.isSingleIdentity()) {
                setActorType(0, Defined.ActorType.HUNTER);
                singleIdentifyView.setImageResource(WolfGameUtil.getActorIcon(Defined.ActorType.HUNTER));
                singleIdentifyView.setVisibility(VISIBLE);
            } else {
                // In multi mode the card view picks the card to reveal; any index it returns is
                // ignored here, unlike refreshWolfIdentity.
                cardView.revealActorType(Defined.ActorType.HUNTER);
            }
        }
    }

    public void showIdCard(int index, Defined.ActorType type) {
        if (layoutType == TYPE_FULL) {
            if (player == null || SystemUtils.isEmpty(player.roleCards)) {
                return;
            }
            if (WolfGameUtil.isSingleIdentity()) {
                setActorType(0, type);
                singleIdentifyView.setImageResource(WolfGameUtil.getActorIcon(type));
                singleIdentifyView.setVisibility(VISIBLE);
            } else {
                cardView.showIdCard(index, type);
            }
        }
    }

    public void showWolfIdentity() {
        if (layoutType == TYPE_FULL) {
            if (player == null || SystemUtils.isEmpty(player.roleCards)) {
                return;
            }
            // 单身份
            if (WolfGameUtil.isSingleIdentity()) {
                setActorType(0, Defined.ActorType.WOLF);
                singleIdentifyView.setImageResource(WolfGameUtil.getActorIcon(Defined.ActorType.WOLF));
                singleIdentifyView.setVisibility(VISIBLE);
            } else {
                // Nothing happens when the game is in neither single nor multi mode.
                if (WolfGameUtil.isMultiIdentity()) {
                    cardView.showActorType(Defined.ActorType.WOLF);
                }
            }
        }
    }

    public void refreshWolfIdentity() {
        if (layoutType == TYPE_FULL) {
            if (player == null || SystemUtils.isEmpty(player.roleCards)) {
                return;
            }
            if (WolfGameUtil.isSingleIdentity()) {
                setActorType(0, Defined.ActorType.WOLF);
                singleIdentifyView.setImageResource(WolfGameUtil.getActorIcon(Defined.ActorType.WOLF));
                singleIdentifyView.setVisibility(VISIBLE);
            } else if (WolfGameUtil.isMultiIdentity()){
                // revealActorType gives back the card index it revealed, or -1 for none. The index
                // is checked against roleCards before the type is copied into that model card, so
                // view and model agree.
                int wolfIndex = cardView.revealActorType(Defined.ActorType.WOLF);
                if (wolfIndex != -1) {
                    if (wolfIndex >= player.roleCards.size()) {
                        return;
                    }
                    player.roleCards.get(wolfIndex).setActorType(Defined.ActorType.WOLF);
                }
            }
        }
    }

    public void hideIdentity() {
        if (layoutType == TYPE_FULL) {
            if (player == null) {
                return;
            }
            // In single mode card 0 is reset to UNKNOW and the icon is hidden.
            if (WolfGameUtil.isSingleIdentity()) {
                setActorType(0, Defined.ActorType.UNKNOW);
                singleIdentifyView.setImageResource(WolfGameUtil.getActorIcon(Defined.ActorType.UNKNOW));
                singleIdentifyView.setVisibility(GONE);
            } else {
                cardView.hideIdentity();
            }
        }
    }

    private ScratchedView scratchedView;
    /**
     * Delegates to the scratch view found in initViews; it needs the full layout, which the check
     * guarantees.
     */
    public void clearScratch() {
        if (layoutType == TYPE_FULL) {
            scratchedView.startRevealDefault();
        }
    }

    public void setIdentities(ArrayList<RoleCard> identities) {
        if (layoutType == TYPE_FULL) {
            if (player == null) {
                return;
            }
            // The list is stored on the Player before anything is shown, so later calls such as
            // setActorType work on these cards.
            player.roleCards = identities;
            // 单身份
            if (WolfGameUtil.isSingleIdentity()) {
                if (SystemUtils.isEmpty(identities)) {
                    singleIdentifyView.setVisibility(GONE);
                } else {
                    Defined.ActorType type = identities.get(0).getActorType();
                    // An UNKNOW first card changes nothing, so an icon shown before stays visible.
                    if (type != Defined.ActorType.UNKNOW) {
                        singleIdentifyView.setImageResource(WolfGameUtil.getActorIcon(type));
                        singleIdentifyView.setVisibility(VISIBLE);
                    }
                }
            } else {
                if (WolfGameUtil.isMultiIdentity()) {
                    cardView.setIdCards(identities);
                    cardView.refreshIdCards();
                }
            }
        }
    }

    /**
     * Works like setIdentities but reveals nothing: in single mode the icon is loaded and kept
     * GONE, and in multi mode the cards are handed over without refreshIdCards. refreshIdentity
     * can show them later.
     */
    public void setIdentitiesSilently(ArrayList<RoleCard> identities) {
        if (layoutType == TYPE_FULL) {
            if (player == null) {
                return;
            }
            player.roleCards = identities;
            // 单身份
            if (WolfGameUtil.isSingleIdentity()) {
                if (SystemUtils.isEmpty(identities)) {
                    singleIdentifyView.setVisibility(GONE);
                } else {
                    Defined.ActorType type = identities.get(0).getActorType();
                    if (type != Defined.ActorType.UNKNOW) {
                        singleIdentifyView.setImageResource(WolfGameUtil.getActorIcon(type));
                        singleIdentifyView.setVisibility(GONE);
                    }
                }
            } else {
                if (WolfGameUtil.isMultiIdentity()) {
                    cardView.setIdCards(identities);
                }
            }
        }
    }

    public void setIdentity(int pos, RoleCard card) {
        if (layoutType == TYPE_FULL) {
            if (player == null) {
                return;
            }
            // Requires cards already set through setIdentities or bindPlayer; with none, the call
            // does nothing.
            if (SystemUtils.isEmpty(player.roleCards)) {
                return;
            }
            // 单身份
            if (WolfGameUtil.isSingleIdentity() && pos == 0) {
                setActorType(pos, card.getActorType());
                Defined.ActorType type = card.getActorType();
                if (type != Defined.ActorType.UNKNOW) {
                    singleIdentifyView.setImageResource(WolfGameUtil.getActorIcon(type));
                    singleIdentifyView.setVisibility(VISIBLE);
                }
            } else {
                if (WolfGameUtil.isMultiIdentity()) {
                    cardView.setIdCard(pos, card);
                }
            }
        }
    }

    public void refreshIdentity() {
        if (layoutType == TYPE_FULL) {
            if (player == null) {
                return;
            }
            // 单身份
            if (WolfGameUtil.isSingleIdentity()) {
                if (!SystemUtils.isEmpty(player.roleCards)) {
                    Defined.ActorType type = player.roleCards.get(0).getActorType();
                    if (type != Defined.ActorType.UNKNOW) {
                        singleIdentifyView.setImageResource(WolfGameUtil.getActorIcon(type));
                        singleIdentifyView.setVisibility(VISIBLE);
                    }
                }
            } else {
                if (WolfGameUtil.isMultiIdentity()) {
                    cardView.refreshIdCards();
                }
            }
        }
    }

    public void showActorType(Defined.ActorType type) {
        if (layoutType == TYPE_FULL) {
            if (player == null) {
                return;
            }
            // Changes only the icon; the Player's role cards are left as they are.
            if (WolfGameUtil.isSingleIdentity() && type != Defined.ActorType.UNKNOW) {
                singleIdentifyView.setImageResource(WolfGameUtil.getActorIcon(type));
                singleIdentifyView.setVisibility(VISIBLE);
            }
        }
    }

    public void setIdentity(RoleCard card) {
        if (layoutType == TYPE_FULL) {
            setIdentity(0, card);
        }
    }

    public void setActorType(int pos, Defined.ActorType type) {
        if (layoutType == TYPE_FULL) {
            if (player == null) {
                return;
            }
            // Positions outside 0 to size-1 are ignored, so setActorType(3, type) on a one-card
            // player does nothing.
            if (player.roleCards.size() <= pos || pos < 0) {
                return;
            }
            player.roleCards.get(pos).setActorType(type);
        }
    }

    /**
     * 设置在线状态
     * @param isOnline false 离线; true 在线
     */
    public void setOnlineState(boolean isOnline) {
        // Works only for a bound, living player, so the leave mask of a dead player never changes
        // here.
        if (layoutType == TYPE_FULL && player != null && player.isAlive()) {
            player.online = isOnline;
            leaveView.setVisibility(isOnline ? GONE : VISIBLE);
        }
    }

    public void setLeaveVisible(boolean visible) {
        if (layoutType == TYPE_FULL) {
            leaveView.setVisibility(visible ? GONE : VISIBLE);
        }
    }

    /**
     * 设置玩家的死亡状态
     * @param isDead
     *  true 死亡
     */
    public void setDeadState(boolean isDead) {
        // While the room is waiting (roomStatus 0) all death marks are hidden whatever the
        // argument. In a game, death also hides the leave mask, because the dead marks take its
        // place.
        if (layoutType == TYPE_FULL) {
            if (roomStatus == 0) {
                deadMask.setVisibility(GONE);
                deadView.setVisibility(GONE);
                leaveView.setVisibility(GONE);
            } else {
                deadView.setVisibility(isDead ? VISIBLE : GONE);
                if (isDead) {
                    leaveView.setVisibility(GONE);
                }
                deadMask.setVisibility(isDead ? VISIBLE : GONE);
            }
        }
    }

    public void setReadyState(boolean isReady) {
        if (layoutType == TYPE_FULL) {
            // The icon is cleared first, so with no player bound the call leaves no icon behind.
            readyIdentifyView.setImageResource(0);
            if (player != null) {
                player.ready = isReady;
                if (roomStatus == 0) {
                    // In the waiting room the room master always gets the master icon, whether
                    // ready or not; other players show the ready icon only when ready.
                    if (player.isMaster) {
                        readyIdentifyView.setImageResource(ResourceHelper.getDrawableId("ui_icon_fangzhu"));
                    } else {
                        readyIdentifyView.setImageResource(isReady ? ResourceHelper.getDrawableId("ui_icon_zhunbei") : 0);
                    }
                } else {
                    readyIdentifyView.setImageResource(0);
                }
            }
        }
    }

    /**
     * 标记该玩家死亡了
     * @return 操作成功与否
     */
    public boolean markDead() {
        if (layoutType == TYPE_FULL) {
            if (player == null) {
                return false;
            }
            // Single mode always succeeds: the marks are shown and card 0 is marked not alive. Its
            // dead marks still stay hidden while roomStatus is 0.
            if (WolfGameUtil.isSingleIdentity()) {
                setDeadState(true);
                player.roleCards.get(0).setAlive(false);
                return true;
            }
            // Multi mode works only on the first card that is still alive. If cardView.markDead
            // refuses that card, the call returns false without trying later cards. With no living
            // card it also returns false.
            for (int i = 0; i < player.roleCards.size(); i++) {
                RoleCard card = player.roleCards.get(i);
                if (card.isAlive()) {
                    boolean select = cardView.markDead(i);
                    if (select) {
                        deadView.setVisibility(VISIBLE);
                        leaveView.setVisibility(GONE);
                        setDeadState(true);
                        return true;
                    }
                    return false;
                }
            }
        }
        return false;
    }

    public boolean isDeadShown() {
        // The locked layout counts as dead-shown, so callers can skip seats that have no player.
        return layoutType != TYPE_FULL || deadView.getVisibility() == VISIBLE;
    }

    /**
     * 绑定玩家信息
     * @param player 绑定玩家对象
     */
    public void bindPlayer(@NonNull Player player) {
        if (layoutType == TYPE_FULL) {
            // The player and the tag are set first so that setPlayerNum and setReadyState can read
            // them. The setters then copy every Player field onto the view.
            this.player = player;
            setTag(this.player);
            setPlayerNum(this.player.number);
            setAvatarBg(this.player.highlighted ? 0 : 1);
            setNickname(this.player.nickname);
            setBadgeUp(this.player.badgeUp);
            setHandleUp(this.player.handleUp);
            setReadyState(this.player.isReady());
            setAvatar(this.player.avatar);
            if (WolfGameUtil.isSingleIdentity()) {
                // Single mode needs at least card 0 to exist, because setActorType and markDead
                // read roleCards.get(0); a default card is added when the list is empty.
                if (SystemUtils.isEmpty(this.player.roleCards)) {
                    this.player.roleCards = new ArrayList<>(1);
                    this.player.roleCards.add(RoleCard.createDefault());
                }
                cardView.setVisibility(GONE);
            }
            cardView.bindPlayer(player);
            // Death and online state are applied last. setOnlineState acts only for living
            // players, so a dead player's leave mask keeps the state set by setDeadState.
            setDeadState(!this.player.isAlive());
            setOnlineState(this.player.isOnline());
            voiceLevelView.setMicrophoneUrl(player.getMicrophoneUrl());


        }
    }

    public Player getPlayer() {
        // Falls back to the tag, which bindPlayer sets to the same Player. The tag is only read
        // when the field is null.
        if (player == null) {
            player = (Player) getTag();
        }
        return player;
    }

    /**
     * 设置玩家昵称
     */
    public void setNickname(String nickname) {
        if (layoutType == TYPE_FULL) {
                nicknameView.setText(nickname);
        }
    }

    /**
     * 设置玩家头像
     * @param url 头像地址
     */
    public void setAvatar(String url) {
        if (layoutType == TYPE_FULL) {
            avatarView.setVisibility(VISIBLE);
            ImageLoader2.loadImage(getContext(), avatarView, url);
        }
    }

    private void clearAvatar() {
        // 取消头像加载并清空图片
        if (layoutType == TYPE_FULL) {
            try {
                // Clearing the Glide target cancels any load still running, so a late image cannot
                // appear on an empty seat. Errors are only printed, and the image is cleared
                // anyway.
                Glide.with(getContext()).clear(avatarView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            avatarView.setImageDrawable(null);
        }
    }

    /**
     * 设置玩家头像锁定状态
     * @param isLocked
     *  true 锁定,显示灰底锁头像
     */
    public void setAvatarLocked(boolean isLocked) {
        // Applies only changes. A locked seat hides its number and nickname and is disabled, so it
        // takes no input through the enabled state.
        if (layoutType == TYPE_FULL && locked != isLocked) {
            locked = isLocked;
            if (isLocked) {
                avatarLockedView.setVisibility(VISIBLE);
                setEnabled(false);
                playerNumView.setVisibility(GONE);
                nicknameView.setVisibility(GONE);
            } else {
                 avatarLockedView.setVisibility(GONE);
                 playerNumView.setVisibility(VISIBLE);
                 nicknameView.setVisibility(VISIBLE);
                 setEnabled(true);
            }
        }
    }

    /**
     * 设置玩家头像对应的语音动画是否显示
     * @param isShown
     * true  显示
     */
    public void setVoiceInputViewShown(boolean isShown) {
        Log.d("VoiceLevelImageView", "setVoiceInputViewShown() called with: shown = [" + isShown + "]");
        if (layoutType == TYPE_FULL) {
            voiceLevelView.setVisibility(isShown ? VISIBLE : GONE);
        }
    }

    public boolean isVoiceShown() {
        return layoutType == TYPE_FULL && voiceLevelView.getVisibility() == VISIBLE;
    }

    /**
     * 设置音量大小
     * @param level 音量等级
     */
    public synchronized void setVoiceLevel(int level) {
        if (layoutType == TYPE_FULL) {
            // Maps the level onto the drawable level starting at 3000: level 0 gives 3000 and
            // level 50 gives 3000 + 50 * 30 = 4500.
            voiceLevelView.setImageLevel(3000 + level * 30);
        }
    }

    public void setIsSilence(boolean isSilence) {
        if (layoutType == TYPE_FULL) {
            voiceLevelView.setIsSilence(isSilence);
        }
    }

    public boolean getIsSilence() {
        // The locked layout reports silence, since it has no voice view.
        return layoutType == TYPE_FULL ? voiceLevelView.getIsSilence() : true;
    }

    public int getPlayNum() {
        return number;
    }

    @Nullable
    public Defined.ActorType getCurrentAliveActorType() {
        if (layoutType == TYPE_FULL) {
            if (player == null) {
                return Defined.ActorType.UNKNOW;
            } else {
                if (player.getCurrentCard().isAlive()) {
                    return player.getCurrentCard().getActorType();
                }
            }
        }
        return null;
    }

    /**
     * 锁定布局或锁定头像显示时返回true
     * @return 锁定/未锁定
     */
    public boolean isLockedShown() {
        // Checks the visible lock image, not the locked flag.
        return layoutType != TYPE_FULL || avatarLockedView.getVisibility() == VISIBLE;
    }

    /**
     * 设置该玩家座位为空座位
     */
    public void setEmptySeat() {
        if (layoutType == TYPE_FULL) {
            // Clears the Player's data before the setters below run, so they work on the cleared
            // object while the field still points to it. The tag is removed only at the end.
            clearPlayerData();  // 清除player对象
            setCanVoteState(false);
            clearAvatar();  // 清除头像
            setNickname("空位");
            setOnlineState(true);
            setReadyState(false);
            setDeadState(false);
            setHandleUp(false);
            setBadgeUp(false);
            setCountdown(-1);
            deadMask.setVisibility(GONE);
            setAvatarBg(1);
            voiceLevelView.setMicrophoneUrl(null);
            playerNumView.setBackgroundResource(ResourceHelper.getDrawableId("ui_frame_player_num_01"));
            setVoiceLevel(0);
            setVoiceInputViewShown(false);
            // The cast passes a null array, which takes the hide branch and empties the kill list.
            showKillNumbers((int[]) null);

            setSelected(false);
            setTag(null);
        }
    }

    // 清空对象
    private void clearPlayerData() {
        // Does not set the field to null; getPlayer keeps returning this same object until
        // bindPlayer replaces it.
        if (layoutType == TYPE_FULL && player != null) {
            player.clear();
        }
    }

    // 去除音量播放动画，去掉击杀倒计时，去掉点选框
    public void resetSelection() {
        // Leaves the player, death, identity and seat marks untouched; only the temporary marks of
        // a turn are removed.
        if (layoutType == TYPE_FULL) {
            setCountdown(-1);
            showKillNumbers((int[]) null);
            setSelected(false);
            setVoiceLevel(0);
            setSelectedCircleAutoClear(true);
            setVoiceInputViewShown(false);
        }
    }

    // 去除音量播放动画，去掉击杀倒计时，按需保留点选框
    public void resetKeepingSelected(boolean keepSelect) {
        if (layoutType == TYPE_FULL) {
            setCountdown(-1);
            showKillNumbers((int[]) null);
            if (!keepSelect) {
                setSelected(false);
            }
            setVoiceLevel(0);
            // This call also stops the voice view from being held visible, which resetSelection
            // does not do.
            setKeepVolumeShown(false);
            setVoiceInputViewShown(false);
        }
    }

    // 重置死亡、投票、举手、警徽、身份和点选框状态
    public void resetForNewRound() {
        // Keeps the bound player, avatar and nickname, and removes everything about the last game,
        // including shown identities and the badge and hand.
        if (layoutType == TYPE_FULL) {
            setCanVoteState(false);
            resetSelection();
            setDeadState(false);
            // Passes true, which in setLeaveVisible sets the leave mask to GONE.
            setLeaveVisible(true);
            hideIdentity();
            deadMask.setVisibility(GONE);
            setHandleUp(false);
            setBadgeUp(false);
            setReadyState(false);
            setSelectedCircleAutoClear(true); // 清除选中状态
        }
    }

    /**
     * 重置玩家的所有状态
     */
    public void resetView() {
        // Brings the full layout back to an empty seat without locking it. initViews runs this
        // before any player exists.
        if (layoutType == TYPE_FULL) {
            setCanVoteState(false);
            setSelectedCircleAutoClear(true); // 清除选中状态
            setAvatarSelected(false);
            setOnlineState(true);
            deadMask.setVisibility(GONE);
            clearAvatar();
            setNickname("空位");
            setReadyState(false);
            setCountdown(-1);
            setVoiceLevel(0);
            voiceLevelView.setMicrophoneUrl(null);
            setVoiceInputViewShown(false);
            showKillNumbers((int[]) null);
            clearPlayerData();
            setTag(null);
            setBadgeUp(false);
            setHandleUp(false);
        }
    }

    // 被踢动画播放  count为重复播放次数
    public void playWordArt(@IntRange(from = 0, to = 99) final int count) {
        if (layoutType == TYPE_FULL) {
            // The alpha, scaleX and scaleY animators share the same repeat count, and the set
            // gives each a 1000 ms duration, so they stay in step. With repeat count n the word
            // art plays n + 1 times.
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(kickOwnerImageView, "alpha", 1f, 0f);
            alphaAnimator.setRepeatCount(count);
            alphaAnimator.setRepeatMode(ObjectAnimator.RESTART);
            alphaAnimator.removeAllListeners();
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(kickOwnerImageView, "scaleX", 0.5f, 1.3f);
            scaleXAnimator.setRepeatCount(count);
            scaleXAnimator.setRepeatMode(ObjectAnimator.RESTART);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(kickOwnerImageView, "scaleY", 0.5f, 1.3f);
            scaleYAnimator.setRepeatCount(count);
            scaleYAnimator.setRepeatMode(ObjectAnimator.RESTART);
            animatorSet = new AnimatorSet();
            animatorSet.removeAllListeners();
            animatorSet.playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator);
            animatorSet.setDuration(1000);
            // The label starts at count and the repeat listener lowers it on each repeat: count 3
            // shows 3, 2, 1 and then 0 on the last pass.
            kickOwnerImageView.setWordArtNum(count);
            // Only the alpha animator gets the listener, so each event fires once per cycle rather
            // than three times.
            alphaAnimator.addListener(new AnimatorListenerAdapter() {
                int num = count;

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    kickOwnerView.setVisibility(VISIBLE);
                    deadMask.setVisibility(VISIBLE); // 播放字特效时叠加黑色层
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    kickOwnerView.setVisibility(GONE);
                    deadMask.setVisibility(GONE); // 播放字特效完成叠加移除黑色层
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                    num--;
                    kickOwnerImageView.setWordArtNum(num);
                }
            });
            animatorSet.start();
        }
    }

    public void stopWordArt() {
        if (layoutType == TYPE_FULL) {
            // Views are hidden before the set is stopped, because end() does not fire
            // onAnimationCancel.
            kickOwnerImageView.clearAnimation();
            kickOwnerView.setVisibility(GONE);
            deadMask.setVisibility(GONE);
            // A running set is jumped to its end; a set that is started but not yet running is
            // cancelled. The listeners are then removed so no later callback can show the overlay
            // again.
            if (animatorSet != null && animatorSet.isRunning()) {
                animatorSet.end();
            } else if (animatorSet != null && animatorSet.isStarted()) {
                animatorSet.cancel();
            }
            if (animatorSet != null) {
                animatorSet.removeAllListeners();
            }
        }
    }

    public void setViewCallback(ViewCallback callback) {
        this.viewCallback = callback;
    }

    /**
     * 是否已显示身份
     */
    public boolean hasIdentityShown() {
        if (layoutType == TYPE_FULL) {
            // Single mode counts as shown only when the icon is visible and has a drawable; multi
            // mode asks the card view. Any other mode uses the flag set by showActorIdentity.
            if (WolfGameUtil.isSingleIdentity()) {
                return singleIdentifyView.getVisibility() == VISIBLE && singleIdentifyView.getDrawable() != null;
            } else if (WolfGameUtil.isMultiIdentity()) {
                return cardView.hasIdentityShown();
            } else {
                return actorShown;
            }
        }
        return false;
    }

    /**
     * 设置玩家的投票状态
     */
    public void setCanVoteState(boolean canVote) {
        // Stores the flag only; nothing on screen changes.
        this.canVote = canVote;
    }

    public boolean isCanVote() {
        return canVote;
    }

    public boolean isBadgeShown() {
        return layoutType == TYPE_FULL && badgeView.getVisibility() == VISIBLE;
    }

    public boolean isHandleShown() {
        return layoutType == TYPE_FULL && handleView.getVisibility() == VISIBLE;
    }

    /**
     * Stores the protected flag without showing it; showProtectState and hideProtectState change
     * the icon on their own.
     */
    public boolean isProtected() {
        return protectedState;
    }

    public void setProtected(boolean isProtected) {
        this.protectedState = isProtected;
    }

    public void showProtectState() {
        protectStateView.setImageResource(ResourceHelper.getDrawableId("ui_icon_baohu"));
        protectStateView.setVisibility(VISIBLE);
    }

    public void hideProtectState() {
        protectStateView.setVisibility(GONE);
    }

    public boolean isCardSelected() {
        return layoutType == TYPE_FULL && cardView.isCardSelected();
    }

    public List<RoleCard> getIdCards() {
        // Returns null in the locked layout, where there is no card view.
        return layoutType == TYPE_FULL ? cardView.getIdCards() : null;
    }

    public IdCardView getmCardView() {
        return layoutType == TYPE_FULL ? cardView : null;
    }

    @Override
    public boolean onClick(View v) {
        // Returns true whenever a callback is set, whatever the callback returns; with none set,
        // the touch is reported as unhandled.
        boolean result = false;
        if (viewCallback != null) {
            viewCallback.onPlayerTouched(this);
            result = true;
        }
        return result;
    }

    @Override
    public boolean onTouchUp(View v) {
        boolean result = false;
        if (layoutType == TYPE_FULL) {
            // Clears the ring only when auto-clear is on, then turns auto-clear back on.
            // setSelectedCircleAutoClear(false) therefore keeps the ring through a single touch-up
            // only.
            if (selectedCircleAutoClear) {
                setSelected(false);
            }
            setSelectedCircleAutoClear(true);
            result = true;
        }
        return result;
    }

    @Override
    public void onPressed(View v) {
        if (layoutType == TYPE_FULL) {
            // Shows the ring on press only when the current action type is active. It does not
            // update the selected field, so isSelected stays false until setSelected runs.
            if (avatarSelectedView.getVisibility() != VISIBLE && WolfGameUtil.isActiveAction(currentActionType)) {
                avatarSelectedView.setVisibility(VISIBLE);
            }
        }
    }

    public interface ViewCallback {
        /**
         * 玩家被点击
         * @param view 被点击的视图对象
         * @return 是否处理了该点击
         */
        boolean onPlayerTouched(PlayerView view);
    }

    // 设置当前阶段的动作类型，按下头像时据此决定是否显示选中圈
    public void setCurrentActionType(Defined.ActionType type) {
        // May be null until set; onPressed passes whatever value is stored to
        // WolfGameUtil.isActiveAction.
        currentActionType = type;
    }

    public View getAvatarView() {
        // Null in the locked layout, which never looks up the avatar view.
        return avatarView;
    }


    public void setKeepVolumeShown(boolean keepVolumeShown) {
        // Tells the voice view whether to stay visible; resetKeepingSelected passes false.
        if (layoutType == TYPE_FULL) {
            voiceLevelView.setKeepShown(keepVolumeShown);
        }
    }


}
