/*
 * Binds task rows from StoreRewardItem: a coin reward count, a progress bar with amount/index
 * text, and a receive button. The button's state depends on whether the goal has been reached and
 * whether the reward was already accepted. Taps on the button are not handled here; they are
 * forwarded to the adapter's item child click listener.
 */
package com.zenmelin.wanya.module.home.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.module.store.model.StoreRewardItem;

public class TaskListAdapter extends BaseQuickAdapter {
    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        fillTask(baseViewHolder, (StoreRewardItem) o);
    }

    public TaskListAdapter() {
        super(R.layout.item_task);
    }

    protected void fillTask(BaseViewHolder baseViewHolder, StoreRewardItem item) {
        TextView desView = baseViewHolder.getView(R.id.task_description);
        ImageView goodsView = baseViewHolder.getView(R.id.task_goods);
        TextView goodsNumView = baseViewHolder.getView(R.id.task_goods_num);
        ProgressBar progressBar = baseViewHolder.getView(R.id.task_progress);
        TextView progressText = baseViewHolder.getView(R.id.task_progress_text);
        Button receiveButton = baseViewHolder.getView(R.id.btn_receive);
        ImageView receivedView = baseViewHolder.getView(R.id.has_received);

        goodsView.setImageResource(R.drawable.icon_jinbi);
        desView.setText(item.getDescription());
        // The reward string must contain a colon, and only the second colon-separated field is
        // shown. For example, a reward of gold:100 becomes x100.
        String[] goodsReward = item.getReward().split(":");
        goodsNumView.setText("x" + goodsReward[1]);
        // Float division avoids integer truncation before scaling, so amount 3 with index 4 gives
        // 0.75 * 100 = 75. An index of 0 gives infinity, or NaN when amount is also 0, and the
        // cast turns these into Integer.MAX_VALUE or 0.
        int percent = (int) (item.getAmount() * 1f  / item.getIndex() * 100);
        progressBar.setProgress(percent);
        progressText.setText(item.getAmount() + "/" + item.getIndex());

        // There are three states. Goal met and accepted shows the received mark; goal met but not
        // accepted enables the button; goal not met shows the button disabled. Every branch sets
        // both views, because holders are recycled and may still carry the previous row's state.
        if (item.getAmount() >= item.getIndex()) {
            if (item.isAccepted()) {
                receiveButton.setVisibility(View.GONE);
                receivedView.setVisibility(View.VISIBLE);
            } else {
                receiveButton.setVisibility(View.VISIBLE);
                receiveButton.setText("领取");
                receiveButton.setEnabled(true);
                receivedView.setVisibility(View.GONE);
            }
        }else {
            receiveButton.setVisibility(View.VISIBLE);
            receiveButton.setEnabled(false);
            receiveButton.setText("领取");
            receivedView.setVisibility(View.GONE);
        }
        // Registers the button as a child-click target so the adapter's item child click listener
        // receives its taps. The disabled state in the unmet branch keeps those taps from firing.
        baseViewHolder.addOnClickListener(R.id.btn_receive);
    }


}
