/*
 * Shows one seat's cards as two rows of clickable text, blue card numbers in the first row and red
 * in the second, with a list of allegations below. Card numbers become names through
 * CrimeCardRepository, falling back to the number itself when the card is unknown. setMode decides
 * whether clicks do anything and which mode selectCard answers to. A click colors the chosen card
 * in its row and then notifies the listener. Each fill removes and rebuilds its row or list, so
 * the setters must be called again after every data change.
 */
package com.zenmelin.wanya.module.game.crime;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelin.wolf.common.ResourceHelper;

import java.util.List;

/**
 * 一个座位的证物：第一行蓝卡，第二行红卡，下面是针对该座位的指认列表。
 * 可选时点一张卡回调 onInstrumentSelected(行 0 蓝 / 1 红, 下标, 卡牌编号)。
 */
public class CrimeInstrumentUseLayout extends LinearLayout {

    /**
     * Text colors for the chosen card and for all other cards in a row.
     */
    private static final int COLOR_SELECTED = Color.parseColor("#fdff30");
    private static final int COLOR_NORMAL = Color.parseColor("#916c4c");

    private final ViewGroup firstCardsView;
    private final ViewGroup secondCardsView;
    private final ViewGroup allegeListView;

    /**
     * Mode stored by setMode; selectCard ignores calls made for any other mode.
     */
    private int mode;
    /**
     * Starts false, so a newly built layout only displays cards until setMode enables selection.
     */
    private boolean selectable;
    private InstrumentSelectListener listener;

    public CrimeInstrumentUseLayout(Context context) {
        this(context, null);
    }

    public CrimeInstrumentUseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(ResourceHelper.getLayout("layout_crime_instrument_use"), this);
        firstCardsView = (ViewGroup) findViewById(ResourceHelper.getId("firstCardsView"));
        secondCardsView = (ViewGroup) findViewById(ResourceHelper.getId("secondCardsView"));
        allegeListView = (ViewGroup) findViewById(ResourceHelper.getId("allegeListView"));
    }

    public void setOnInstrumentSelectListener(InstrumentSelectListener listener) {
        this.listener = listener;
    }

    /**
     * mode 0 被查验（凶手选证物），1 查验（指认）；enable 为 false 时只展示
     */
    public void setMode(int mode, boolean enable) {
        this.mode = mode;
        this.selectable = enable;
    }

    public void setFirstCards(List<Integer> cards) {
        fillCards(firstCardsView, 0, cards);
    }

    public void setSecondCards(List<Integer> cards) {
        fillCards(secondCardsView, 1, cards);
    }

    /**
     * what picks the row: 0 builds blue cards, any other value red cards. Each card view captures
     * its index and card number when it is built, so a click reports its position in this list;
     * for example, clicking the second card of [12, 7] reports index 1 and card 7.
     */
    private void fillCards(ViewGroup row, final int what, List<Integer> cards) {
        row.removeAllViews();
        for (int i = 0; i < cards.size(); i++) {
            final int index = i;
            final int cardId = cards.get(i);
            CrimeCard card = what == 0 ? CrimeCardRepository.getInstance().getBlueCard(cardId) : CrimeCardRepository.getInstance().getRedCard(cardId);
            // An unknown card number is shown as the number itself.
            TextView cardView = createTextView(card != null ? card.name : String.valueOf(cardId));
            cardView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at click time, so setMode can turn selection on or off without the
                    // rows being rebuilt.
                    if (!selectable) return;
                    // The current mode is passed, so the mode check in selectCard always passes
                    // for clicks made here; the highlight is drawn before the listener is told.
                    selectCard(mode, what, index);
                    if (listener != null) {
                        listener.onInstrumentSelected(what, index, cardId);
                    }
                }
            });
            row.addView(cardView);
        }
    }

    /**
     * 每项一行：蓝卡名 + 红卡名
     */
    public void setNewDataSet(List<InstrumentItem> items) {
        // Rebuilds the list from scratch; an empty list leaves it blank.
        allegeListView.removeAllViews();
        for (InstrumentItem item : items) {
            CrimeCard blue = CrimeCardRepository.getInstance().getBlueCard(item.blueCard);
            CrimeCard red = CrimeCardRepository.getInstance().getRedCard(item.redCard);
            // For example, blue 3 and red 5, neither found in the repository, show as "3 + 5".
            allegeListView.addView(createTextView(String.format("%s + %s",
                    blue != null ? blue.name : String.valueOf(item.blueCard),
                    red != null ? red.name : String.valueOf(item.redCard))));
        }
    }

    /**
     * 标出 what 行第 index 张卡，同一行只有一张选中；mode 与当前模式不同时不处理
     */
    public void selectCard(int mode, int what, int index) {
        if (mode != this.mode) return;
        // Any what other than 0 means the red row.
        ViewGroup row = what == 0 ? firstCardsView : secondCardsView;
        // Children are cast to TextView, which holds because fillCards only adds TextViews. An
        // index of -1, or one past the end, matches no child and so resets the whole row to the
        // normal color.
        for (int i = 0; i < row.getChildCount(); i++) {
            ((TextView) row.getChildAt(i)).setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    public void clearSelection() {
        // Index -1 matches no card, so both rows return to the normal color; passing the stored
        // mode keeps the mode check from skipping the reset.
        selectCard(mode, 0, -1);
        selectCard(mode, 1, -1);
    }

    private TextView createTextView(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(14F);
        textView.setTextColor(COLOR_NORMAL);
        // Padding is given in pixels, not dp.
        textView.setPadding(12, 8, 12, 8);
        return textView;
    }

    /**
     * Receives the row (0 blue, 1 red), the card's index in that row, and its card number.
     */
    public interface InstrumentSelectListener {
        void onInstrumentSelected(int what, int index, int extra);
    }

    /**
     * 一次指认：蓝卡和红卡的编号
     */
    public static class InstrumentItem {

        public final int blueCard;
        public final int redCard;
        public final int type;

        public InstrumentItem(int blueCard, int redCard, int type) {
            this.blueCard = blueCard;
            this.redCard = redCard;
            this.type = type;
        }
    }
}
