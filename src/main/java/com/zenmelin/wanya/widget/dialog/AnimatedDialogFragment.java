/*
 * Base dialog fragment that inflates a subclass layout, plays a scale-and-fade entrance when the
 * dialog shows and a shrink-and-fade exit before really dismissing, and sizes the window to a
 * fixed share of the screen. onViewCreated drives subclass setup through hooks in a set order,
 * while onActivityCreated applies the dim and window layout. Dismissal runs through dismiss, which
 * waits for the exit animator, and through dismissAllowingStateLoss, which defers to onResume
 * while paused using the paused and dismissPending flags. The static showFragment and the show
 * overrides guard against adding the same fragment or tag twice.
 */
package com.zenmelin.wanya.widget.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.base.BaseActivity;
import com.zenmelin.wanya.base.BaseFragment;
import com.zenmelin.wanya.event.BadgeBean;
import com.zenmelin.wanya.manager.ActivityStack;
import com.zenmelin.wanya.util.DialogHelper;
import com.zenmelin.wanya.util.TrackerHub;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.DensityUtil;
import com.zenmelin.wolf.common.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AnimatedDialogFragment extends DialogFragment {
    /**
     * Set in onAttach and cleared in onDestroy; the window sizing and showAlert read it, so they
     * rely on the fragment being attached.
     */
    protected android.content.Context context;
    protected View contentView;
    /**
     * Both animators are built lazily on first use and nulled in onDestroyView, so a recreated
     * view gets animators bound to the new views.
     */
    private AnimatorSet exitAnimator;
    private AnimatorSet enterAnimator;
    
    private android.support.v7.app.AlertDialog alertDialog;
    private DismissCallback dismissCallback;
    /**
     * Set when dismissAllowingStateLoss is called while paused; onResume clears it and runs
     * dismiss, so a dismissal requested in the background happens on return.
     */
    private boolean dismissPending;
    /**
     * True between onPause and onResume; decides whether dismissAllowingStateLoss acts now or only
     * records the request.
     */
    private boolean paused;
    protected ImageButton closeButton;
    protected Dialog dialog;
    private ShowCallback showCallback;
    private BackKeyListener backKeyListener;

    public View getContentView() {
        return this.contentView;
    }

    @Override
    public void onAttach(android.content.Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because DialogFragment itself places the returned view into the
        // dialog.
        this.contentView = inflater.inflate(this.getLayoutId(), container, false);
        return this.contentView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 1 is DialogFragment.STYLE_NO_TITLE, so the dialog has no title bar.
        this.setStyle(1, this.getThemeResId());
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        this.dialog = super.onCreateDialog(savedInstanceState);
        // Touches outside never close it, but back can still cancel it since setCancelable(true)
        // is called below.
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The show callback runs before the entrance animation starts.
                if (AnimatedDialogFragment.this.showCallback != null) {
                    AnimatedDialogFragment.this.showCallback.onShown(dialog);
                }

                AnimatedDialogFragment.this.playEnterAnimation(dialog, AnimatedDialogFragment.this.contentView);
            }
        });
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AnimatedDialogFragment.this.onDialogDismissed(dialog, AnimatedDialogFragment.this.contentView);
            }
        });
        this.setCancelable(true);
        this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Key code 4 is KeyEvent.KEYCODE_BACK and action 0 is ACTION_DOWN, so only the
                // back press reaches the listener; returning false lets the dialog treat back as a
                // normal cancel.
                if (keyCode == 4 && event.getAction() == 0) {
                    if (AnimatedDialogFragment.this.backKeyListener != null) {
                        return AnimatedDialogFragment.this.backKeyListener.onBackKey(dialog);
                    }
                }

                return false;
            }
        });
        // The subclass hook runs last, after every listener is set, so it can replace any of them.
        this.configureDialog(this.dialog);

        return this.dialog;
    }

    protected void configureDialog(Dialog dialog) {
    }

    @CallSuper
    protected void playEnterAnimation(DialogInterface dialog, View contentView) {
        // The animator targets the window's root view rather than contentView, so the whole dialog
        // surface scales in.
        if(this.enterAnimator == null) {
            this.enterAnimator = this.createEnterAnimator(contentView.getRootView());
        }

        if(this.enterAnimator != null) {
            // Cancelling first makes a repeated show restart from the first keyframe, even if a
            // previous run is still in progress.
            this.enterAnimator.cancel();
            this.enterAnimator.start();
        }

    }

    @Override
    public void dismiss() {
        // A subclass may return null from createExitAnimator; then the plain DialogFragment
        // dismiss runs without animation.
        if (this.exitAnimator == null) {
            this.exitAnimator = this.createExitAnimator(this.contentView);
        }

        if (this.exitAnimator != null) {
            // A second dismiss while the exit animation runs is ignored, so the end action fires
            // once per run.
            if (this.exitAnimator.isStarted()) {
                return;
            }
            this.exitAnimator.start();
            // Each started run adds another end listener. onDialogDismissed clears them all.
            this.exitAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Calls DialogFragment's own dismissAllowingStateLoss, skipping this class's
                    // override and its paused check, so the fragment is removed even if the
                    // animation ends while paused.
                    AnimatedDialogFragment.super.dismissAllowingStateLoss();
                    if(AnimatedDialogFragment.this.dismissCallback != null) {
                        AnimatedDialogFragment.this.dismissCallback.onDismissed(AnimatedDialogFragment.this.getDialog());
                    }

                }
            });
        } else {
            super.dismiss();
        }

    }

    @CallSuper
    protected void onDialogDismissed(DialogInterface dialog, View contentView) {
        // Dropping the end listeners keeps a later exit run from invoking stale ones; this is
        // reached both from the dialog's dismiss listener and from onDismiss.
        if (this.exitAnimator != null) {
            this.exitAnimator.removeAllListeners();
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        this.onDialogDismissed(dialog, this.contentView);
    }

    @StyleRes
    protected int getThemeResId() {
        return 0;
    }

    @LayoutRes
    protected abstract int getLayoutId();

    @Nullable
    protected AnimatorSet createEnterAnimator(View contentView) {
        // Starting at zero scale and alpha before the animator runs keeps the full-size window
        // from flashing for a frame.
        ViewCompat.setScaleX(contentView, 0.0F);
        ViewCompat.setScaleY(contentView, 0.0F);
        ViewCompat.setAlpha(contentView, 0.0F);
        // The six keyframes sit at evenly spaced fractions 0, 0.2 … 1.0, so the view overshoots to
        // 1.03 at fraction 0.6 and dips to 0.93 at 0.8 before settling at 1.0.
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(contentView, "scaleY", new float[]{0.0F, 0.2F, 0.5F, 1.03F, 0.93F, 1.0F});
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(contentView, "scaleX", new float[]{0.0F, 0.2F, 0.5F, 1.03F, 0.93F, 1.0F});
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(contentView, "alpha", new float[]{0.0F, 1.0F});
        AnimatorSet enterAnimator = new AnimatorSet();
        enterAnimator.setDuration(400L);
        enterAnimator.playTogether(new Animator[]{alphaAnimator, scaleXAnimator, scaleYAnimator});
        return enterAnimator;
    }

    @Nullable
    protected AnimatorSet createExitAnimator(View contentView) {
        // Exit shrinks contentView only to half size while fading to transparent, so the fade is
        // what hides it; unlike the entrance, it targets contentView, not the root view.
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(contentView, "scaleY", new float[]{1.0F, 0.5F});
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(contentView, "scaleX", new float[]{1.0F, 0.5F});
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(contentView, "alpha", new float[]{1.0F, 0.0F});
        AnimatorSet exitAnimator = new AnimatorSet();
        exitAnimator.setDuration(400L);
        exitAnimator.playTogether(new Animator[]{alphaAnimator, scaleXAnimator, scaleYAnimator});
        return exitAnimator;
    }

    @Override
    public void onViewCreated(@org.jetbrains.annotations.NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onPreInit sees savedInstanceState before any view lookup, the close button and EventBus
        // are set up next, and initData always runs before initViews.
        this.onPreInit(savedInstanceState);
        this.initCloseButton(view);
        this.onViewsReady();
        this.initData();
        this.initViews();
    }

    @CallSuper
    protected void initCloseButton(View view) {
        // Looks up a view by the resource name ib_close; layouts without it simply get no close
        // button.
        this.closeButton = (ImageButton)view.findViewById(ResourceHelper.getResId("ib_close"));
        // Registers only when a subclass opts in through usesEventBus and is not already
        // registered, so repeated view creation does not register twice; onDestroy undoes it.
        if(!EventBus.getDefault().isRegistered(this) && this.usesEventBus()) {
            EventBus.getDefault().register(this);
        }

        if(this.closeButton != null) {
            this.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through this class's dismissAllowingStateLoss, so it is deferred while
                    // paused and skips the exit animation.
                    AnimatedDialogFragment.this.dismissAllowingStateLoss();
                }
            });
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(this.dialog != null && this.dialog.getWindow() != null) {
            // 0.6 dims the activity behind the dialog; 0 leaves it undimmed.
            this.dialog.getWindow().setDimAmount(this.shouldDimBackground()?0.6F:0.0F);
            this.applyWindowLayout();
        }

    }

    protected boolean shouldDimBackground() {
        return true;
    }

    protected void applyWindowLayout() {
        this.dialog.getWindow().setBackgroundDrawableResource(ResourceHelper.getColorResId("colorTransparent"));
        WindowManager.LayoutParams layoutParams = this.dialog.getWindow().getAttributes();
        // Worked example on a 1080 x 1920 screen: height 1728 px, width 1080 x 0.944 = 1019.52
        // truncated to 1019 px, and a top margin of about 0.076 x 1920 = 146 px, since
        // verticalMargin is a fraction of the available height.
        layoutParams.height = (int)((float)DensityUtil.getScreenHeight(this.context) * 0.9F);
        layoutParams.gravity = Gravity.TOP;
        layoutParams.verticalMargin = 0.075999975F;
        layoutParams.width = (int)((float)DensityUtil.getScreenWidth(this.context) * 0.944F);
        this.dialog.getWindow().setAttributes(layoutParams);
    }

    protected boolean usesEventBus() {
        return false;
    }

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract String getPageName();

    protected void onViewsReady() {
    }

    @Override
    public void onResume() {
        TrackerHub.onPageStart(this.getPageName());
        super.onResume();
        this.paused = false;
        if(this.dismissPending) {
            this.dismissPending = false;
            this.dismiss();
        }

    }

    @Override
    public void onPause() {
        TrackerHub.onPageEnd(this.getPageName());
        super.onPause();
        this.paused = true;
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Returns -1 without touching the transaction when the fragment is already added, instead
        // of adding it again.
        return !this.isAdded()?super.show(transaction, tag):-1;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Also skips when another fragment already holds the tag; any exception from the
            // manager, such as committing after state is saved, is printed and swallowed.
            if(!this.isAdded() && manager.findFragmentByTag(tag) == null) {
                super.show(manager, tag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onPreInit(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(this.contentView != null) {
            ViewGroup parent = (ViewGroup)this.contentView.getParent();
            parent.removeView(this.contentView);
        }

        this.contentView = null;
        this.enterAnimator = null;
        this.exitAnimator = null;
    }

    @Override
    public void onDestroy() {
        // Mirrors the registration condition in initCloseButton.
        if(EventBus.getDefault().isRegistered(this) && this.usesEventBus()) {
            EventBus.getDefault().unregister(this);
        }

        this.context = null;
        super.onDestroy();
    }

    public void showToast(String val) {
        ToastUtils.showCenterAt(AppController.getContext(), val);
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEvent(BadgeBean bean) {
    }

    public boolean isDialogShowing() {
        return this.dialog != null && this.dialog.isShowing();
    }

    /**
     * Dismisses the Dialog object directly, bypassing the fragment's dismiss and its exit
     * animation.
     */
    public void dismissDialog() {
        if(this.isDialogShowing()) {
            this.dialog.dismiss();
        }

    }

    /**
     * Resolves the manager from the owner: an activity's support manager, a fragment's own
     * manager, or a dialog fragment's child manager; any other owner throws, and that exception,
     * like every other one here, is caught and printed.
     */
    public static void showFragment(@NonNull Object owner, @NonNull DialogFragment dialogFragment, @NonNull String tag) {
        try {
            FragmentManager fm;
            if(owner instanceof BaseActivity) {
                fm = ((BaseActivity)owner).getSupportFragmentManager();
            } else if(owner instanceof BaseFragment) {
                fm = ((BaseFragment)owner).getFragmentManager();
            } else {
                if(!(owner instanceof AnimatedDialogFragment)) {
                    throw new IllegalArgumentException("the first argument must be activity or fragment");
                }

                fm = ((AnimatedDialogFragment)owner).getChildFragmentManager();
            }

            if(fm != null) {
                FragmentTransaction ft = fm.beginTransaction();
                // Transition 0 is FragmentTransaction.TRANSIT_NONE, so no fragment transition
                // plays.
                ft.setTransition(0);

                // An older fragment under the same tag is queued for removal; the removal only
                // takes effect if show(ft, tag) commits this transaction.
                Fragment prev = fm.findFragmentByTag(tag);
                if(prev != null) {
                    ft.remove(prev);
                }

                // An already added fragment is not added again; its hidden Dialog is just shown.
                if(dialogFragment.isVisible() || dialogFragment.isAdded()) {
                    if(dialogFragment.getDialog() != null && !dialogFragment.getDialog().isShowing()) {
                        dialogFragment.getDialog().show();
                    }
                } else {
                    dialogFragment.show(ft, tag);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public android.support.v7.app.AlertDialog showAlert(String message) {
        android.support.v7.app.AlertDialog alertDialog = null;
        try {
            // Closes any earlier alert before storing the new one.
            DialogHelper.dismissDialog(this.alertDialog);
            // If either helper call throws, the exception is printed and null is returned.
            alertDialog = DialogHelper.showProcessingDialog(this.context, message, true);
            this.alertDialog = alertDialog;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return alertDialog;
    }

    public void dismissAlert() {
        try {
            DialogHelper.dismissDialog(this.alertDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public void setShowCallback(ShowCallback showCallback) {
        this.showCallback = showCallback;
    }

    @Override
    public void dismissAllowingStateLoss() {
        try {
            if(!this.paused) {
                try {
                    // When not paused, the fragment is dismissed only if the helper reports it
                    // showing over the top activity of ActivityStack; either way any pending
                    // request is cleared.
                    if(DialogHelper.isDialogShowing(ActivityStack.getInstance().getTopBaseActivity(), this)) {
                        this.paused = false;
                        super.dismissAllowingStateLoss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                this.dismissPending = false;
            } else {
                // dismissed later in onResume
                this.dismissPending = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setBackKeyListener(BackKeyListener backKeyListener) {
        this.backKeyListener = backKeyListener;
    }

    public interface ShowCallback {
        void onShown(DialogInterface dialog);
    }

    /**
     * Fired only after an animated exit finishes, not when dismissal takes the no-animator or
     * dismissAllowingStateLoss paths.
     */
    public interface DismissCallback {
        void onDismissed(DialogInterface dialog);
    }

    /**
     * Returning true consumes the back press so the dialog stays open; false lets the normal
     * cancel proceed.
     */
    public interface BackKeyListener {
        boolean onBackKey(DialogInterface dialog);
    }
}
