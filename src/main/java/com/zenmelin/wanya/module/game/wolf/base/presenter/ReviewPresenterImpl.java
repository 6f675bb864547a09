/*
 * Turns a game review into sectioned rows for the review view. showReview stores the review and
 * shows every action, and showActor later filters that stored review down to one user. Each day or
 * night record becomes a header followed by its kept actions, and each action is tagged with its
 * place in the group. After detachView drops the view, both show methods do nothing.
 */
package com.zenmelin.wanya.module.game.wolf.base.presenter;

import com.zenmelin.wanya.module.game.wolf.base.bean.ReviewActorBean;
import com.zenmelin.wanya.module.game.wolf.base.review.ReviewContract;
import com.zenmelin.wolf.common.protocol.Game;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 把一局的复盘记录按天/夜分段，交给复盘界面显示。
 */
public class ReviewPresenterImpl implements ReviewContract.ReviewPresenter {

    private ReviewContract.ReviewView view;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private Game.SGameReview review;

    public ReviewPresenterImpl(ReviewContract.ReviewView view) {
        this.view = view;
    }

    @Override
    public void showReview(Game.SGameReview review) {
        // Stored so that showActor can filter the same review later without needing it passed
        // again.
        this.review = review;
        if (view != null) {
            view.showActors(toBeans(review, null), "暂无复盘记录");
        }
    }

    /**
     * 只显示与该用户有关（由他发起或以他为目标）的行动
     */
    @Override
    public void showActor(long userId) {
        // Does nothing until showReview has stored a review.
        if (view != null && review != null) {
            // The id is compared as a string against the actors' user ids, so 123 matches only the
            // exact text 123.
            view.showActors(toBeans(review, String.valueOf(userId)), "暂无复盘记录");
        }
    }

    private static List<ReviewActorBean> toBeans(Game.SGameReview review, String userId) {
        List<ReviewActorBean> beans = new ArrayList<>();
        for (Game.SGameReview.GRecord record : review.getRecordsList()) {
            List<Game.SGameReview.GRecord.Action> actions = new ArrayList<>();
            for (Game.SGameReview.GRecord.Action action : record.getActionsList()) {
                // A null userId keeps every action; otherwise only actions that involve that user
                // are kept.
                if (userId == null || involves(action, userId)) {
                    actions.add(action);
                }
            }
            // A record with no kept actions gets no header, so filtering never leaves an empty
            // section. If nothing is kept at all, the list is empty and the view gets the
            // empty-state text.
            if (actions.isEmpty()) {
                continue;
            }
            // For example, dayNum 2 with night true gives 第2天夜晚.
            beans.add(new ReviewActorBean(String.format(Locale.getDefault(), "第%d天%s",
                    record.getDayNum(), record.getNight() ? "夜晚" : "白天")));
            for (int i = 0; i < actions.size(); i++) {
                int positionType;
                // For example, three actions get 0, 1 and 2, while a single action gets 3.
                if (actions.size() == 1) {
                    positionType = 3;
                } else if (i == 0) {
                    positionType = 0;
                } else if (i == actions.size() - 1) {
                    positionType = 2;
                } else {
                    positionType = 1;
                }
                beans.add(new ReviewActorBean(actions.get(i), positionType));
            }
        }
        return beans;
    }

    private static boolean involves(Game.SGameReview.GRecord.Action action, String userId) {
        // hasToActor is checked first because the target is optional. A match on any of the source
        // actors also counts.
        if (action.hasToActor() && userId.equals(action.getToActor().getUserId())) {
            return true;
        }
        for (Game.SGameReview.Actor actor : action.getFromActorList()) {
            if (userId.equals(actor.getUserId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void detachView() {
        // clear disposes the current subscriptions but leaves the CompositeDisposable usable, so
        // addSubscription still works afterwards.
        disposables.clear();
        view = null;
    }

    @Override
    public void bindListeners() {

    }

    @Override
    public void addSubscription(Disposable disposable) {
        disposables.add(disposable);
    }
}
