/*
 * Shows a confirmation popup for a question reward. initViews fills in the tip line once, and when
 * a reward is present it also sets a level icon and the raw amount. The window is centred and
 * sized to a fraction of the screen width. Tapping the confirm button closes the dialog and then
 * notifies the optional ConfirmListener.
 */
package com.zenmelin.wanya.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelin.wanya.common.LevelIcons;
import com.zenmelin.wanya.http.result.QuestionResult;
import com.zenmelin.wanya.widget.WFTextView;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.dialog.CompatDialog;
import com.zenmelin.wolf.common.util.ScreenUtil;

public class QuestionRewardDialog extends CompatDialog implements View.OnClickListener {
	/**
	 * Stays null until setListener is called, and while it is null a click only dismisses the
	 * dialog.
	 */
	private ConfirmListener listener;
	private QuestionResult.QuestionInfo reward;

	public interface ConfirmListener {
		public void onConfirm();
	}


	public QuestionRewardDialog(Context context,QuestionResult.QuestionInfo info) {
		super(context);
		reward = info;
	}

	@Override
	protected int getLayoutId() {
		return ResourceHelper.layout("dialog_question_reward");
	}

	@SuppressLint("CheckResult")
    @Override
	protected void initViews(final View view) {
		ImageView mIcon = view.findViewById(ResourceHelper.id("image"));
		TextView mLevel = view.findViewById(ResourceHelper.id("text"));
		TextView mTip = view.findViewById(ResourceHelper.id("question_answer_tv"));
		WFTextView confirm = view.findViewById(ResourceHelper.id("btn_sure"));
		if(reward != null) {
			// The tip shows the amount divided by 60 using integer division, so an amount of 150
			// shows as 2 and anything under 60 shows as 0, the same value the null branch below
			// uses.
			mTip.setText(Html.fromHtml(getContext().getString(ResourceHelper.getStringId("tip_question_answer"),String.valueOf(reward.amount / 60))));
		} else {
			mTip.setText(Html.fromHtml(getContext().getString(ResourceHelper.getStringId("tip_question_answer"),"0")));
		}
		confirm.setOnClickListener(this);
        if(reward != null) {
            // The level string is parsed as a base-10 integer before the icon lookup, so a
            // non-numeric level throws NumberFormatException here.
            mIcon.setImageResource(LevelIcons.iconOf(Integer.parseInt(reward.level)));
            mLevel.setText(String.valueOf(reward.amount));
        }
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void applyWindowStyle(Dialog dialog, Window window) {
		super.applyWindowStyle(dialog, window);
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.gravity = Gravity.CENTER;
		// The width is 85 percent of the screen width, truncated to int, so on a 1080-pixel-wide
		// screen the dialog is 918 pixels wide.
		p.width = (int)(0.85f * ScreenUtil.getScreenWidth(getContext()));
		dialog.getWindow().setAttributes(p);
	}

	@Override
	public void onShow(DialogInterface dialogInterface) {
		super.onShow(dialogInterface);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the listener runs, so the callback sees it already
		// closing.
		dismiss();
		if(listener != null) {
			listener.onConfirm();
		}
	}

	public void setListener(ConfirmListener listener) {
		this.listener = listener;
	}
}
