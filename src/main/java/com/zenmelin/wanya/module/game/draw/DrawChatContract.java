/*
 * Declares the single presenter call that sends a chat line as text.
 */
package com.zenmelin.wanya.module.game.draw;

/**
 * 传情画意的聊天（猜词也走聊天）
 */
public interface DrawChatContract {

    interface Presenter extends com.zenmelin.wanya.base.mvp.Presenter {

        void sendMessage(String text);
    }
}
