/*
 * Plays one article's video in a JiaoZi standard player and can report a guide step to the server
 * once. start() passes the Article, and optionally needReport, through the Intent; initData()
 * hides some player controls, sets the cover and auto-starts playback. With needReport set, the
 * first of these calls commitGuideStepAndExit(), at most once: the first playback completion, the
 * back key or the over button. The request's subscription is held in a CompositeDisposable that
 * onDestroy() disposes. This activity registers itself as the player's global user-action listener
 * and clears that registration on destroy.
 */
package com.zenmelin.wanya.module.basic;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.jzvd.JZUserAction;
import cn.jzvd.JZVideoPlayerStandard;

import com.zenmelin.wanya.base.BaseActivity;
import com.zenmelin.wanya.event.RankBean;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.result.ArticleResult;
import com.zenmelin.wanya.http.result.BalanceChangeResponse;
import com.zenmelin.wanya.module.game.roles.RoleCards;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wanya.util.ImageLoader2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频
 */
public class VideoActivity extends BaseActivity implements View.OnClickListener, JZUserAction {

    private CompositeDisposable disposable;
    private JZVideoPlayerStandard player;
    /**
     * Read from the Intent in initData(); when false, back and the over button simply close the
     * screen.
     */
    private boolean needReport;
    /**
     * Starts at 1 and rises by one on each playback completion, so 1 means the video has not yet
     * finished once.
     */
    private int reportCount = 1;
    /** Set once the guide-step commit has been sent, so it is sent only once. */
    private boolean committing;

    @Override
    public int getLayoutId() {
        return ResourceHelper.layout("activity_video");
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        player = (JZVideoPlayerStandard) findViewById(ResourceHelper.id("videoView"));
        // The listener is static on the player class, which is why onDestroy() sets it back to
        // null.
        JZVideoPlayerStandard.setJzUserAction(this);
        findViewById(ResourceHelper.id("btn_over")).setOnClickListener(this);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // The article must be present, because its url, title and headImage are read below.
        final ArticleResult.Article article = (ArticleResult.Article) getIntent().getSerializableExtra("video");
        needReport = getIntent().getBooleanExtra("needReport", false);
        // Created here, so commitGuideStepAndExit() must not run before initData(), since it adds
        // to this container.
        disposable = new CompositeDisposable();
        //隐藏多个控件
        player.batteryLevel.setVisibility(View.GONE);
        player.videoCurrentTime.setVisibility(View.GONE);
        player.fullscreenButton.setVisibility(View.GONE);
        player.bottomProgressBar.setVisibility(View.GONE);
        //设置返回键
        player.backButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                finish();
            }
        });
        // The video is set up with the article URL, screen mode 0 and the article title as its
        // display data.
        player.setUp(article.url, 0, new Object[]{article.title});
        //加载封面文件
        ImageLoader2.with(this).load(article.headImage).placeholder(ResourceHelper.drawable("ui_video_head_bg")).error(ResourceHelper.drawable("ui_video_head_bg")).into(player.thumbImageView);
        // Simulates a press on the start button so playback begins without user action.
        player.startButton.performClick();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every player is released when the screen leaves the foreground.
        JZVideoPlayerStandard.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // Before the first completion, back sends the guide step and the screen closes once the
        // request returns; after it (reportCount 2 or more), back behaves normally.
        if(needReport) {
            if(reportCount == 1) {
                commitGuideStepAndExit(true);
            }else {
                super.onBackPressed();
            }
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Disposes any in-flight guide-step request so its callbacks cannot reach a destroyed
        // activity.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        JZVideoPlayerStandard.releaseAllVideos();
        JZVideoPlayerStandard.setJzUserAction(null);
        super.onDestroy();
    }

    public static void start(Context context, ArticleResult.Article article) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("video", article);
        context.startActivity(intent);
    }

    public static void start(Context context, ArticleResult.Article article, boolean needReport) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("video", article);
        intent.putExtra("needReport", needReport);
        context.startActivity(intent);
    }

    @Override public void onEvent(int type, Object url, int screen, Object... objects) {
        // 6: playback completed
        if (type == 6){
            // On the first completion the step is sent without closing the screen; reportCount
            // then becomes 2, so later back presses just exit.
            if(needReport && reportCount == 1) {
                commitGuideStepAndExit(false);
            }
            reportCount += 1;
        }
    }

    @Override
    public void onClick(View view) {
        // Mirrors onBackPressed(): commit and exit before the first completion, plain finish
        // afterwards or when no report is needed.
        if(needReport) {
            if(reportCount == 1) {
                commitGuideStepAndExit(true);
            }else {
                finish();
            }
        }else {
            finish();
        }
    }

    /**
     * Guarded by committing: if back was pressed first, the commit(false) from a later completion
     * returns here at once. The flag is never reset, so a failed request is not sent again.
     */
    public void commitGuideStepAndExit(final boolean exit) {
        if (committing) {
            return;
        }
        committing = true;
        List<RoleCards.StepValue> list = new ArrayList<>();
        // A single StepValue built from the fixed arguments 3 and 1 is the whole payload.
        RoleCards.StepValue value = RoleCards.StepValue.of(3, 1);
        list.add(value);
        // Success and error are handled identically, so a failed request still posts RankBean and
        // still closes the screen when exit is true.
        Disposable subscribe = RetrofitClient.api().commitGameGuideStep(list).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResponse<BalanceChangeResponse.BalanceChange>>() {
            @Override
            public void accept(ApiResponse<BalanceChangeResponse.BalanceChange> response) throws Exception {
                if (needReport){
                    EventBus.getDefault().post(new RankBean());
                }
                if (exit){
                    VideoActivity.this.finish();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (needReport){
                    EventBus.getDefault().post(new RankBean());
                }
                if (exit){
                    VideoActivity.this.finish();
                }
            }
        });
        // Registered with the composite so onDestroy() can cancel it.
        disposable.add(subscribe);
    }
}
