/*
 * Draws one review row: a seat number followed by a nested horizontal row of 20dp card icons.
 * setCards rebuilds that icon row on each call using IdCardView's icon lookup, so an UNKNOW type
 * shows the card back. There are no shown flags and no click handling, so every known type is
 * drawn face up.
 */
package com.zenmelin.wanya.module.game.wolf.base.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelin.wanya.module.game.wolf.base.bean.RoleCard;
import com.zenmelin.wolf.common.util.DensityUtil;

import java.util.List;

/**
 * 复盘里一个座位的号码和它的身份牌（双身份局两张），出局的牌半透明。
 */
public class ReviewCardView extends LinearLayout {

    private final TextView numberView;
    private final LinearLayout cardsLayout;

    public ReviewCardView(Context context) {
        this(context, null);
    }

    public ReviewCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        numberView = new TextView(context);
        numberView.setGravity(Gravity.CENTER);
        addView(numberView);
        cardsLayout = new LinearLayout(context);
        cardsLayout.setOrientation(HORIZONTAL);
        addView(cardsLayout);
    }

    public void setActorNum(int number) {
        numberView.setText(String.valueOf(number));
    }

    public void setCards(List<RoleCard> cards) {
        // Clearing first lets the same row be rebound to another seat without old icons piling up.
        cardsLayout.removeAllViews();
        int size = DensityUtil.dp2px(getContext(), 20);
        for (RoleCard card : cards) {
            ImageView cardView = new ImageView(getContext());
            cardView.setImageResource(IdCardView.getCardIcon(card.getActorType()));
            // Dead cards draw at 0.4 alpha, the same value IdCardView uses.
            cardView.setAlpha(card.isAlive() ? 1f : 0.4f);
            cardsLayout.addView(cardView, new LayoutParams(size, size));
        }
    }
}
