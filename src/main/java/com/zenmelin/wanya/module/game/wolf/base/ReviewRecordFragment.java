/*
 * Shows a full-screen review of a finished game from the `SGameReview` passed at construction.
 * `initData` creates the presenter and the actor adapter, then binds the review in three steps:
 * the result image, a header view, and the actor list. The actor list goes through the presenter,
 * which reports back through `showActors` and `showStatus`. `bindResult` and `addHeader` use
 * `resultImage`, `recyclerView` and `actorAdapter`, so `initViews` must have found the views
 * before `initData` runs. The close button both dismisses the dialog and posts a `LogBean` event.
 */
package com.zenmelin.wanya.module.game.wolf.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zenmelin.wanya.event.LogBean;
import com.zenmelin.wanya.module.game.wolf.base.adapter.ReviewActorAdapter;
import com.zenmelin.wanya.module.game.wolf.base.bean.ReviewActorBean;
import com.zenmelin.wanya.module.game.wolf.base.presenter.ReviewPresenterImpl;
import com.zenmelin.wanya.module.game.wolf.base.review.ReviewContract;
import com.zenmelin.wanya.module.game.wolf.base.widget.ReviewHeaderView;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.dialog.CompatDialog;
import com.zenmelin.wolf.common.protocol.Game;
import com.zenmelin.wolf.common.util.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Des: 游戏回顾界面
 */

public class ReviewRecordFragment extends CompatDialog implements ReviewContract.ReviewView {

    private RecyclerView recyclerView;
    private ImageView resultImage;

    /**
     * Created in `initData`; `loadActors` does nothing while it is still null.
     */
    private ReviewContract.ReviewPresenter presenter;

    private ReviewHeaderView headerView;
    private ReviewActorAdapter actorAdapter;

    // 赛况数据
    private Game.SGameReview review;

    /**
     * With this constructor `review` stays null, so `bindReview` returns at once and the dialog
     * shows no result image, header or actors.
     */
    public ReviewRecordFragment(Context context) {
        super(context);
    }

    public ReviewRecordFragment(Context context, Game.SGameReview review) {
        super(context);
        this.review = review;
    }

    public static ReviewRecordFragment newInstance(Context context) {
        return new ReviewRecordFragment(context);
    }

    public static ReviewRecordFragment newInstance(Context context, Game.SGameReview review) {
        return new ReviewRecordFragment(context, review);
    }

    @Override
    public boolean isKeepScreenOn() {
        return true;
    }

    @Override
    protected void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(ResourceHelper.getViewId("recyclerView"));
        resultImage = (ImageView) view.findViewById(ResourceHelper.getViewId("iv_matching_success_label"));
        // Closing first dismisses the dialog, then posts a fresh `LogBean` on the default
        // EventBus, so any subscriber is told after each close.
        view.findViewById(ResourceHelper.getViewId("btn_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClick(v);
                EventBus.getDefault().post(new LogBean());
            }
        });
    }

    @Override
    protected void applyWindowStyle(Dialog dialog, Window window) {
        // The transparent background lets the layout's own background show, and `MATCH_PARENT` in
        // both directions makes the dialog cover the whole window instead of the default dialog
        // size.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(ResourceHelper.getStyleId("PushDialogStyle"));
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        // The presenter must exist before `bindReview`, because `loadActors` skips the request
        // while it is null.
        presenter = new ReviewPresenterImpl(this);

        // 加载回顾数据
        actorAdapter = new ReviewActorAdapter();
        // The adapter must be attached before `bindReview`, since `addHeader` adds the header to
        // `actorAdapter`.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(actorAdapter);
        bindReview(review);
    }

    public void onCloseClick(View closeView) {
        dismiss();
    }

    @Override
    protected int getLayoutId() {
        return ResourceHelper.getLayoutId("activity_review");
    }

    @Override
    public void showStatus(boolean isSuccess, String errMsg) {
        // Only failures are shown, as a centred toast with the given message; success shows
        // nothing.
        if (!isSuccess) {
            ToastUtils.showCenterAt(null, errMsg);
        }
    }

    @Override
    public void showActors(List<ReviewActorBean> reviewActorBeans, String errMsg) {
        // A null list counts as a failure and shows `errMsg`. A non-null list is appended with
        // `addData`, so repeated calls add to the rows rather than replace them.
        if (reviewActorBeans != null) {
            actorAdapter.addData(reviewActorBeans);
        } else {
            ToastUtils.showCenterAt(null, errMsg);
        }
    }

    private void bindReview(Game.SGameReview review) {
        // A missing review leaves the dialog empty; nothing below runs.
        if (review == null) return;
        bindResult(review);
        addHeader(review);
        loadActors(review);
    }

    private void bindResult(Game.SGameReview review) {
        int result = review.getResult();
        // Picks the label image by result code, for example 1 gives `ui_text08`, 2 gives
        // `ui_text01`, and any other value such as 0 or 3 falls through to `ui_text09`.
        if (result == 1) resultImage.setImageResource(ResourceHelper.getDrawableId("ui_text08"));
        else if (result == 2) resultImage.setImageResource(ResourceHelper.getDrawableId("ui_text01"));
        else resultImage.setImageResource(ResourceHelper.getDrawableId("ui_text09"));
    }

    private void loadActors(Game.SGameReview review) {
        // The rows are not filled here; the presenter turns the review into `ReviewActorBean`
        // items and delivers them through `showActors`.
        if (presenter != null) presenter.showReview(review);
    }

    private void addHeader(Game.SGameReview review) {
        // Builds a new header on each call; `bindReview` calls this once from `initData`.
        headerView = new ReviewHeaderView(getContext());
        headerView.updateActors(review);
        actorAdapter.addHeaderView(headerView);
    }
}
