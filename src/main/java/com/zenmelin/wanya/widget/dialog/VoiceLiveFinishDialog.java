/*
 * Shown when a voice room ends: it lists other rooms as square tiles in a two-column GridLayout
 * and lets the user either join one of them or press OK to leave. initData inflates one tile per
 * RoomInfo, fills in the tag, topic, online count and rounded cover image, and sets margins by
 * grid position. Clicking a tile either posts EventBus messages for another screen to act on or
 * sends a join-room message directly over Netty, depending on joinDirectly. The OK button
 * re-enables the UI through an EnabledPayload event and reconnects the home socket.
 */
package com.zenmelin.wanya.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.event.EnabledPayload;
import com.zenmelin.wanya.event.MessageInfo;
import com.zenmelin.wanya.http.result.RoomResult;
import com.zenmelin.wanya.util.RoundedCornersTransform;
import com.zenmelin.wanya.util.SocketManager;
import com.zenmelin.wolf.common.communication.netty.NettyManager;
import com.zenmelin.wolf.common.dialog.CompatDialog;
import com.zenmelin.wolf.common.protocol.Live;
import com.zenmelin.wolf.common.util.DensityUtil;
import com.zenmelin.wanya.util.ImageLoader2;

import java.util.List;
import java.util.Locale;

public class VoiceLiveFinishDialog extends CompatDialog {

    List<RoomResult.RoomInfo> data;

    private final int itemSize;

    /**
     * Chooses how a tile click joins a room: through EventBus messages, or by sending CJoinRoom
     * over Netty.
     */
    private boolean joinDirectly;

    private GridLayout gridLayout;

    public VoiceLiveFinishDialog(Context context, List<RoomResult.RoomInfo> data, boolean joinDirectly) {
        super(context);
        this.data = data;
        itemSize = (int) (DensityUtil.getScreenWidth(getContext()) * .77f);
        this.joinDirectly = joinDirectly;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_voice_room_finish_data;
    }

    @Override
    protected void initViews(View viewContainer) {
        gridLayout = viewContainer.findViewById(R.id.gridLayout);
        viewContainer.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-enables the UI and reconnects the home socket before closing.
                org.greenrobot.eventbus.EventBus.getDefault().post(new EnabledPayload());
                SocketManager.reconnectHome(getContext());
                dismiss();
            }
        });
    }

    @Override
    protected void initData() {
        // Tile size is half of the dialog's width (77% of the screen) minus 47dp; for example, on
        // a 1080px screen at 3x density this gives 831 - 141 = 690, so tiles are 345px square.
        int gridWidth = (int) (DensityUtil.getScreenWidth(getContext()) * .77f) - DensityUtil.dp2px(getContext(), 47.0F);
        int itemSize = gridWidth / 2;
        // One RequestOptions object with rounded corners of 8 is shared by all cover loads.
        final com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions().transform(new RoundedCornersTransform(8));
        int margin = DensityUtil.dp2px(getContext(), 10.0F);
        // Clears old tiles so that a repeated initData does not add them twice.
        gridLayout.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            final RoomResult.RoomInfo room = data.get(i);
            View item = LayoutInflater.from(getContext()).inflate(R.layout.item_finish_dialog_voice, null);
            TextView roomType = item.findViewById(R.id.voice_room_type);
            TextView roomDes = item.findViewById(R.id.short_description);
            TextView currentPersonNum = item.findViewById(R.id.current_person_num);
            ImageView roomThemeImage = item.findViewById(R.id.room_theme_image);
            roomType.setText(room.tag);
            roomDes.setText(room.topic);
            currentPersonNum.setText(String.format(Locale.getDefault(), "%d人", room.onlineNum));
            ImageLoader2.with(getContext()).load(room.coverUrl)
                    .placeholder(R.drawable.bg_photo_add)
                    .error(R.drawable.bg_photo_add)
                    .apply(requestOptions)
                    .into(roomThemeImage);
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(itemSize, itemSize);
            // Tiles at odd indexes sit in the right column and get a left margin to create the
            // column gap.
            if (i % 2 == 1){
                lp.leftMargin = margin;
                lp.rightMargin = 0;
            }else {
                lp.leftMargin = 0;
                lp.rightMargin = 0;
            }
            // Only the first two tiles (the first row) have no top margin; every later row is
            // spaced by the same margin.
            if (i > 1){
                lp.topMargin = margin;
            }else {
                lp.topMargin = 0;
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before any join message is sent.
                    dismiss();
                    if (!joinDirectly){

                        // Posts a plain EnabledPayload and a MessageInfo carrying the room id, for
                        // another screen to handle.
                        org.greenrobot.eventbus.EventBus.getDefault().post(new EnabledPayload());
                        org.greenrobot.eventbus.EventBus.getDefault().post(new MessageInfo(8, room.id, "", 1));
                    }else {
                        // Posts EnabledPayload with true, then sends the join request on the IO
                        // scheduler; no result handler is attached.
                        org.greenrobot.eventbus.EventBus.getDefault().post(new EnabledPayload(true));
                        NettyManager.send(Live.CJoinRoom.newBuilder().setRoomNo(room.id).build())
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .subscribe();
                    }

                }
            });
            item.setLayoutParams(lp);
            gridLayout.addView(item);
        }
    }

    @Override
    protected void applyWindowStyle(Dialog dialog, Window window) {
        super.applyWindowStyle(dialog, window);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Matches the 77% width used for the grid in initData, so that the two tiles and the
        // padding fit.
        lp.width = (int) (DensityUtil.getScreenWidth(getContext()) * .77f);
        window.setAttributes(lp);
    }

    @Override
    protected void initListeners() {

    }
}
