/*
 * Chat row provider that binds nothing from the message or the user, so the row shows only what
 * its layout holds. It reports view type TYPE_UNSUPPORTED.
 */
package com.zenmelin.wanya.module.chat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmelin.app.chat.model.EaseUser;
import com.zenmelin.app.chat.provider.MessageItemProvider;
import com.zenmelin.wanya.R;

import io.rong.imlib.model.Message;

/**
 * 不支持消息类型
 */
public class UnsupportedMessageProvider extends MessageItemProvider {

    @Override
    public void bindContent(BaseViewHolder holder, EaseUser user, final Message message, int position) {
    }

    @Override
    public int viewType() {
        return MessageViewTypes.TYPE_UNSUPPORTED;
    }

    @Override
    public int layout() {
        return R.layout.row_chat_unsupport_message;
    }
}
