/*
 * Collects a feedback text and a reason category, then either sends them or stores the text as a
 * draft. Each constructor sets exactly one of three reporters. Submit checks the wolf presenter,
 * then the crime view, then the draw listener, and forwards the reason code and text to the first
 * one present. The text box is prefilled from the draft kept in AppConfig, and save writes the
 * current text back there. The spinner position is mapped to a ReportReason code held in
 * reportType until submit.
 */
package com.zenmelin.wanya.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;

import com.zenmelin.wanya.module.basic.ReportReason;
import com.zenmelin.wanya.module.game.crime.CrimeContract;
import com.zenmelin.wanya.module.game.draw.listener.DrawExhibitionListener;
import com.zenmelin.wanya.module.game.wolf.mvp.presenter.GamePresenterImpl;
import com.zenmelin.wanya.util.AppConfig;
import com.zenmelin.wanya.widget.spinner.NiceSpinner;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.dialog.CompatDialog;
import com.zenmelin.wolf.common.util.DensityUtil;
import com.zenmelin.wolf.common.util.ToastUtils;

import java.util.Arrays;
import java.util.LinkedList;

public class ErrorReportDialog extends CompatDialog implements View.OnClickListener {

    private EditText contentEditText;
    private View submitButton;
    private View saveButton;
    private NiceSpinner typeSpinner;
    private Activity hostActivity;
    /**
     * Starts at the DEFAULT code, so submitting without touching the spinner reports the default
     * reason.
     */
    private int reportType = ReportReason.DEFAULT.getCode();

    /**
     * Only one of these three is non-null, depending on the constructor used.
     */
    private GamePresenterImpl wolfReporter;
    private CrimeContract.CrimeView crimeReporter;
    private DrawExhibitionListener drawReporter;

    public ErrorReportDialog(Activity context, CrimeContract.CrimeView contract) {
        super(context);
        hostActivity = context;
        crimeReporter = contract;
    }

    public ErrorReportDialog(Activity context, DrawExhibitionListener exhibitionListener) {
        super(context);
        hostActivity = context;
        drawReporter = exhibitionListener;
    }

    public ErrorReportDialog(Activity context, GamePresenterImpl wolfReporter) {
        super(context);
        hostActivity = context;
        this.wolfReporter = wolfReporter;
    }

    @Override
    protected int getLayoutId() {
        return ResourceHelper.getLayoutId("dialog_error_report");
    }

    @Override
    protected void initViews(View view) {
        contentEditText = view.findViewById(ResourceHelper.getViewId("inputView"));
        submitButton = view.findViewById(ResourceHelper.getViewId("btn_submit"));
        saveButton = view.findViewById(ResourceHelper.getViewId("btn_save"));
        typeSpinner = view.findViewById(ResourceHelper.getViewId("nice_spinner"));
        // The saved draft is loaded on every open, and submitting does not clear it.
        contentEditText.setText(AppConfig.getInstance().getReportDraft());
        // Label order must match the case indices in onItemSelected; inserting a label shifts
        // every mapping after it.
        LinkedList<String> dataset = new LinkedList<>(Arrays.asList(
                "默认",
                "BUG报错",
                "不懂怎么玩",
                "其他人不说话",
                "有人离线",
                "匹配不到玩家",
                "语音不清晰",
                "其他"));
        typeSpinner.setDataSource(dataset);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Example: picking the fifth label, index 4, stores the OUTLINE code. Any index
                // outside 0 to 7 leaves reportType unchanged.
                switch (i) {
                    case 0:
                        reportType = ReportReason.DEFAULT.getCode();
                        break;
                    case 1:
                        reportType = ReportReason.BUG.getCode();
                        break;
                    case 2:
                        reportType = ReportReason.PLAY.getCode();
                        break;
                    case 3:
                        reportType = ReportReason.SPEAK.getCode();
                        break;
                    case 4:
                        reportType = ReportReason.OUTLINE.getCode();
                        break;
                    case 5:
                        reportType = ReportReason.MATCH.getCode();
                        break;
                    case 6:
                        reportType = ReportReason.VOICE.getCode();
                        break;
                    case 7:
                        reportType = ReportReason.OTHER.getCode();
                        break;
                    default:
                        break;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void applyWindowStyle(Dialog dialog, Window window) {
        super.applyWindowStyle(dialog, window);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Width is 90% of screen width and height equals the full screen width; a 1080px-wide
        // screen gives 972 by 1080.
        attributes.width = (int)(DensityUtil.getScreenWidth(getContext()) * 0.9f);
        attributes.height = DensityUtil.getScreenWidth(getContext());
        window.setAttributes(attributes);
        // The back key closes the dialog but an outside tap does not, so a stray tap keeps the
        // typed text on screen.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initListeners() {
        submitButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Submit dismisses even when no reporter is set, and then nothing is sent.
        if (v.getId() == ResourceHelper.getViewId("btn_submit")) {
            if (contentEditText != null) {
                if (wolfReporter != null) {
                    wolfReporter.sendFeedback(reportType, contentEditText.getText().toString());
                } else if (crimeReporter != null) {
                    // The crime reporter receives the report through showPlayerTip with the same
                    // code and text.
                    crimeReporter.showPlayerTip(reportType, contentEditText.getText().toString());
                } else if (drawReporter != null) {
                    drawReporter.submitErrorReport(reportType, contentEditText.getText().toString());
                }
            }
            dismiss();
        } else if (v.getId() == ResourceHelper.getViewId("btn_save")) {
            if (contentEditText != null) {
                // The draft is overwritten with the current text, which may be empty; the toast
                // and dismiss follow either way.
                AppConfig.getInstance().saveReportDraft(contentEditText.getText().toString());
            }
            ToastUtils.showCenterAt(null, "暂存成功");
            dismiss();
        }
    }

}
