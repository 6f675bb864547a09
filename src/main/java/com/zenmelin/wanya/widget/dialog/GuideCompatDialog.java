/*
 * Shows a paged picture guide in a dialog, with arrows, indicator dots and a submit button. Each
 * of the three constructors asks GuideFactory for a GuideInfo: from a GameStageInfo's gameType and
 * gameMode, from the scene number, or from the profile flag. If nothing matches, the factory
 * returns null and show() does nothing. initViews loads the first page into an ImageSwitcher
 * through the shared ImageTarget, and onClick then moves currentIndex back and forth and reloads.
 * Submit dismisses the dialog and notifies EventBus, the presenter or the IntCallback, depending
 * on which constructor built the dialog; dismissal also cancels any pending image load.
 */
package com.zenmelin.wanya.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zenmelin.wanya.event.PlayerEntry;
import com.zenmelin.wanya.listener.IntCallback;
import com.zenmelin.wanya.manager.ProfileStorageUtil;
import com.zenmelin.wanya.module.home.contract.HomeContract;
import com.zenmelin.wanya.module.home.model.GameStageInfo;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.dialog.CompatDialog;
import com.zenmelin.wolf.common.util.DensityUtil;
import com.zenmelin.wanya.util.ImageLoader2;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

//新手引导界面
public class GuideCompatDialog extends CompatDialog implements View.OnClickListener, ViewSwitcher.ViewFactory {

    /**
     * Left arrow; it stays hidden on the first page and is shown once currentIndex is above zero.
     */
    private View previewView;
    /**
     * Right arrow; it is hidden whenever the current page is the last image.
     */
    private View nextView;
    /**
     * Closes the guide and starts the constructor-specific follow-up; initViews and onClick set
     * its visibility and text.
     */
    private TextView submitButton;

    private ImageSwitcher imageSwitcher;

    private LinearLayout indicatorLayout;
    /**
     * Zero-based position in guideInfo.images; the bounds checks in onClick keep it between 0 and
     * images.size() - 1.
     */
    private int currentIndex = 0;

    /**
     * The profile constructor keeps -1. Values 0 and 1 pick the submit text, and 2 hides submit in
     * scene 2 and keeps it from reappearing on the last page. The value is also carried in every
     * PlayerEntry.
     */
    private int guideType = -1;
    private int scene;
    private GuideInfo guideInfo;
    /**
     * Held weakly so the dialog does not keep the presenter alive; the profile constructor leaves
     * it null, and the submit branches check for that.
     */
    private WeakReference<HomeContract.Presenter> callbackRef;

    /**
     * Only the model constructor sets this; when it is non-null, submit posts a PlayerEntry for it
     * and reports to the presenter.
     */
    @Nullable
    private GameStageInfo guideModel;

    /**
     * Only the profile constructor sets this, so it is read only in the isProfileGuide branch.
     */
    private WeakReference<IntCallback> profileRef;

    private boolean isProfileGuide;

    /**
     * One reusable target for every page load, also handed to clear() in onDismiss.
     */
    private ImageTarget imageTarget;

    /**
     * Passes a null model, so GuideFactory chooses by scene alone: scenes 5 and 6 give a guide,
     * and any other scene gives null, so show() will not display.
     */
    public GuideCompatDialog(int scene, Context context, HomeContract.Presenter presenter, int guideType) {
        super(context);
        this.scene = scene;
        guideInfo = GuideFactory.buildGuide(scene, null, false);
        callbackRef = new WeakReference<>(presenter);
        this.guideType = guideType;
    }

    /**
     * scene stays 0 here, so when isProfileGuide is false the factory returns null.
     */
    public GuideCompatDialog(Context context, IntCallback callback, boolean isProfileGuide) {
        super(context);
        this.isProfileGuide = isProfileGuide;
        guideInfo = GuideFactory.buildGuideForModel(null, isProfileGuide);
        profileRef = new WeakReference<IntCallback>(callback);
    }

    /**
     * scene stays 0, so only the model's gameType and gameMode decide the content; a null or
     * unmatched model gives null.
     */
    public GuideCompatDialog(Context context, HomeContract.Presenter callback, GameStageInfo model, int guideType) {
        super(context);
        this.guideModel = model;
        guideInfo = GuideFactory.buildGuideForModel(guideModel, false);
        callbackRef = new WeakReference<>(callback);
        this.guideType = guideType;
    }

    @Override
    public void show() {
        // guideInfo is null when the factory matched nothing, and skipping super.show() keeps that
        // empty guide from appearing.
        if (guideInfo != null) {
            super.show();
        }
    }

    @Override
    protected int getLayoutId() {
        return ResourceHelper.getLayout("dialog_compat_guide");
    }

    @Override
    protected void initViews(View root) {
        imageSwitcher = findViewById(ResourceHelper.getId("banner"));
        // Profile pictures get a width-to-height ratio of 1.22 in place of the layout's own ratio.
        if (isProfileGuide) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageSwitcher.getLayoutParams();
            layoutParams.dimensionRatio = "1.22";
            imageSwitcher.setLayoutParams(layoutParams);
        }
        // Must exist before the first loadImage call below, because loadImage always loads into
        // this target.
        imageTarget = new ImageTarget(imageSwitcher);
        indicatorLayout = findViewById(ResourceHelper.getId("ll_indicator"));

        View rootView = findViewById(ResourceHelper.getId("rootView"));
        TextView titleView = findViewById(ResourceHelper.getId("titleView"));
        previewView = findViewById(ResourceHelper.getId("preview"));
        submitButton = findViewById(ResourceHelper.getId("btn_submit"));
        nextView = findViewById(ResourceHelper.getId("nextView"));

        // Must be set before the first image is shown, because ImageSwitcher builds its two child
        // views from makeView.
        imageSwitcher.setFactory(this);

        // Scenes 1 and 2 switch to a 1.4 ratio and hide the title; scene 1 also swaps the card
        // background. The model and profile constructors leave scene at 0, so they skip both
        // branches.
        if (scene == 1) {
            rootView.setBackgroundResource(ResourceHelper.getDrawable("ui_frame_yindao"));
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageSwitcher.getLayoutParams();
            layoutParams.dimensionRatio = "1.4";
            imageSwitcher.setLayoutParams(layoutParams);
            titleView.setVisibility(View.GONE);
        } else if (scene == 2) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageSwitcher.getLayoutParams();
            layoutParams.dimensionRatio = "1.4";
            imageSwitcher.setLayoutParams(layoutParams);
            titleView.setVisibility(View.GONE);
            if (guideType == 2) {
                submitButton.setVisibility(View.GONE);
            }
        }

        // Only guideType 0 and 1 change the submit text; any other value keeps the text from the
        // layout.
        if (guideType == 0) {
            submitButton.setText("朕知道了，马上去建房");
        } else if (guideType == 1) {
            submitButton.setText("朕知道了，马上去匹配");
        }

        if (guideInfo != null) {
            loadImage(guideInfo.images.get(currentIndex));
            // A single-page guide has no next page, so the right arrow is hidden and submit is
            // forced visible at once. Multi-page guides reveal submit only when onClick reaches
            // the last page.
            if (guideInfo.images.size() <= 1) {
                nextView.setVisibility(View.INVISIBLE);
                submitButton.setVisibility(View.VISIBLE);

                if (isProfileGuide) {
                    submitButton.setText("朕知道了");
                }
            }
            titleView.setText(guideInfo.title);

            // Clearing first keeps exactly one dot per image.
            indicatorLayout.removeAllViews();

            // Adds one dot per image, all using the same selectable drawable. For example, five
            // images give five dots, and updateIndicator(0) then selects the first.
            if (guideInfo.images.size() > 1) {
                indicatorLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < guideInfo.images.size(); i++) {
                    ImageView indicatorView = new ImageView(getContext());
                    indicatorView.setImageResource(ResourceHelper.getDrawable("checkbox_create_room"));
                    indicatorLayout.addView(indicatorView);
                }
            } else {
                indicatorLayout.setVisibility(View.GONE);
            }
        }
        // Also runs when guideInfo is null; with no dots it changes nothing.
        updateIndicator(currentIndex);
        // The left arrow starts hidden because the guide always opens at index 0.
        previewView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clearing the target cancels an unfinished load, so no drawable is set after the dialog
        // closes.
        if (imageSwitcher != null && imageTarget != null) {
            ImageLoader2.with(imageSwitcher).clear(imageTarget);
        }
        super.onDismiss(dialog);
    }

    /**
     * Deselects every dot, then selects the one at position. The method is skipped for zero or one
     * dot, which also avoids getChildAt on an empty layout. position must be below
     * getChildCount().
     */
    public void updateIndicator(int position) {
        if (indicatorLayout.getChildCount() > 1) {
            for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                indicatorLayout.getChildAt(i).setSelected(false);
            }
            indicatorLayout.getChildAt(position).setSelected(true);
        }
    }

    /**
     * imageRes is a drawable id from ResourceHelper; boxing it to Integer makes Glide load it as a
     * resource id. Memory and disk caching are both turned off, so every page change decodes the
     * picture again.
     */
    private void loadImage(int imageRes) {
        ImageLoader2.with(imageSwitcher)
                .load(Integer.valueOf(imageRes))
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageTarget);
    }

    @Override
    protected void applyWindowStyle(Dialog mDialog, Window window) {
        super.applyWindowStyle(mDialog, window);
        // Width is 87% of the screen: a 1080 px screen gives (int) 939.6 = 939 px, and the height
        // wraps the content.
        final WindowManager.LayoutParams lp = window.getAttributes();
        int screenWidth = DensityUtil.getScreenWidth(getContext());
        lp.width = (int) (screenWidth * 0.87);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);


        // closable controls back-key and outside-touch cancelling. The profile guide never sets
        // it, so that guide can only be closed with submit.
        if (guideInfo != null) {
            mDialog.setCancelable(guideInfo.closable);
            mDialog.setCanceledOnTouchOutside(guideInfo.closable);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        previewView.setOnClickListener(this);
        nextView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Registers this dialog as its own dismiss listener so onDismiss runs and clears the image
        // load.
        setOnDismissListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceHelper.getId("preview")) {
            // From index 2 of five images, the index drops to 1, the left arrow stays visible
            // because 1 > 0, and the right arrow shows.
            if (currentIndex > 0) {
                currentIndex--;
                loadImage(guideInfo.images.get(currentIndex));
                previewView.setVisibility(currentIndex > 0 ?
                        View.VISIBLE : View.INVISIBLE);
                // currentIndex is never negative here, so after a step back the right arrow is
                // always shown.
                nextView.setVisibility(currentIndex >= 0 ?
                        View.VISIBLE : View.INVISIBLE);
                updateIndicator(currentIndex);
            }
        } else if (view.getId() == ResourceHelper.getId("nextView")) {
            // With five images, a click at index 3 moves to 4, hides the right arrow and shows
            // submit unless guideType is 2.
            if (currentIndex < guideInfo.images.size() - 1) {
                currentIndex++;
                loadImage(guideInfo.images.get(currentIndex));
                previewView.setVisibility(currentIndex > 0 ?
                        View.VISIBLE : View.INVISIBLE);

                nextView.setVisibility(currentIndex < guideInfo.images.size() - 1 ?
                        View.VISIBLE : View.INVISIBLE);
                if (guideType != 2 && currentIndex == guideInfo.images.size() - 1) {
                    submitButton.setVisibility(View.VISIBLE);
                    if (isProfileGuide) {
                        submitButton.setText("朕知道了");
                    }
                }
            }
            // Also runs when already on the last page, where it just reselects the same dot.
            updateIndicator(currentIndex);
        } else if (view.getId() == ResourceHelper.getId("btn_submit")) {
            // Dismisses first, then picks a single follow-up in priority order: model, profile
            // flag, scene 6, scene 5. The callbackRef checks exclude the profile constructor,
            // which never sets callbackRef.
            dismiss();
            if (guideModel != null && callbackRef != null) {
                EventBus.getDefault().post(new PlayerEntry(guideModel, guideType));
                if (callbackRef != null && callbackRef.get() != null) {
                    // For a model-built dialog the scene passed here is always 0.
                    callbackRef.get().reportGuide(scene, guideModel);
                }
            } else if (isProfileGuide) {
                if (profileRef.get() != null) {
                    profileRef.get().onSelected(-1001);
                }
            } else if (scene == 6 && callbackRef != null) {
                // Scenes 6 and 5 each store a flag in profile storage and post a PlayerEntry whose
                // GameStageInfo is built from 0, the scene and 4; the two branches store their
                // flag in opposite order to the post.
                ProfileStorageUtil.setUserGameHasFunDraw(true);
                EventBus.getDefault().post(new PlayerEntry(new GameStageInfo(0, scene, 4), guideType));
            } else if (scene == 5 && callbackRef != null) {
                EventBus.getDefault().post(new PlayerEntry(new GameStageInfo(0, scene, 4), guideType));
                ProfileStorageUtil.setUserGameHasFunCrime(true);
            }
        }
    }

    /**
     * images stays null until the first addImage. Every factory branch adds at least one image, so
     * images.get(0) in initViews always has an element. closable defaults to false.
     */
    private static class GuideInfo {
        List<Integer> images;
        String title;
        boolean closable;

        public void addImage(Integer model) {
            if (images == null) {
                images = new ArrayList<>();
            }
            images.add(model);
        }
    }

    private static class GuideFactory {
        /**
         * A non-null model ignores scene and isProfileGuide, and it falls through to null when no
         * gameType and gameMode pair matches. For example, gameType 2 with gameMode 6 gives the
         * five-page guide under the second title, while gameType 2 with gameMode 4 gives null.
         */
        public static GuideInfo buildGuide(int scene, @Nullable GameStageInfo model, boolean isProfileGuide) {
            GuideInfo guideInfo;
            if (model != null) {
                if (model.gameType == 2 && (model.gameMode == 3 || model.gameMode == 6)) {
                    guideInfo = new GuideInfo();
                    if (model.gameMode == 3) {
                        guideInfo.title = "3人双身份介绍";
                    } else {
                        guideInfo.title = "6人双身份介绍";
                    }
                    guideInfo.addImage(ResourceHelper.getDrawable("ui_picture_yindao01"));
                    guideInfo.addImage(ResourceHelper.getDrawable("ui_picture_yindao02"));
                    guideInfo.addImage(ResourceHelper.getDrawable("ui_picture_yindao003"));
                    guideInfo.addImage(ResourceHelper.getDrawable("ui_picture_yindao04"));
                    guideInfo.addImage(ResourceHelper.getDrawable("ui_picture_yindao05"));
                    guideInfo.closable = true;
                    return guideInfo;
                } else if (model.gameType == 4) {
                    guideInfo = new GuideInfo();
                    guideInfo.title = "9人随机事件介绍";
                    guideInfo.addImage(ResourceHelper.getDrawable("ui_picture_yindao07"));
                    guideInfo.closable = true;
                    return guideInfo;
                } else if (model.gameType == 3) {
                    guideInfo = new GuideInfo();
                    guideInfo.title = "9人狼猎局介绍";
                    guideInfo.closable = true;
                    guideInfo.addImage(ResourceHelper.getDrawable("ui_picture_yindao06"));
                    return guideInfo;
                }
            } else {
                // This is the only branch that leaves closable false, so the profile guide cannot
                // be cancelled.
                if (isProfileGuide) {
                    guideInfo = new GuideInfo();
                    guideInfo.title = "游戏介绍";
                    guideInfo.addImage(ResourceHelper.getDrawable("ui_picture_jieshao_01"));
                    guideInfo.addImage(ResourceHelper.getDrawable("ui_picture_jieshao_02"));
                    guideInfo.addImage(ResourceHelper.getDrawable("ui_picture_jieshao_03"));
                    guideInfo.addImage(ResourceHelper.getDrawable("ui_picture_jieshao_04"));
                    guideInfo.addImage(ResourceHelper.getDrawable("ui_picture_jieshao_05"));
                    return guideInfo;
                } else if (scene == 6) {
                    guideInfo = new GuideInfo();
                    guideInfo.title = "游戏介绍";
                    guideInfo.addImage(ResourceHelper.getDrawable("ui_picture_draw_yindao01"));
                    guideInfo.addImage(ResourceHelper.getDrawable("ui_picture_draw_yindao02"));
                    guideInfo.addImage(ResourceHelper.getDrawable("ui_picture_draw_yindao03"));
                    guideInfo.addImage(ResourceHelper.getDrawable("ui_picture_draw_yindao04"));
                    guideInfo.closable = true;
                    return guideInfo;
                } else if (scene == 5) {
                    guideInfo = new GuideInfo();
                    guideInfo.title = "游戏介绍";
                    guideInfo.closable = true;
                    guideInfo.addImage(ResourceHelper.getDrawable("ui_csi_yindao_01"));
                    guideInfo.addImage(ResourceHelper.getDrawable("ui_csi_yindao_02"));
                    guideInfo.addImage(ResourceHelper.getDrawable("ui_csi_yindao_03"));
                    guideInfo.addImage(ResourceHelper.getDrawable("ui_csi_yindao_04"));
                    guideInfo.addImage(ResourceHelper.getDrawable("ui_csi_yindao_05"));
                    return guideInfo;
                }
            }
            return null;
        }

        /**
         * Always passes scene 0, so without a model only the profile branch can match.
         */
        public static GuideInfo buildGuideForModel(@Nullable GameStageInfo model, boolean isProfileGuide) {
            return buildGuide(0, model, isProfileGuide);
        }
    }

    @Override
    public View makeView() {
        // Inflating with a null parent ignores the item layout's own root layout params;
        // ImageSwitcher then adds the view with its default params.
        return LayoutInflater.from(getContext()).inflate(ResourceHelper.getLayout("item_guide_compat"), null);
    }

    /**
     * Holds the switcher weakly so a load that finishes late does not keep the view alive; once
     * the switcher is collected, results are dropped.
     */
    private static class ImageTarget extends SimpleTarget<Drawable> {
        private WeakReference<ImageSwitcher> switcherRef;

        private ImageTarget(ImageSwitcher target) {
            switcherRef = new WeakReference<>(target);
        }

        @Override
        public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
            final ImageSwitcher switcher = switcherRef.get();
            if (switcher != null) {
                // ImageSwitcher places the drawable on its hidden child and then switches to it,
                // so each page change swaps the two views from makeView.
                switcher.setImageDrawable(drawable);
            }
        }
    }
}
