/*
 * Lists users in the mic queue with avatar, nickname and gender tag, plus the btn_up and
 * btn_remove buttons. Which buttons show is read from VoiceRoomManager at bind time, so a role
 * change appears only after the rows are rebound.
 */
package com.zenmelin.wanya.module.voice.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.module.voice.VoiceRoomManager;
import com.zenmelin.wanya.module.voice.ktv.VoiceLiveHelper;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wolf.common.protocol.Live;

import java.util.List;

public class VoiceRoomSortMikeAdapter extends BaseQuickAdapter<Live.User, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, Live.User item) {
        bindMikeUser(helper, item);
    }

    /**
     * The list may be null; it goes straight to the base class together with the row layout.
     */
    public VoiceRoomSortMikeAdapter(@Nullable List<Live.User> data) {
        super(R.layout.item_vr_sort_mike, data);
    }

    protected void bindMikeUser(BaseViewHolder holder, Live.User item) {
        ImageView avatarImage = holder.getView(R.id.avatar);
        ImageLoader2.loadImage(mContext, avatarImage, item.getAvatar());
        TextView nickTv = holder.getView(R.id.nick_name);
        nickTv.setText(item.getNickName());
        // In this int overload, 0 means no drawable on that side, and the gender drawable id comes
        // from VoiceLiveHelper.
        nickTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, VoiceLiveHelper.INSTANCE.asGenderDrawableId(item.getSex()), 0);

        // When isRoomOwner is true, both buttons always show, whoever the current user and the
        // row's user are.
        if (VoiceRoomManager.getInstance().isRoomOwner()) {
            // setVisible hides with INVISIBLE, so a hidden button still keeps its space in the
            // row.
            holder.setVisible(R.id.btn_up, true);
            holder.setVisible(R.id.btn_remove, true);
        } else {
            // An admin viewer can move anyone up but can remove only non-admins, and other viewers
            // get neither button. Every branch sets both buttons, so recycled rows never keep a
            // stale state.
            if (VoiceRoomManager.getInstance().isCurrentUserManaged()) {
                if (VoiceRoomManager.getInstance().isManaged(item.getUserId())) {
                    holder.setVisible(R.id.btn_up, true);
                    holder.setVisible(R.id.btn_remove, false);
                } else {
                    holder.setVisible(R.id.btn_up, true);
                    holder.setVisible(R.id.btn_remove, true);
                }
            } else {
                holder.setVisible(R.id.btn_up, false);
                holder.setVisible(R.id.btn_remove, false);
            }
        }

        holder.addOnClickListener(R.id.btn_up, R.id.btn_remove);
    }
}
