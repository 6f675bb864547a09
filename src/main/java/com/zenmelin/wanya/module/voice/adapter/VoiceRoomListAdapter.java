/*
 * Binds RoomResult.RoomInfo entries to room-list cards: a cover with rounded corners, the room tag
 * and name, the online count, and the owner's avatar, nickname and gender tag. One RequestOptions
 * with a rounded-corner transform is built in the constructor and shared by every cover load.
 */
package com.zenmelin.wanya.module.voice.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.http.result.RoomResult;
import com.zenmelin.wanya.util.RoundedCornersTransform;
import com.zenmelin.wanya.util.ImageLoader2;

public class VoiceRoomListAdapter extends BaseQuickAdapter<RoomResult.RoomInfo, BaseViewHolder> {

    /**
     * All covers use this one instance, so binding code must not change it per row.
     */
    private RequestOptions requestOptions = new RequestOptions();

    @Override
    protected void convert(BaseViewHolder helper, RoomResult.RoomInfo item) {
        bindRoom(helper, item);
    }

    public VoiceRoomListAdapter() {
        super(R.layout.layout_item_voice_room_list);
        // The result of transform is stored back so the field carries RoundedCornersTransform(8).
        requestOptions = requestOptions.transform(new RoundedCornersTransform(8));
    }

    /**
     * 房间列表
     */
    protected void bindRoom(BaseViewHolder holder, RoomResult.RoomInfo item) {
        // 房间主题图像
        ImageLoader2.with(mContext)
                .load(item.coverUrl)
                .placeholder(R.drawable.bg_photo_add)
                .error(R.drawable.bg_photo_add)
                .apply(requestOptions)
                .into((ImageView) holder.getView(R.id.room_theme_image));
        // 房间类型
        holder.setText(R.id.voice_room_type, item.tag);
        // 短句描述
        holder.setText(R.id.short_description, item.roomName);
        // 当前人数
        holder.setText(R.id.current_person_num, item.onlineNum + "\u4eba");
        // This is the same nickname view that setText fills below; it is kept for the gender
        // drawable.
        TextView nicknameTv = holder.getView(R.id.nickname);
        // 房主头像
        ImageLoader2.with(mContext)
                .load(item.userBrief.avatar)
                .into((ImageView) holder.getView(R.id.room_owner_avatar));
        // 昵称
        holder.setText(R.id.nickname, item.userBrief.nickname);
        // userBrief is read directly, so every item needs a non-null userBrief. Sex 0 maps to
        // tag_boy, 1 to tag_girl, and any other value to tag_sexless.
        nicknameTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                mContext.getResources().getDrawable(item.userBrief.sex == 0 ? R.drawable.tag_boy
                        : item.userBrief.sex == 1 ? R.drawable.tag_girl
                        : R.drawable.tag_sexless), null);
    }
}
