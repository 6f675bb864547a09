/*
 * Shows a room notice's text in a dialog placed near the top of the screen. initViews finds the
 * text view and initData fills it from the Live.SNotice given to the constructor, so initData
 * relies on initViews having run first.
 */
package com.zenmelin.wanya.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenmelin.wanya.R;
import com.zenmelin.wolf.common.dialog.CompatDialog;
import com.zenmelin.wolf.common.protocol.Live;
import com.zenmelin.wolf.common.util.DensityUtil;

public class VoiceRoomNoticeDialog extends CompatDialog {
    private final Live.SNotice notice;

    private TextView noticeView;

    public VoiceRoomNoticeDialog(Context context, Live.SNotice notice) {
        super(context);
        this.notice = notice;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_voice_room_notice;
    }

    @Override
    protected void initViews(View contentView) {
        noticeView = (TextView) contentView.findViewById(R.id.notice_content);
    }

    @Override
    protected void initData() {
        noticeView.setText(notice.getNotice());
    }

    @Override
    protected void applyWindowStyle(Dialog target, Window window) {
        super.applyWindowStyle(target, window);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (DensityUtil.getScreenWidth(getContext()) * 0.77f);
        // Top-centred, with verticalMargin 0.2f pushing the window down by a fifth of the
        // container height. Width is 77% of the screen, e.g. 831 pixels on a 1080-pixel screen. A
        // back press or a tap outside closes it.
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.verticalMargin = 0.2f;
        window.setAttributes(params);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    @Override
    protected void initListeners() {

    }
}
