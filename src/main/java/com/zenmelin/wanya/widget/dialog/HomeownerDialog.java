/*
 * A bottom-anchored menu with profile, kick and cancel buttons that hands the chosen action,
 * together with the dialog itself, to a HomeownerActionListener. The buttons are bound in
 * initCloseButton after the superclass call. Each button dismisses the dialog before the listener
 * runs, and cancel only dismisses.
 */
package com.zenmelin.wanya.widget.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.DensityUtil;

public class HomeownerDialog extends AnimatedDialogFragment {


    public interface HomeownerActionListener {
        void onKick(View v, DialogFragment fragment);
        void onProfile(View v, DialogFragment fragment);
    }

    private HomeownerActionListener listener;

    public static HomeownerDialog newInstance() {

        Bundle args = new Bundle();
        HomeownerDialog fragment = new HomeownerDialog();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected String getPageName() {
        return "HomeownerBottomDialog";
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void applyWindowLayout() {
        dialog.getWindow().setBackgroundDrawableResource(ResourceHelper.getColorRes("colorTransparent"));
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        int width = DensityUtil.getScreenWidth(context);
        // The width is 63.7% of the screen width, truncated. A 1080-pixel screen gives 1080 *
        // 0.637 = 687.96, which becomes 687.
        lp.width = (int) (width * 0.637f);
        dialog.getWindow().setAttributes(lp);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initCloseButton(View view) {
        super.initCloseButton(view);

        view.findViewById(ResourceHelper.getViewId("btn_profile")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onProfileClick(v);
            }
        });

        view.findViewById(ResourceHelper.getViewId("btn_kick")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onKickClick(v);
            }
        });

        view.findViewById(ResourceHelper.getViewId("btn_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClick();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return ResourceHelper.getLayoutRes( "fragment_homeowner_bottom");
    }


    /**
     * Dismisses first, then passes the tapped view and this fragment to the listener. With no
     * listener, only the dismissal happens.
     */
    public void onProfileClick(View view) {

        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onProfile(view, HomeownerDialog.this);
        }
    }

    /**
     * Follows the same order as the profile action but ends in onKick.
     */
    public void onKickClick(View view) {

        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onKick(view, HomeownerDialog.this);
        }
    }

    public void onCancelClick() {

        dismissAllowingStateLoss();
    }

    /**
     * The listener is held in a plain field, so it is not part of the fragment's arguments.
     */
    public void setListener(HomeownerActionListener listener) {
        this.listener = listener;
    }
}
