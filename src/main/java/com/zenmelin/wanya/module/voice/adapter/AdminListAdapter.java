/*
 * Binds each VoiceSeatUser to an admin row showing avatar, nickname with a gender tag, an in-room
 * label and a call-back button. BaseQuickAdapter calls convert for every bound row, and convert
 * hands off to bindAdminItem. Taps on the call-back view reach the host through the adapter's
 * child-click listener.
 */
package com.zenmelin.wanya.module.voice.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.module.voice.data.VoiceSeatUser;
import com.zenmelin.wanya.util.ImageLoader2;

import de.hdodenhof.circleimageview.CircleImageView;

public class AdminListAdapter extends BaseQuickAdapter<VoiceSeatUser, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, VoiceSeatUser adminInfo) {
        bindAdminItem(helper, adminInfo);
    }

    public AdminListAdapter() {
        super(R.layout.layout_item_admin);
    }

    /**
     * 管理员列表
     */
    protected void bindAdminItem(BaseViewHolder holder, VoiceSeatUser admin) {
        CircleImageView imageView = holder.getView(R.id.avatar);
        holder.setText(R.id.nickname, admin.getUser().getNickName());
        ImageLoader2.loadImage(mContext, imageView, admin.getUser().getAvatar());
        TextView nicknameTv = holder.getView(R.id.nickname);
        TextView isInRoomTv = holder.getView(R.id.is_in_room);
        TextView callBackTv = holder.getView(R.id.call_back);
        // The gender icon sits at the right end of the nickname: sex 0 picks tag_boy, 1 picks
        // tag_girl, and any other value picks tag_sexless.
        nicknameTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                mContext.getResources().getDrawable(admin.getUser().getSex() == 0 ? R.drawable.tag_boy
                        : admin.getUser().getSex() == 1 ? R.drawable.tag_girl
                        : R.drawable.tag_sexless), null);

        // 是否在房间内
        if (admin.getUser().getInRoom()) {
            isInRoomTv.setText("\u5728\u623f\u95f4\u5185");
            // GONE removes the control and its space, so an admin who is already in the room has
            // nothing to tap.
            callBackTv.setVisibility(View.GONE);
        } else {
            isInRoomTv.setText("\u4e0d\u5728\u623f\u95f4\u5185");
            // 是否已召回
            if (admin.isActive()) {
                // When isActive is true, the button stays visible but disabled with its own label,
                // so it cannot be tapped again.
                callBackTv.setEnabled(false);
                callBackTv.setText("\u5df2\u53ec\u5524");
            } else {
                callBackTv.setEnabled(true);
                callBackTv.setText("\u53ec\u5524");
            }
            // Both absent branches set VISIBLE again because a recycled row may come from an
            // in-room admin whose button was GONE.
            callBackTv.setVisibility(View.VISIBLE);
        }
        // 事件
        holder.addOnClickListener(R.id.call_back); //  召回
    }
}
