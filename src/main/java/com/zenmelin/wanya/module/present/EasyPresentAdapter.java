/*
 * Binds gift items to rows showing an icon, a price, a currency name and a product name, and
 * highlights at most one row. The highlight comes from comparing selectedPosition with each row's
 * layout position during binding, so a change only shows once the rows are rebound.
 */
package com.zenmelin.wanya.module.present;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.util.CurrencyUtil;
import com.zenmelin.wolf.common.ResourceHelper;

public class EasyPresentAdapter extends BaseQuickAdapter<GiftItem, BaseViewHolder> {

    /**
     * -1 matches no layout position, so nothing is highlighted at first.
     */
    private int selectedPosition = -1;

    public EasyPresentAdapter() {
        super(R.layout.item_easy_present, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, GiftItem item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, GiftItem item) {
        helper.getView(R.id.imageView)
            .setSelected(helper.getLayoutPosition() == selectedPosition);
        // iconUrl is resolved as a drawable resource name, not fetched as a url.
        helper.setImageResource(R.id.imageView, ResourceHelper.drawable(item.iconUrl));
        helper.setText(R.id.priceView, String.valueOf(item.getPriceAmount()));
        helper.setText(R.id.priceTypeView, CurrencyUtil.currencyName(item.getPriceName()));
        helper.setText(R.id.text, item.productName);
    }

    public void setSelectedPosition(int selectedPosition, boolean notifyDataSetChanged) {
        // Setting the same position is a no-op, and passing false leaves the refresh to the
        // caller.
        if (this.selectedPosition != selectedPosition) {
            this.selectedPosition = selectedPosition;
            if (notifyDataSetChanged) {
                notifyDataSetChanged();
            }
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
