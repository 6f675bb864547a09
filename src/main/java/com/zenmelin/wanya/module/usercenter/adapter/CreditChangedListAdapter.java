/*
 * Binds each credit-change record to a row of item_user_credit_changed: a date built from a
 * seconds timestamp, a signed score colored by its sign, the record's name, and a top divider line
 * shown only on the first row. convert casts every item to RankResponse2.RankEntry, so the list
 * must hold only that type.
 */
package com.zenmelin.wanya.module.usercenter.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.http.result.RankResponse2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CreditChangedListAdapter extends BaseQuickAdapter {

    /**
     * One formatter instance is created per adapter and reused for every row, giving dates such as
     * 2024/01/31 in the device's default locale.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());

    public CreditChangedListAdapter() {
        super(R.layout.item_user_credit_changed);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (RankResponse2.RankEntry) item);
    }

    protected void bindItem(BaseViewHolder helper, RankResponse2.RankEntry entry) {
        // timeInSeconds is scaled to milliseconds for Date; the long literal 1000L makes the
        // product long, so a value such as 1700000000 does not overflow int.
        helper.setText(R.id.timeView, dateFormat.format(new Date(entry.timeInSeconds * 1000L)));
        // A plus sign is prepended only for positive scores, and negatives keep the minus from %d:
        // 5 gives "+5", -3 gives "-3", and 0 gives "0".
        helper.setText(R.id.numView, String.format(Locale.getDefault(), "" + (entry.score > 0 ? "+" : "") + "%d", entry.score));
        // Positive scores get the orange color, and zero or negative scores get the grey one.
        helper.setTextColor(R.id.numView, entry.score > 0 ? 0xFFFF790E : 0xFF999999);
        helper.setText(R.id.desc, entry.name);
        // Only adapter position 0 shows line1, and every other row hides it, so a recycled row
        // never keeps the first row's divider.
        helper.setVisible(R.id.line1, helper.getAdapterPosition() == 0);
    }
}
