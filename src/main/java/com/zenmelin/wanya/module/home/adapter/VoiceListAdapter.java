/*
 * Binds voice room rows from RoomResult.RoomInfo. Each row shows a rounded-corner cover loaded
 * through ImageLoader2, the tag, the room name, the online count with 人 appended, and an SVGA
 * animation parsed from a bundled asset path. All rows share one RequestOptions instance and one
 * SVGAParser, which is created on the first bind.
 */
package com.zenmelin.wanya.module.home.adapter;

import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.util.RoundedCornersTransform;
import com.zenmelin.wanya.http.result.RoomResult;
import com.zenmelin.wanya.util.ImageLoader2;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import org.jetbrains.annotations.NotNull;

public class VoiceListAdapter extends BaseQuickAdapter {
    private RequestOptions requestOptions = new RequestOptions();
    private SVGAParser svgaParser;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        fillVoice(helper, (RoomResult.RoomInfo) item);
    }

    public VoiceListAdapter() {
        super(R.layout.item_voice);
        // Built once here so every cover loaded in fillVoice shares the same
        // RoundedCornersTransform.
        requestOptions = requestOptions.transform(new RoundedCornersTransform(8));
    }

    protected void fillVoice(BaseViewHolder holder, RoomResult.RoomInfo item) {
        // The same drawable serves as the placeholder while loading and as the image shown on
        // error.
        ImageLoader2.with(mContext)
                .load(item.coverUrl)
                .placeholder(R.drawable.bg_photo_add)
                .error(R.drawable.bg_photo_add)
                .apply(requestOptions)
                .into((ImageView) holder.getView(R.id.room_theme_image));

        holder.setText(R.id.voice_room_type, item.tag);
        holder.setText(R.id.short_description, item.roomName);
        holder.setText(R.id.current_person_num, item.onlineNum + "人");

        //svga加载
        final SVGAImageView svgaImageView = (SVGAImageView) holder.getView(R.id.svgaImageView);
        // Created from mContext on the first bind and reused for every later row.
        if(svgaParser==null){
            svgaParser = new SVGAParser(mContext);
        }
        // The format call resolves to vr/svg/live_audio_now.svga. The asset is parsed again on
        // every bind, and the callback captures this row's SVGAImageView so the parsed entity is
        // set on that view.
        svgaParser.parse(String.format("vr/svg/%s.svga", "live_audio_now"), new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                svgaImageView.setVideoItem(videoItem);
                svgaImageView.a(0, true);
            }

            @Override
            public void onError() {

            }
        });

    }
}
