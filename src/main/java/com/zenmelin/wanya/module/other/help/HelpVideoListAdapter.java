/*
 * Binds video articles to the item_videoview row layout. The raw BaseQuickAdapter hands each item
 * over as Object, convert casts it to ArticleResult.Article, and convertVideo loads the thumbnail
 * and fills in the time and title.
 */
package com.zenmelin.wanya.module.other.help;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.http.result.ArticleResult;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wanya.util.ImageLoader2;

public class HelpVideoListAdapter extends BaseQuickAdapter {


    public HelpVideoListAdapter() {
        super(R.layout.item_videoview);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Any item that is not an ArticleResult.Article throws ClassCastException here.
        convertVideo(helper, (ArticleResult.Article) item);
    }

    protected void convertVideo(BaseViewHolder helper, ArticleResult.Article item) {
        // View ids are resolved by name through ResourceHelper, and the same drawable shows while
        // loading and on failure.
        ImageView view = (ImageView) helper.getView(ResourceHelper.getResId("video_small_image"));
        ImageLoader2.with(mContext)
                .load(item.smallImage)
                .placeholder(R.drawable.jiazai_bg)
                .error(R.drawable.jiazai_bg)
                .into(view);
        helper.setText(ResourceHelper.getResId("time"), item.time);
        helper.setText(ResourceHelper.getResId("video_title"), item.title);
    }
}
