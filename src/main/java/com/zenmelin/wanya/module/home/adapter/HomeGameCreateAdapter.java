/*
 * Binds the home screen's game-mode tiles. Each tile takes a title from gameType, a " · " joined
 * player count, and amusement or standard colouring and background. It shows a lock overlay with
 * an opening-time text when the stage is locked, and a "new" guide marker for gameType 7 only.
 */
package com.zenmelin.wanya.module.home.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.module.home.model.GameStageInfo;
import com.zenmelin.wanya.widget.dialog.BaseAnimationDialogAdapter;

import java.util.Locale;

public class HomeGameCreateAdapter extends BaseAnimationDialogAdapter<GameStageInfo, BaseViewHolder> {


    public HomeGameCreateAdapter() {
        super(R.layout.item_home_create_lrs_game);
    }

    @Override
    protected void convert(BaseViewHolder helper, GameStageInfo item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, GameStageInfo item) {
        String titleResource;
        boolean haveNew = false;
        boolean amusement = false;
        // Types 2, 3, 4 and 7 are amusement modes; any other value keeps the defaults, giving the
        // "标准" title and standard styling.
        if (item.gameType == 2) {//双身份
            titleResource = "双身份";
            amusement = true;
        } else if (item.gameType == 3) {//狼猎场
            titleResource = "狼猎场";
            amusement = true;
        } else if (item.gameType == 4) {//随机事件
            titleResource = "随机事件";
            amusement = true;
        } else if (item.gameType == 7) {//单身份
            titleResource = "单身份";
            haveNew = true;
            amusement = true;
        } else {
            titleResource = "标准";
        }
        RelativeLayout lockRl = helper.getView(R.id.lock_rl);
        TextView openTimeForLock = helper.getView(R.id.open_time);
        // Must set both states because views are recycled; openTime is only written when the stage
        // is locked.
        if (!item.locked) {//没有锁定
            lockRl.setVisibility(View.GONE);
        } else {
            lockRl.setVisibility(View.VISIBLE);
            openTimeForLock.setText(item.openTime);
        }
        // Both the text02 container and the new-guide flag follow haveNew, which only the type-7
        // branch sets.
        helper.getView(R.id.text02_ll).setVisibility(haveNew?View.VISIBLE:View.GONE);//有新的游戏类型
        helper.getView(R.id.new_guide_flag).setVisibility(haveNew?View.VISIBLE:View.GONE);//有新的游戏类型
        // With gameType 3 and gameMode 9 this reads "狼猎场 · 9人场".
        helper.setText(R.id.text01, titleResource + " · " + String.format(Locale.getDefault(), "%d人场", item.gameMode));
        helper.setTextColor(R.id.text01, amusement ? 0xFFF36E87 : 0xFF30B3FE);
        helper.itemView.setBackgroundResource(amusement ? R.drawable.bg_create_lrs_item_yule : R.drawable.bg_create_lrs_item_biaozhun);
    }

}
