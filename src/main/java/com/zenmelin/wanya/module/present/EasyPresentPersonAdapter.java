/*
 * Adapts a list of PersonPopItem entries into rows that show a name and an avatar, and highlights
 * one row as selected. The selection is held as a user id; when it is empty, the first row is
 * highlighted instead. While attached to a RecyclerView, an observer clears the stored id after a
 * full data change if no item matches it any more, so the highlight falls back to the first row.
 */
package com.zenmelin.wanya.module.present;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.util.ImageLoader2;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class EasyPresentPersonAdapter extends BaseQuickAdapter<PersonPopItem, BaseViewHolder> {

    /**
     * Empty means no explicit choice; convertItem then highlights adapter position 0.
     */
    private String selectedUserId = "";

    private RecyclerView.AdapterDataObserver dataObserver;

    EasyPresentPersonAdapter(String selectedUserId, List<PersonPopItem> data) {
        super(R.layout.item_easy_present_person, data);
        this.selectedUserId = selectedUserId;
    }

    @Override
    protected void convert(BaseViewHolder holder, PersonPopItem item) {
        convertItem(holder, item);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        dataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // drop the selection once the selected person is no longer in the data
                if (!TextUtils.isEmpty(selectedUserId)) {
                    // The probe has seat 0, so PersonPopItem.equals compares user ids only. Only
                    // onChanged is overridden, so item-range notifications leave the stored id
                    // untouched.
                    if (!getData().contains(new PersonPopItem(selectedUserId, 0, null, null))) {
                        selectedUserId = "";
                    }
                }
            }
        };
        registerAdapterDataObserver(dataObserver);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Unregisters the observer created on attach, so attach must have run first.
        unregisterAdapterDataObserver(dataObserver);
    }

    public String getSelectedUserId() {
        return selectedUserId;
    }

    /**
     * With notify false, the rows keep their old backgrounds until the caller refreshes the list.
     */
    public void setSelectedUserId(String selectedUserId, boolean notify) {
        this.selectedUserId = selectedUserId;
        if (notify) {
            notifyDataSetChanged();
        }
    }

    protected void convertItem(BaseViewHolder holder, PersonPopItem item) {
        if (TextUtils.isEmpty(selectedUserId)) {
            holder.setBackgroundRes(R.id.root, (holder.getAdapterPosition() == 0) ? R.drawable.bg_present_number_item_selected : 0);
        } else {
            // selectedUserId holds a user id, so it is compared with getUserId(), not with the
            // displayed name.
            holder.setBackgroundRes(R.id.root, (item.getUserId().equals(selectedUserId)) ? R.drawable.bg_present_number_item_selected : 0);
        }
        holder.setText(R.id.text1, item.toString());
        CircleImageView avatarView = holder.getView(R.id.avatarView);
        ImageLoader2.loadImage(mContext, avatarView, item.getAvatarUrl());
    }


}
