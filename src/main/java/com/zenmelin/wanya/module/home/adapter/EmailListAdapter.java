/*
 * Binds one stored AppEmail per mail-list row. It shows an unread dot, the title with a fixed
 * fallback, a formatted message time, and a gift marker for type-1 mail that has not yet been
 * claimed.
 */
package com.zenmelin.wanya.module.home.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmelin.wanya.R;
import com.zenmelin.wanya.manager.db.pojo.AppEmail;
import com.zenmelin.wolf.common.util.TimeUtils;

import java.util.Date;

public class EmailListAdapter extends BaseQuickAdapter<AppEmail, BaseViewHolder> {


    public EmailListAdapter() {
        super(R.layout.item_email_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppEmail item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, AppEmail item) {
        helper.setVisible(R.id.dotView, !item.emailRead);
        helper.setText(R.id.titleView, TextUtils.isEmpty(item.emailTitle) ? "邮件详情" : item.emailTitle);
        // emailTimestamp goes straight into Date, so it is taken as milliseconds.
        helper.setText(R.id.timeView, TimeUtils.formatMessageTime(new Date(item.emailTimestamp)));
        // Both conditions are required: an already-received type-1 mail, or an unreceived mail of
        // any other type, hides the gift view.
        boolean giftVisibility = !item.emailReceived && item.emailType == 1;
        helper.setVisible(R.id.giftView, giftVisibility);
    }
}
