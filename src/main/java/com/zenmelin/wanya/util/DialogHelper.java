/*
 * Static helpers that build, show and return Android dialogs and popups: alert dialogs inflated
 * from layouts looked up by name through ResourceHelper, a two-step user-agreement consent chain,
 * progress and countdown dialogs, game-creation pickers, and option popups anchored under a view.
 * The alert builders share one order of steps: inflate a layout, create an AlertDialog, find child
 * views by resource name, bind text and click listeners, call show(), and only then change the
 * window's background, animation and width. Their button listeners pass which as 1 for the
 * positive button and 0 for the negative one, not the platform's DialogInterface.BUTTON_POSITIVE
 * and BUTTON_NEGATIVE values. The class has no fields, so calls share no state and can be made in
 * any order.
 */
package com.zenmelin.wanya.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.http.result.UpdateResponse;
import com.zenmelin.wanya.listener.OnChildViewClickListener;
import com.zenmelin.wanya.listener.ThrottledItemClickListener;
import com.zenmelin.wanya.manager.AppConstants;
import com.zenmelin.wanya.manager.ServerUrls;
import com.zenmelin.wanya.module.basic.WebViewActivity;
import com.zenmelin.wanya.module.home.adapter.GameCreateAdapter;
import com.zenmelin.wanya.module.home.adapter.HomeGameCreateAdapter;
import com.zenmelin.wanya.widget.dialog.HomeGameCreateDialog;
import com.zenmelin.wanya.widget.dialog.HomeLrsGameCreateDialog;
import com.zenmelin.wanya.widget.dialog.OptionUpdateDialog;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.DensityUtil;

public class DialogHelper {

    /**
     * Returns true only when the activity is non-null and not finishing and the fragment already
     * has a Dialog that is showing. The activity is null-checked despite its annotation, but
     * dialogFragment is dereferenced without a check, so it must not be null. getDialog() is
     * called twice, and the first call's null check guards the second.
     */
    public static boolean isDialogShowing(@NonNull AppCompatActivity activity,
                                       @NonNull DialogFragment dialogFragment) {
        return activity != null && !activity.isFinishing() &&
                dialogFragment.getDialog() != null && dialogFragment.getDialog().isShowing();
    }

    /**
     * Does nothing for a null dialog or one that is already hidden, so it can be called repeatedly
     * or from several teardown paths.
     */
    public static void dismissDialog(Dialog dialog) {
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Same guard as dismissDialog, applied to a PopupWindow.
     */
    public static void dismissPopup(PopupWindow popupWindow) {
        if(popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Builds the consent text as one SpannableStringBuilder, with the app name read from the
     * string resource "app_name" and four clickable titles, the agreement and privacy links each
     * appearing twice. It shows the text through showWanyaAlertDialog as a dialog that back cannot
     * close. Agreeing goes straight to listener with which = 1 and does not dismiss, so listener
     * must close the dialog. Declining dismisses and opens showPrivacyDialog with the same
     * listener, so agreeing in either dialog reaches the same callback.
     */
    public static void showUserAgreementDialog(Context context,
                                               DialogInterface.OnClickListener listener) {
        final String appName = ResourceHelper.getString("app_name");
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("欢迎登录");
        ssb.append(appName).append("!\n");
        ssb.append("我们依据最新的监管要求更新了");
        ssb.append(appName);
        // The offset is taken before the title is appended, so the span covers exactly the
        // bracketed title. If the text is 40 chars long at this point, the 6-char title spans [40,
        // 46).
        int start = ssb.length();
        ssb.append("《用户协议》");
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended right after the title, such as the
        // following "和", out of the clickable range.
        ssb.setSpan(new ClickSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens WebViewActivity with a page title and a URL that ServerUrls builds from a
                // page name, using the context passed to this method.
                WebViewActivity.start(context, "用户协议",
                        ServerUrls.getInstance().getWanyaUrl("user_protocol.html"));
            }
        }, false), start, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append("和");
        // start is reused: it is reset to the current end before each clickable title is appended.
        start = ssb.length();
        ssb.append("《隐私政策》");
        ssb.setSpan(new ClickSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(context, "隐私政策",
                        ServerUrls.getInstance().getWanyaUrl("privacy_policy_WY.html"));
            }
        }, false), start, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append("，特向您说明如下：\n");
        ssb.append("1.为了帮助您更好地体验语音直播、狼人杀等核心功能以及其他功能，我们需要您授权打开麦克风和相机权限；\n");
        ssb.append("2.基于您的授权，我们可能会获取您的位置等信息，你可以选择拒绝或取消授权；\n");
        ssb.append("3.未经您同意，我们不会从第三方获取、共享或向其提供您的信息；\n");
        ssb.append("您可以查询、更正、删除您的个人信息，我们也提供账户注销渠道。\n");
        ssb.append("我们非常重视您的个人信息保护。关于个人信息收集和使用的详细信息，您可以点击");
        ssb.append(appName);
        // The second pair of links repeats the same two pages as the first pair, near the end of
        // the message.
        start = ssb.length();
        ssb.append("《用户协议》");
        ssb.setSpan(new ClickSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(context, "用户协议",
                        ServerUrls.getInstance().getWanyaUrl("user_protocol.html"));
            }
        }, false), start, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append("和");
        start = ssb.length();
        ssb.append("《隐私政策》");
        ssb.setSpan(new ClickSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(context, "隐私政策",
                        ServerUrls.getInstance().getWanyaUrl("privacy_policy_WY.html"));
            }
        }, false), start, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append("进行了解。");
        // cancelable is false and touch outside is always off in showWanyaAlertDialog, so only the
        // two buttons can close this dialog.
        showWanyaAlertDialog(context,false, "温馨提示", ssb,"同意","不同意", listener,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The refusal dialog is dismissed before the follow-up is shown, so the
                        // two never stack.
                        dialog.dismiss();
                        showPrivacyDialog(context, listener);
                    }
                });
    }

    /**
     * Final chance to consent. "同意并继续" forwards to the same listener with which = 1 and leaves
     * dismissing to it. "退出应用" dismisses and then calls AppHelper.forceKill(). No path here
     * reopens the first dialog.
     */
    public static void showPrivacyDialog(Context context,
                                         DialogInterface.OnClickListener listener) {
        showWanyaAlertDialog(context,false, "温馨提示",
                ResourceHelper.getString("app_name") + "仅会将您的信息用于提供服务和改善体验，我们将全力保障您的信息安全，请同意后使用。\n\n"
                        + "若您不同意本隐私政策，很遗憾我们将无法为您提供服务。",
                "同意并继续","退出应用", listener,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        AppHelper.forceKill();
                    }
                });
    }

    /**
     * Shows the "fragment_processing" layout with message in its "text" view. cancelable controls
     * only the back key; touching outside never cancels. The dialog is returned so the caller can
     * close it later, for example through dismissDialog.
     */
    public static AlertDialog showProcessingDialog(Context context,
                                                   String message,
                                                   boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        int resId = ResourceHelper.getLayoutId("fragment_processing");
        View view = inflater.inflate(resId, null);
        builder.setView(view);
        // With cancelable false, back is ignored and the caller must dismiss the returned dialog
        // itself.
        builder.setCancelable(cancelable);
        TextView textView = view.findViewById(ResourceHelper.getViewId("text"));
        textView.setText(message);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The window is adjusted after show(), and only if it is non-null. The transparent
        // background leaves only the inflated layout visible.
        Window win = dialog.getWindow();
        if (win != null) {
            win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    /**
     * Reuses the processing layout and adds a button whose label fades in. The dialog cannot be
     * cancelled by back or an outside touch. The button calls listener with which = 0 and does not
     * dismiss, so the listener decides when the dialog closes. With a null listener the button
     * does nothing.
     */
    public static AlertDialog showCountdownDialog(Context context,
                                                  String message,
                                                  String buttonText,
                                                  long millis,
                                                  DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        int resId = ResourceHelper.getLayoutId("fragment_processing");
        View view = inflater.inflate(resId, null);
        builder.setView(view);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        TextView textView = view.findViewById(ResourceHelper.getViewId("text"));
        textView.setText(message);
        TextView btn_cancel = view.findViewById(ResourceHelper.getViewId("btn_cancel"));
        btn_cancel.setText(buttonText);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) {
                    listener.onClick(dialog, 0);
                }
            }
        });
        // Alpha starts at 0 so the fade runs from fully transparent. With millis = 3000 the label
        // begins appearing at 3 s and is fully shown at 3.5 s.
        btn_cancel.setAlpha(0f);
        final ViewPropertyAnimator animator = btn_cancel.animate()
                .alpha(1f)
                .setStartDelay(millis)
                .setDuration(500);
        animator.start();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Cancelling the animator on dismiss stops a delayed fade from still starting after the
        // dialog is gone.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                animator.cancel();
            }
        });
        Window win = dialog.getWindow();
        if (win != null) {
            win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    /**
     * Back and outside touches are both disabled, so only controls inside OptionUpdateDialog can
     * close it. update must be non-null and is handed to that dialog as-is.
     */
    public static OptionUpdateDialog showUpdateDialog(Context context,
                                                      @NonNull UpdateResponse.Update update) {
        final OptionUpdateDialog dialog = new OptionUpdateDialog(context, update);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Fills a HomeGameCreateAdapter with AppConstants.getHomeFeatureList() and passes false as the
     * dialog's third constructor argument. Item taps go to the throttled listener. The dialog is
     * shown before being returned.
     */
    public static HomeLrsGameCreateDialog showLrsGameCreateDialog(Context context,
                                                                  ThrottledItemClickListener listener) {
        HomeGameCreateAdapter adapter = new HomeGameCreateAdapter();
        adapter.setNewData(AppConstants.getHomeFeatureList());
        HomeLrsGameCreateDialog dialog = new HomeLrsGameCreateDialog(context, adapter, false);
        dialog.setOnItemClickListener(listener);
        dialog.show();
        return dialog;
    }

    /**
     * Same construction as showLrsGameCreateDialog, but the list comes from
     * AppConstants.getVipOptionList() and the constructor flag is true.
     */
    public static HomeLrsGameCreateDialog showWideLrsGameCreateDialog(Context context,
                                                                      ThrottledItemClickListener listener) {
        HomeGameCreateAdapter adapter = new HomeGameCreateAdapter();
        adapter.setNewData(AppConstants.getVipOptionList());
        HomeLrsGameCreateDialog dialog = new HomeLrsGameCreateDialog(context, adapter,true);
        dialog.setOnItemClickListener(listener);
        dialog.show();
        return dialog;
    }

    /**
     * Uses a GameCreateAdapter filled with AppConstants.getAllOptionList() and the
     * HomeGameCreateDialog type instead of the Lrs variant.
     */
    public static HomeGameCreateDialog showGameCreateDialog(Context context,
                                                            ThrottledItemClickListener listener) {
        GameCreateAdapter adapter = new GameCreateAdapter();
        adapter.setNewData(AppConstants.getAllOptionList());
        HomeGameCreateDialog dialog = new HomeGameCreateDialog(context, adapter);
        dialog.setOnItemClickListener(listener);
        dialog.show();
        return dialog;
    }

    /**
     * Generic two-button alert built from "dialog_alert_common". TextUtils.isEmpty treats both
     * null and "" as empty: an empty title hides the title view, and an empty button label hides
     * that button. The positive button only calls positiveListener with which = 1 and never
     * dismisses. The negative button calls negativeListener with which = 0, or dismisses when that
     * listener is null.
     */
    public static AlertDialog showCommonAlertDialog(Context context,
                                                    boolean cancelable,
                                                    CharSequence title,
                                                    CharSequence message,
                                                    CharSequence positive,
                                                    CharSequence negative,
                                                    final DialogInterface.OnClickListener positiveListener,
                                                    final DialogInterface.OnClickListener negativeListener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        int resId = ResourceHelper.getLayoutId("dialog_alert_common");
        View view = inflater.inflate(resId, null);
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(view)
                .create();
        TextView titleView = (TextView) view.findViewById(ResourceHelper.getViewId("titleView"));
        TextView contentView = (TextView) view.findViewById(ResourceHelper.getViewId("desc"));
        // Lets a message longer than the text view's height scroll inside it.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView button1 = (TextView) view.findViewById(ResourceHelper.getViewId("btn_sure"));
        TextView button2 = (TextView) view.findViewById(ResourceHelper.getViewId("btn_cancel"));
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        contentView.setText(message);
        if (TextUtils.isEmpty(positive)) {
            button1.setVisibility(View.GONE);
        } else {
            button1.setText(positive);
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null positiveListener the tap does nothing and the dialog stays open.
                    if (positiveListener != null)
                        positiveListener.onClick(dialog, 1);
                }
            });
        }
        if (TextUtils.isEmpty(negative)) {
            button2.setVisibility(View.GONE);
        } else {
            button2.setText(negative);
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, 0);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
        // Outside touches never close it; cancelable governs only the back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(cancelable);
        dialog.show();
        // Window changes are made after show() and skipped if there is no window. The drawable and
        // the animation style are looked up by name.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(ResourceHelper.getDrawableId("ui_scale_commonbg_06"));
            dialog.getWindow().setWindowAnimations(ResourceHelper.getStyleId("AlertCommonDialogAnimationStyle"));

            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // The width is 76% of the screen width, truncated by the int cast. On a 1080 px
            // screen, 1080 × 0.76 = 820.8 gives 820 px.
            params.width = (int) (DensityUtil.getScreenWidth(context) * 0.76F);
            dialog.getWindow().setAttributes(params);
        }
        return dialog;
    }

    /**
     * Same flow as showCommonAlertDialog on the "dialog_alert_wanya_common" layout, with three
     * differences. A divider line is hidden whenever either button is hidden. The window
     * background is transparent. The width is 78% of the screen, so 1080 px gives 842 px from
     * 842.4.
     */
    public static AlertDialog showWanyaAlertDialog(Context context,
                                                    boolean cancelable,
                                                    CharSequence title,
                                                    CharSequence message,
                                                    CharSequence positive,
                                                    CharSequence negative,
                                                    final DialogInterface.OnClickListener positiveListener,
                                                    final DialogInterface.OnClickListener negativeListener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(ResourceHelper.getLayoutId("dialog_alert_wanya_common"), null);
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(view)
                .create();
        TextView titleView = view.findViewById(ResourceHelper.getViewId("titleView"));
        TextView desc = view.findViewById(ResourceHelper.getViewId("desc"));
        desc.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView sureView = view.findViewById(ResourceHelper.getViewId("btn_sure"));
        TextView cancelView = view.findViewById(ResourceHelper.getViewId("btn_cancel"));
        View divider = view.findViewById(ResourceHelper.getViewId("divider_line"));
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        desc.setText(message);
        // Spannable messages may hold clickable links
        if (message instanceof Spannable) {
            // LinkMovementMethod replaces the scrolling method set above so taps reach ClickSpan
            // objects. As a subclass of ScrollingMovementMethod it still scrolls. A plain String
            // message keeps only the scrolling method.
            desc.setMovementMethod(LinkMovementMethod.getInstance());
            // Highlight color 0 is fully transparent, so no tint is drawn over a link while it is
            // pressed.
            desc.setHighlightColor(0);
        }
        if (TextUtils.isEmpty(positive)) {
            sureView.setVisibility(View.GONE);
            // With only one button left, there is nothing for the divider to separate.
            divider.setVisibility(View.GONE);
        } else {
            sureView.setText(positive);
            sureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveListener != null)
                        positiveListener.onClick(dialog, 1);
                }
            });
        }
        if (TextUtils.isEmpty(negative)) {
            cancelView.setVisibility(View.GONE);
            // The same divider is hidden on either path, so it shows only when both labels are
            // non-empty.
            divider.setVisibility(View.GONE);
        } else {
            cancelView.setText(negative);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, 0);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(cancelable);
        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.color.colorTransparent);
            dialog.getWindow().setWindowAnimations(ResourceHelper.getStyleId("AlertCommonDialogAnimationStyle"));

            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = (int) (DensityUtil.getScreenWidth(context) * 0.78F);
            dialog.getWindow().setAttributes(params);
        }
        return dialog;
    }

    /**
     * Two-button chooser on the "dialog_selected" layout, with no title view. Neither button is
     * hidden for an empty label; each gets its label set as given. Unlike the other alert helpers,
     * both buttons call their listener if present (which = 1 or 0) and then always dismiss, so
     * callers need not close it.
     */
    public static AlertDialog showSelectDialog(Context context,
                                                    boolean cancelable,
                                                    CharSequence message,
                                                    CharSequence positive,
                                                    CharSequence negative,
                                                    final DialogInterface.OnClickListener positiveListener,
                                                    final DialogInterface.OnClickListener negativeListener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        int resId = ResourceHelper.getLayoutId("dialog_selected");
        View view = inflater.inflate(resId, null);
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(view)
                .create();
        TextView content = view.findViewById(ResourceHelper.getViewId("message"));
        TextView sureView = view.findViewById(ResourceHelper.getViewId("btn_submit"));
        TextView cancelView = view.findViewById(ResourceHelper.getViewId("btn_cancel"));
        content.setText(message);
        sureView.setText(positive);
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(dialog, 1);
                }
                // Dismissal comes after the callback, so the listener still receives a dialog that
                // has not yet been dismissed.
                dialog.dismiss();
            }
        });
        cancelView.setText(negative);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener != null) {
                    negativeListener.onClick(dialog, 0);
                }
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(cancelable);
        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(ResourceHelper.getDrawableId("ui_scale_commonbg_06"));
            dialog.getWindow().setWindowAnimations(ResourceHelper.getStyleId("AlertCommonDialogAnimationStyle"));

            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = (int) (DensityUtil.getScreenWidth(context) * 0.76F);
            dialog.getWindow().setAttributes(params);
        }
        return dialog;
    }

    /**
     * Builds the same dialog as showCommonAlertDialog step for step, with the same layout, hiding
     * rules, listener codes, background and 76% width.
     */
    public static AlertDialog showAlternateAlertDialog(Context context,
                                                   boolean cancelable,
                                                   CharSequence title,
                                                   CharSequence message,
                                                   CharSequence positive,
                                                   CharSequence negative,
                                                   final DialogInterface.OnClickListener positiveListener,
                                                   final DialogInterface.OnClickListener negativeListener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        int resId = ResourceHelper.getLayoutId("dialog_alert_common");
        View view = inflater.inflate(resId, null);
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(view)
                .create();
        TextView titleView = (TextView) view.findViewById(ResourceHelper.getViewId("titleView"));
        TextView contentView = (TextView) view.findViewById(ResourceHelper.getViewId("desc"));
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView button1 = view.findViewById(ResourceHelper.getViewId("btn_sure"));
        TextView button2 = view.findViewById(ResourceHelper.getViewId("btn_cancel"));
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        contentView.setText(message);
        if (TextUtils.isEmpty(positive)) {
            button1.setVisibility(View.GONE);
        } else {
            button1.setText(positive);
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveListener != null)
                        positiveListener.onClick(dialog, 1);
                }
            });
        }
        if (TextUtils.isEmpty(negative)) {
            button2.setVisibility(View.GONE);
        } else {
            button2.setText(negative);
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, 0);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(cancelable);
        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(ResourceHelper.getDrawableId("ui_scale_commonbg_06"));
            dialog.getWindow().setWindowAnimations(ResourceHelper.getStyleId("AlertCommonDialogAnimationStyle"));

            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = (int) (DensityUtil.getScreenWidth(context) * 0.76F);
            dialog.getWindow().setAttributes(params);
        }
        return dialog;
    }

    /**
     * Arguments reach showCommonAlertDialog by position, so the first CharSequence, message, is
     * shown as the title and title is shown as the body. The cancel button just dismisses. The
     * confirm button passes which = 1 to listener, which must dismiss the dialog itself.
     */
    public static AlertDialog showConfirmDialog(Context context,
                                                CharSequence message,
                                                CharSequence title,
                                                DialogInterface.OnClickListener listener) {
        return showCommonAlertDialog(context,
                false,
                message,
                title,
                "确定",
                "取消",
                listener,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
    }

    /**
     * Same as showConfirmDialog on the Wanya-styled dialog. message again fills the title slot and
     * title the body.
     */
    public static AlertDialog showWanyaConfirmDialog(Context context,
                                                CharSequence message,
                                                CharSequence title,
                                                DialogInterface.OnClickListener listener) {
        return showWanyaAlertDialog(context,
                false,
                message,
                title,
                "确定",
                "取消",
                listener,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
    }

    /**
     * Like showConfirmDialog, but the confirm label is the caller's submit text. An empty submit
     * hides the confirm button and leaves only "取消".
     */
    public static AlertDialog showCustomConfirmDialog(Context context,
                                                CharSequence message,
                                                CharSequence title,
                                                String submit,
                                                DialogInterface.OnClickListener listener) {
        return showCommonAlertDialog(context,
                false,
                message,
                title,
                submit,
                "取消",
                listener,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
    }

    /**
     * Wanya-styled counterpart of showCustomConfirmDialog. An empty submit also hides the divider.
     */
    public static AlertDialog showWanyaCustomConfirmDialog(Context context,
                                                CharSequence message,
                                                CharSequence title,
                                                String submit,
                                                DialogInterface.OnClickListener listener) {
        return showWanyaAlertDialog(context,
                false,
                message,
                title,
                submit,
                "取消",
                listener,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
    }

    /**
     * Passing a null negative label hides the second button, leaving one button that calls
     * listener with which = 1. A null listener leaves no way to close it, since cancelable is
     * false.
     */
    public static AlertDialog showSingleButtonDialog(Context context,
                                                     CharSequence message,
                                                     CharSequence title,
                                                     String string,
                                                     DialogInterface.OnClickListener listener) {
        return showCommonAlertDialog(context,
                false,
                message,
                title,
                string,
                null,
                listener,
                null);
    }

    /**
     * Single-button version of the Wanya dialog. The hidden negative button also hides the
     * divider, and the same dismissal rule applies: listener must close it.
     */
    public static AlertDialog showWanyaSingleButtonDialog(Context context,
                                                     CharSequence message,
                                                     CharSequence title,
                                                     String string,
                                                     DialogInterface.OnClickListener listener) {
        return showWanyaAlertDialog(context,
                false,
                message,
                title,
                string,
                null,
                listener,
                null);
    }

    /**
     * Builds one text row per SparseArray entry, stacked in a LinearLayout, and shows it as a
     * focusable popup below the anchor. The entry's key is used as the row's left
     * compound-drawable resource id and its value as the text. The tag is the index i, not the
     * key, so listener receives positions 0 to n-1 in ascending key order. listener is not
     * null-checked and must be non-null. An empty array yields an empty popup.
     */
    public static PopupWindow showClarityPopup(final Context context,
                                               View forAnchor,
                                               SparseArray<String> items,
                                               final OnChildViewClickListener listener) {
        LinearLayout rootView = (LinearLayout) LayoutInflater.from(context)
                .inflate(ResourceHelper.getLayoutId("layout_clarity_items"), null);
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is always an Integer set in the loop below, so the unboxing cast cannot
                // fail for these rows.
                int position = (int) v.getTag();
                listener.onChildClick(position, v);
            }
        };
        for(int i = 0; i < items.size(); i ++) {
            TextView textView = (TextView) LayoutInflater.from(context)
                    .inflate(ResourceHelper.getLayoutId("layout_clarity_item"), null);
            int key = items.keyAt(i);
            textView.setText(items.get(key));
            textView.setCompoundDrawablesWithIntrinsicBounds(key, 0, 0, 0);
            textView.setTag(i);
            rootView.addView(textView, i);
            textView.setOnClickListener(onClickListener);
        }
        PopupWindow popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // measure(0, 0) passes UNSPECIFIED specs for both axes, so the measured width is the
        // list's natural width, needed for the offset before the popup is laid out.
        rootView.measure(0, 0);
        // shift the popup left relative to the anchor's centre
        int xOff = -(rootView.getMeasuredWidth() - 87 - Math.round(forAnchor.getMeasuredWidth() / 2) + 5);
        // With a 300 px list and a 101 px anchor, xOff = -(300 - 87 - 50 + 5) = -168, because 101
        // / 2 divides as integers before Math.round. The anchor's measured width is 0 if it has
        // not been measured yet. The y offset of -10 lifts the popup 10 px over the anchor's
        // bottom edge.
        popupWindow.showAsDropDown(forAnchor, xOff, -10);
        return popupWindow;
    }

    /**
     * Shows a fixed three-row popup with tags 0, 1 and 2 for "删除已读", "一键已读" and "全部领取". Taps go to
     * listener with that tag as position, so listener must be non-null. The first two rows share a
     * background and the main text color; the third has its own background and a fixed color.
     * Positioning uses the same offset formula as showClarityPopup, with no vertical lift.
     */
    public static PopupWindow showReadOptionsPopup(final Context context,
                                                   View forAnchor,
                                                   final OnChildViewClickListener listener) {
        LinearLayout rootView = (LinearLayout) LayoutInflater.from(context)
                .inflate(ResourceHelper.getLayoutId("layout_clarity_items"), null);
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                listener.onChildClick(position, v);
            }
        };
        final TextView tv_options1 = (TextView) LayoutInflater.from(context)
                .inflate(ResourceHelper.getLayoutId("layout_clarity_item"), null);
        tv_options1.setText("删除已读");
        tv_options1.setBackgroundResource(ResourceHelper.getDrawableId("ui_btn_common_xiao_01"));
        tv_options1.setTag(0);
        tv_options1.setTextColor(ResourceHelper.getColor("colorMainText"));
        // 3.5 dp is converted to pixels once by DensityUtil and reused as the left and right
        // padding of all three rows.
        final int dp35 = DensityUtil.dp2px(context, 3.5f);
        tv_options1.setPadding(dp35, 0, dp35, 0);
        // Each row is added at an explicit index matching its tag, so visual order and reported
        // position agree.
        rootView.addView(tv_options1, 0);
        tv_options1.setOnClickListener(onClickListener);

        final TextView tv_options2 = (TextView) LayoutInflater.from(context)
                .inflate(ResourceHelper.getLayoutId("layout_clarity_item"), null);
        tv_options2.setText("一键已读");
        tv_options2.setBackgroundResource(ResourceHelper.getDrawableId("ui_btn_common_xiao_01"));
        tv_options2.setTextColor(ResourceHelper.getColor("colorMainText"));
        tv_options2.setTag(1);
        tv_options2.setPadding(dp35, 0, dp35, 0);
        rootView.addView(tv_options2, 1);
        tv_options2.setOnClickListener(onClickListener);

        final TextView tv_options3 = (TextView) LayoutInflater.from(context)
                .inflate(ResourceHelper.getLayoutId("layout_clarity_item"), null);
        tv_options3.setText("全部领取");
        tv_options3.setBackgroundResource(ResourceHelper.getDrawableId("ui_btn_common_xiao_02"));
        tv_options3.setTextColor(Color.parseColor("#0d366d"));
        tv_options3.setPadding(dp35, 0, dp35, 0);
        tv_options3.setTag(2);
        rootView.addView(tv_options3, 2);
        tv_options3.setOnClickListener(onClickListener);

        PopupWindow popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        rootView.measure(0, 0);
        // shift the popup left relative to the anchor's centre
        int xOff = -(rootView.getMeasuredWidth() - 87 - Math.round(forAnchor.getMeasuredWidth() / 2) + 5);
        // A transparent ColorDrawable gives the popup a background with no visible fill;
        // showClarityPopup sets none.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.showAsDropDown(forAnchor, xOff, 0);
        return popupWindow;
    }


    /**
     * Shows a titled two-button dialog from "dialog_common_draw". Both buttons call listener
     * unconditionally, so it must be non-null. The left button passes which = 0 and the right
     * passes 1, the reverse of the positive-is-1 convention in the alert helpers. Neither button
     * dismisses, but back and outside touches do, so the listener must handle both outcomes.
     */
    public static AlertDialog showDrawDialog(Context context,
                                     String title,
                                     String explain,
                                     String leftTxt,
                                     String rightTxt,
                                     final DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        int resId = ResourceHelper.getLayoutId("dialog_common_draw");
        View view = inflater.inflate(resId, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        TextView sureView = (TextView) view.findViewById(ResourceHelper.getViewId("btn_submit"));
        sureView.setText(leftTxt);
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(dialog, 0);
            }
        });
        TextView cancelView = view.findViewById(ResourceHelper.getViewId("btn_cancel"));
        cancelView.setText(rightTxt);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(dialog, 1);
            }
        });

        TextView titleView = view.findViewById(ResourceHelper.getViewId("titleView"));
        TextView contentView = view.findViewById(ResourceHelper.getViewId("contentView"));

        titleView.setText(title);
        contentView.setText(explain);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        if(dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(
                    ResourceHelper.getDrawableId("ui_conmon_frame_01"));
            dialog.getWindow().setWindowAnimations(
                    ResourceHelper.getStyleId("AlertCommonDialogAnimationStyle"));

            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // Same 76% width rule as the common alert. A 720 px screen gives 547 px, from 547.2.
            params.width = (int) (DensityUtil.getScreenWidth(context) * 0.76F);
            dialog.getWindow().setAttributes(params);
        }
        return dialog;
    }

    /**
     * One-item list dialog. AlertDialog passes the tapped item's index (here always 0) as which
     * and dismisses the dialog itself after the tap, so listener need not close it. Back and
     * outside touches cancel without calling listener.
     */
    public static AlertDialog showDeleteSessionDialog(Context context, DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setItems(new CharSequence[]{"删除会话"}, listener).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    /**
     * Same single-item list as showDeleteSessionDialog with a different label. listener receives
     * which = 0 when the item is tapped.
     */
    public static AlertDialog showDeleteAdminDialog(Context context, DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setItems(new CharSequence[]{"删除管理员"}, listener).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }
}
