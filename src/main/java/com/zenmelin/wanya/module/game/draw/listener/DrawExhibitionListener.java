/*
 * Callbacks through which the exhibition and report dialogs hand sharing, saving and error reports
 * to their host.
 */
package com.zenmelin.wanya.module.game.draw.listener;

/**
 * 画作展示和问题反馈对话框的回调，由 DrawMainActivity 实现
 */
public interface DrawExhibitionListener {

    void share(String title, String content, String imagePath);

    void download(String imagePath);

    void submitErrorReport(int type, String content);
}
