/*
 * Lays out game-mode choices as a two-column grid inside an animated dialog list. Each
 * GameStageInfo becomes a title chosen from its gameType plus a "%d人场" player-count subtitle.
 * Types 2, 3, 4 and 7 are styled as amusement modes, and every other type as standard. Row width,
 * top margin and left margin are set per position so the cells form two columns with gaps.
 */
package com.zenmelin.wanya.module.home.adapter;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.module.home.model.GameStageInfo;
import com.zenmelin.wanya.widget.dialog.BaseAnimationDialogAdapter;
import com.zenmelin.wolf.common.util.DensityUtil;

import java.util.Locale;

public class GameCreateAdapter extends BaseAnimationDialogAdapter<GameStageInfo, BaseViewHolder> {
    /**
     * Computed once in the constructor from the screen width, so every cell has the same width.
     */
    private final int itemWidth;

    public GameCreateAdapter() {
        super(R.layout.item_create_lrs_game);
        // Three quarters of the screen width minus 51dp, halved. On a 1080 px screen at density 3,
        // 810 - 153 = 657, and 657 / 2 = 328 px after integer division.
        itemWidth = ((int) (DensityUtil.getScreenWidth(AppController.getContext()) * 0.75f) - DensityUtil.dp2px(AppController.getContext(), 51.0f)) / 2;

    }

    @Override
    protected void convert(BaseViewHolder helper, GameStageInfo item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, GameStageInfo item) {
        String titleResource;
        String subTitleResource;
        boolean amusement;
        // The subtitle format is identical in every branch; only the title and the amusement flag
        // depend on gameType.
        if(item.gameType == 2) {//娱乐模式
            titleResource = "双身份";
            subTitleResource = String.format(Locale.getDefault(), "%d人场", item.gameMode);
            amusement = true;
        }else if(item.gameType == 3){
            titleResource = "狼猎场";
            subTitleResource = String.format(Locale.getDefault(), "%d人场", item.gameMode);
            amusement = true;
        } else if(item.gameType == 4){
            titleResource = "随机事件";
            subTitleResource = String.format(Locale.getDefault(), "%d人场", item.gameMode);
            amusement = true;
        } else if(item.gameType == 7){
            titleResource = "单身份明牌局";
            subTitleResource = String.format(Locale.getDefault(), "%d人场", item.gameMode);
            amusement = true;
        } else {//标准模式
            titleResource = "标准";
            subTitleResource = String.format(Locale.getDefault(), "%d人场", item.gameMode);
            amusement = false;
        }
        helper.setText(R.id.text01, titleResource);
        helper.setText(R.id.text02, subTitleResource);
        // The two ARGB constants separate amusement modes from standard, and both text lines share
        // the chosen colour.
        helper.setTextColor(R.id.text01, amusement ? 0xFFF36E87 : 0xFF30B3FE);
        helper.setTextColor(R.id.text02, amusement ? 0xFFF36E87 : 0xFF30B3FE);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) helper.itemView.getLayoutParams();
        layoutParams.width = itemWidth;
        // Positions 0 and 1 form the first row and get no top margin; every later row is spaced
        // 14dp down.
        layoutParams.topMargin = helper.getAdapterPosition() > 1 ? DensityUtil.dp2px(mContext, 14.0f) : 0;
        // Odd positions are the right-hand column and get a 7dp gap from the left cell.
        layoutParams.leftMargin = helper.getAdapterPosition() % 2 != 0 ? DensityUtil.dp2px(mContext, 7.0f) : 0;
        // Re-applies the params so the width and margin changes take effect on a recycled item
        // view.
        helper.itemView.setLayoutParams(layoutParams);
        helper.itemView.setBackgroundResource(amusement ? R.drawable.bg_create_lrs_item_yule : R.drawable.bg_create_lrs_item_biaozhun);
    }

}
