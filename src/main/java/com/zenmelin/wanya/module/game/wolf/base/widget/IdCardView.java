/*
 * Draws a row of 18dp icons for a player's role cards. A parallel list of shown flags decides
 * whether each card draws its own icon or the card back. bindPlayer and setIdCards install the
 * card list and rebuild the flags. Every method that changes data updates cards and shown together
 * and then calls refreshIdCards, which rebuilds every child view from scratch. The selection index
 * exists only in this view and is reset whenever a new list is installed.
 */
package com.zenmelin.wanya.module.game.wolf.base.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenmelin.wanya.module.game.wolf.base.bean.Player;
import com.zenmelin.wanya.module.game.wolf.base.bean.RoleCard;
import com.zenmelin.wanya.module.game.wolf.base.util.WolfGameUtil;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.protocol.Defined;
import com.zenmelin.wolf.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 多身份局座位上的身份牌：每张牌一个图标，未知身份显示牌背，出局的牌半透明。点击一张牌选中它，再点取消。
 */
public class IdCardView extends LinearLayout {

    private List<RoleCard> cards = new ArrayList<>();
    /**
     * 牌面已翻开（知道身份）的牌
     */
    private final List<Boolean> shown = new ArrayList<>();
    /**
     * -1 means no card is selected; any other value is an index into cards and is drawn as the
     * selected state of that child.
     */
    private int selectedIndex = -1;

    public IdCardView(Context context) {
        this(context, null);
    }

    public IdCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * UNKNOW, and any type for which the util returns 0, fall back to the card-back drawable
     * looked up by name.
     */
    @DrawableRes
    static int getCardIcon(Defined.ActorType type) {
        int res = type == Defined.ActorType.UNKNOW ? 0 : WolfGameUtil.getIdentityIconRes(type);
        return res != 0 ? res : ResourceHelper.getDrawableId("ui_icon_identity_00");
    }

    public void bindPlayer(Player player) {
        // A null roleCards gets a fresh empty list that is not written back to the player, so
        // later edits then stay local to this view.
        setIdCards(player.roleCards != null ? player.roleCards : new ArrayList<RoleCard>());
        refreshIdCards();
    }

    /**
     * 保存引用，改动会同步到玩家的身份牌
     */
    public void setIdCards(List<RoleCard> idCards) {
        cards = idCards;
        // shown is rebuilt to match the new list one to one, and a card starts face up only when
        // its type is already known.
        shown.clear();
        for (RoleCard card : idCards) {
            shown.add(card.getActorType() != Defined.ActorType.UNKNOW);
        }
        // The old index may not exist in the new list, so the selection is cleared.
        selectedIndex = -1;
    }

    public List<RoleCard> getIdCards() {
        return cards;
    }

    public void setIdCard(int pos, RoleCard card) {
        // An out-of-range position is ignored, with no refresh.
        if (pos >= 0 && pos < cards.size()) {
            cards.set(pos, card);
            shown.set(pos, card.getActorType() != Defined.ActorType.UNKNOW);
            refreshIdCards();
        }
    }

    public void refreshIdCards() {
        // Every call discards all children and recreates them, so alpha, selection and face state
        // always reflect the current data.
        removeAllViews();
        int size = DensityUtil.dp2px(getContext(), 18);
        for (int i = 0; i < cards.size(); i++) {
            final int index = i;
            RoleCard card = cards.get(i);
            ImageView cardView = new ImageView(getContext());
            // A known type still draws the card back while its shown flag is false, for example
            // after hideIdentity.
            cardView.setImageResource(getCardIcon(shown.get(i) ? card.getActorType() : Defined.ActorType.UNKNOW));
            cardView.setAlpha(card.isAlive() ? 1f : 0.4f);
            cardView.setSelected(i == selectedIndex);
            cardView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected card clears the selection and tapping another card
                    // moves it: selected 0, tap 1 gives 1, tap 1 again gives -1.
                    selectedIndex = selectedIndex == index ? -1 : index;
                    refreshIdCards();
                }
            });
            addView(cardView, new LayoutParams(size, size));
        }
    }

    /**
     * 翻开第一张该身份或未知身份的牌，返回它的位置，没有时为 -1
     */
    public int revealActorType(Defined.ActorType type) {
        for (int i = 0; i < cards.size(); i++) {
            Defined.ActorType cardType = cards.get(i).getActorType();
            // An UNKNOW card also matches. If the first card is UNKNOW and the second already has
            // this type, the method sets the first card's type and returns 0.
            if (cardType == type || cardType == Defined.ActorType.UNKNOW) {
                showIdCard(i, type);
                return i;
            }
        }
        return -1;
    }

    public void showActorType(Defined.ActorType type) {
        revealActorType(type);
    }

    /**
     * 把第 index 张牌设为 type 并翻开
     */
    public void showIdCard(int index, Defined.ActorType type) {
        if (index >= 0 && index < cards.size()) {
            cards.get(index).setActorType(type);
            shown.set(index, true);
            refreshIdCards();
        }
    }

    public void showActorIdentity(int index, Defined.ActorType type) {
        showIdCard(index, type);
    }

    /**
     * 全部显示为牌背
     */
    public void hideIdentity() {
        // Only the flags change and card types stay set, so a later setIdCard or showIdCard turns
        // just that one card face up again.
        for (int i = 0; i < shown.size(); i++) {
            shown.set(i, false);
        }
        refreshIdCards();
    }

    /**
     * 第 i 张牌存活时标记出局并返回 true
     */
    public boolean markDead(int i) {
        // An already dead card returns false without a refresh, so callers can tell a new death
        // from a repeat.
        if (i >= 0 && i < cards.size() && cards.get(i).isAlive()) {
            cards.get(i).setAlive(false);
            refreshIdCards();
            return true;
        }
        return false;
    }

    public boolean isCardSelected() {
        return selectedIndex >= 0;
    }

    public boolean hasIdentityShown() {
        // True when at least one card is face up; false for an empty list.
        return shown.contains(true);
    }
}
