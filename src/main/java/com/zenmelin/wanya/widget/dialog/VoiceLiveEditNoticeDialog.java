/*
 * Lets a room host edit a voice-room notice's text and whether it is shown. initData copies the
 * given Live.SNotice into an edit box and a check box; the check box is inverted, so checked means
 * hidden. On confirm, the notice is passed to the listener's updateNotice only if the text or the
 * visibility differs from the original, and the dialog closes in every case.
 */
package com.zenmelin.wanya.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.module.voice.contract.MemberListContract;
import com.zenmelin.wolf.common.dialog.CompatDialog;
import com.zenmelin.wolf.common.protocol.Live;
import com.zenmelin.wolf.common.util.DensityUtil;
import com.zenmelin.wolf.common.util.StringUtil;

import java.lang.ref.WeakReference;

/**
 *      VoiceLiveEditNoticeDialog
 *          编辑公告
 */

public class VoiceLiveEditNoticeDialog extends CompatDialog {

    private CheckBox visibleCheckBox;
    private EditText noticeEdit;
    private View cancelView;
    private View sureView;


    private final Live.SNotice notice;

    /**
     * Held weakly so that an open dialog does not keep the member-list view alive; if that view
     * has been collected, confirming only closes the dialog.
     */
    private final WeakReference<MemberListContract.MemberListView> listenerRef;

    public VoiceLiveEditNoticeDialog(Context context, Live.SNotice notice, MemberListContract.MemberListView listener) {
        super(context);
        listenerRef = new WeakReference<>(listener);
        this.notice = notice;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_voice_live_edit_notice;
    }

    @Override
    protected void initViews(View viewContainer) {
        cancelView = viewContainer.findViewById(R.id.btn_cancel);
        visibleCheckBox = viewContainer.findViewById(R.id.checkbox);
        noticeEdit = viewContainer.findViewById(R.id.edit_text);
        sureView = viewContainer.findViewById(R.id.btn_sure);
    }

    @Override
    protected void initData() {
        noticeEdit.setText(notice.getNotice());
        // Places the cursor at the end of the existing text.
        noticeEdit.setSelection(noticeEdit.getText().length());
        // The check box means "hidden", so it starts checked when the notice is not visible.
        visibleCheckBox.setChecked(!notice.getVisible());
    }

    @Override
    protected void applyWindowStyle(Dialog dialog, Window window) {
        super.applyWindowStyle(dialog, window);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog takes 77% of the screen width, is centred horizontally and is pinned near the
        // top with a vertical margin of 20% of the window.
        lp.width = (int) (DensityUtil.getScreenWidth(getContext()) * .77f);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        lp.verticalMargin = 0.2f;
        window.setAttributes(lp);
    }

    @Override
    protected void initListeners() {

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNoticeChanged()){
                    final MemberListContract.MemberListView listener = listenerRef.get();
                    if (listener != null) {
                        String announcement = noticeEdit.getText().toString();
                        // Empty text is sent as "", and the check box is inverted back into a
                        // visibility flag.
                        listener.updateNotice(StringUtil.isEmpty(announcement) ? "" : announcement,
                                !visibleCheckBox.isChecked());
                    }
                }
                dismiss();
            }
        });

    }

    /**
     * Because checked means hidden, a check-box state equal to the original visibility means the
     * user flipped it; for example, with visible true and the box unchecked at start, checking it
     * makes isChecked() == true == visible, so a change is reported.
     */
    private boolean isNoticeChanged(){
        return !noticeEdit.getText().toString().equals(notice.getNotice())
                || visibleCheckBox.isChecked() == notice.getVisible();
    }
}
