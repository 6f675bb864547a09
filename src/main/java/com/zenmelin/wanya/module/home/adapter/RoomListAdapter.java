/*
 * Binds room list rows by casting each item to RoomListResponse.RoomItem and rendering it into
 * item_room_list. Each row shows the room number, a line with game type and capacity, and a
 * background image that WolfGameUtil picks from the game type and player count.
 */
package com.zenmelin.wanya.module.home.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.http.result.RoomListResponse;
import com.zenmelin.wanya.module.game.wolf.base.util.WolfGameUtil;

import java.util.Locale;

public class RoomListAdapter extends BaseQuickAdapter {
    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        // Items must be RoomItem instances, and any other type throws ClassCastException here.
        fillRoom(baseViewHolder, (RoomListResponse.RoomItem) o);
    }

    public RoomListAdapter() {
        super(R.layout.item_room_list);
    }

    protected void fillRoom(BaseViewHolder baseViewHolder, RoomListResponse.RoomItem item) {
        ImageView imageView = baseViewHolder.getView(R.id.image);
        baseViewHolder.setText(R.id.roomNoView, String.format(Locale.getDefault(), "%s号房间", item.roomNo));
        // numType is used both as the capacity label and as the denominator. For example, numType
        // 12 with playerNum 5 gives the kill-type name followed by 12人场（5/12）.
        baseViewHolder.setText(R.id.roomInfoView, String.format(Locale.getDefault(), "%s%d人场（%d/%d）", WolfGameUtil.getKillTypeName(item.gameType), item.numType, item.playerNum, item.numType));

        imageView.setImageResource(WolfGameUtil.getBackgroundRes(item.gameType, item.numType));
    }
}
