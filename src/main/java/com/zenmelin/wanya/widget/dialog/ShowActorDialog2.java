/*
 * Shows a dialog with one actor's large image, small icon, skill line and target line, all taken
 * from a DialogResources bundle, and then starts the base dialog's countdown. initViews looks up
 * the four views and initData fills them, so initData needs initViews to have run first. The
 * duration passed in decides both the countdown length and whether the user may close the dialog
 * early.
 */
package com.zenmelin.wanya.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelin.wanya.module.basic.bean.DialogResources;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.dialog.CompatDialog;

public class ShowActorDialog2 extends CompatDialog {

    private DialogResources actor;
    private final int duration;
    private ImageView actorImage;
    private ImageView actorIcon;
    private TextView skillText;
    private TextView targetText;

    public ShowActorDialog2(Context context, DialogResources actor, int duration) {
        super(context);
        this.actor = actor;
        this.duration = duration;
    }

    @Override
    protected int getLayoutId() {
        return ResourceHelper.layout("dialog_show_actor");
    }

    @Override
    protected void initViews(View viewContainer) {
        actorImage = (ImageView) findViewById(ResourceHelper.id("iv_actor"));
        actorIcon = (ImageView) findViewById(ResourceHelper.id("tv_actor"));
        skillText = (TextView) findViewById(ResourceHelper.id("tv_skill"));
        targetText = (TextView) findViewById(ResourceHelper.id("tv_target"));
    }

    @Override
    protected void initData() {
        actorImage.setImageResource(actor.getImageRes());
        actorIcon.setImageResource(actor.getIconRes());
        // The subtitle and hint resources are format strings; the label prefix is passed as their
        // single format argument.
        skillText.setText(getContext().getString(actor.getSubtitleRes(), "技能："));
        targetText.setText(getContext().getString(actor.getHintRes(), "目标："));
        // A positive duration forces the user to wait out the countdown, because back-press and
        // outside taps are both disabled.
        if (duration > 0) {
            startCountDown(duration);
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        } else {
            // With no usable duration (zero or negative), a fixed countdown of 20 is used, and the
            // dialog can be closed by back-press or by tapping outside.
            startCountDown(20L);
            setCanceledOnTouchOutside(true);
            setCancelable(true);
        }
    }

    @Override
    protected void initListeners() {
    }
}
