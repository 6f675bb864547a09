/*
 * Base activity for game rooms that handles the work shared across games. This covers gift effect
 * playback, keeping the gift recipient list in step with room joins, seat changes and leaves,
 * queued follow-request dialogs, and image sharing through UMShareAPI. Server messages arrive
 * through GameMessageListener callbacks and EventBus subscribers, and most of them are dropped
 * unless their room number matches getSessionRoomNo from the subclass. initToolbar finds the gift
 * views before initData wires them up and creates the disposable container that the follow queue
 * relies on. onDestroy clears that container, stopping its timers.
 */
package com.zenmelin.wanya.module.game.basic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.event.FollowEvent;
import com.zenmelin.wanya.event.NoticeBean;
import com.zenmelin.wanya.event.MediaItem;
import com.zenmelin.wanya.event.TextRequest;
import com.zenmelin.wanya.base.BaseActivity;
import com.zenmelin.wanya.base.BaseMvpActivity;
import com.zenmelin.wanya.base.mvp.Presenter;
import com.zenmelin.wanya.manager.ActivityStack;
import com.zenmelin.wanya.module.basic.gift.GiftEffectAdapter;
import com.zenmelin.wanya.module.basic.gift.GiftRecord;
import com.zenmelin.wanya.module.present.GiftItem;
import com.zenmelin.wanya.module.present.GiftRepository;
import com.zenmelin.wanya.module.present.PersonPopList;
import com.zenmelin.wanya.module.present.PresentActionButton;
import com.zenmelin.wanya.service.ShareService;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wanya.util.EventTracker;
import com.zenmelin.wanya.widget.ShareDialog;
import com.zenmelin.wanya.widget.gifteffects.GiftEffectRenderer;
import com.zenmelin.wanya.widget.gifteffects.PresentEffectLayout;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.protocol.Auth;
import com.zenmelin.wolf.common.protocol.Home;
import com.zenmelin.wolf.common.protocol.Item;
import com.zenmelin.wolf.common.protocol.Room;
import com.zenmelin.wolf.common.util.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * 处理游戏公共逻辑
 */
public abstract class GlobalGameActivity<P extends Presenter> extends BaseMvpActivity<P> implements GameMessageListener, UMShareListener {

    /**
     * Stays null when the layout has no presentLayout view; each use is null-checked.
     */
    @Nullable
    protected PresentEffectLayout presentEffectLayout;
    /**
     * Created in initData only when the present button exists; updated by join, seat-change and
     * leave messages for this room.
     */
    @Nullable
    protected PersonPopList presentHelper; // 赠送列表管理器
    @Nullable
    private PresentActionButton presentButton;

    /**
     * Once-per-second poll that drains pendingFollowEvents. It is created on the first matching
     * follow event and is not recreated while this field is non-null.
     */
    private io.reactivex.disposables.Disposable followSubscription;
    private io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * One-shot two-second timer that clears followBusy; a new one replaces it each time a dialog
     * is shown.
     */
    private io.reactivex.disposables.Disposable pollSubscription;
    /**
     * True from the moment a follow dialog is shown until the reset timer fires, and blocks the
     * next dialog meanwhile.
     */
    private boolean followBusy;
    /**
     * FIFO of follow events waiting for a dialog. Both the subscriber and the poll run on the main
     * thread, so it is only touched there.
     */
    private List<FollowEvent> pendingFollowEvents = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // A restored instance skips the normal setup and is handed to AppHelper.scheduleKillSelf;
        // only a fresh start calls super.onCreate.
        if (savedInstanceState != null) {
            AppHelper.scheduleKillSelf(this);
        } else {
            super.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        presentEffectLayout = (PresentEffectLayout) findViewById(ResourceHelper.getId("presentLayout"));
        presentButton = (PresentActionButton) findViewById(ResourceHelper.getId("btn_present"));
    }

    @Override
    @CallSuper
    protected void initData() {
        // The gift list is refreshed only when the effect layout exists, so that onGiftReceive can
        // resolve gift ids to icons.
        if (presentEffectLayout != null) {
            presentEffectLayout.setAdapter(createGiftAdapter());
            GiftRepository.getInstance().refreshGifts();
        }
        if (presentButton != null) {
            presentHelper = new PersonPopList();
            presentButton.setInitData(2, getSessionRoomNo(), presentHelper.getPersonList());
        }
        // The follow poll and the reset timer add themselves to this container, so initData must
        // run before any FollowEvent is handled.
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    protected GiftEffectRenderer createGiftAdapter() {
        return new GiftEffectAdapter();
    }

    @Override
    protected boolean keepScreenOn() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presentEffectLayout != null) {
            presentEffectLayout.resume();
        }
    }

    @Override
    protected void onPause() {
        // Effects are paused before the superclass call here and resumed after it in onResume,
        // bracketing the visible period.
        if (presentEffectLayout != null) {
            presentEffectLayout.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releasing and nulling the layout makes later gift messages skip playback. Clearing the
        // disposables stops the follow poll and any pending busy reset.
        if (presentEffectLayout != null) {
            presentEffectLayout.release();
            presentEffectLayout = null;
        }
        if (disposables != null) {
            disposables.clear();
        }
        super.onDestroy();
    }

    @Override
    protected boolean isFloatingViewEnabled() {
        return false;
    }

    @Override
    public void onGiftReceive(Item.SGiftReceive m) {
        // Messages for other rooms are dropped entirely. For this room, the effect is queued only
        // when the layout exists and the repository knows the gift id, but onGiftReceived runs
        // either way.
        if (m.getRoomNo().equals(getSessionRoomNo())) {
            if (presentEffectLayout != null) {
                GiftItem giftItem = GiftRepository.getInstance().getGift(m.getGiftId());
                if (giftItem != null) {
                    GiftRecord giftRecord = new GiftRecord(m.getGiverId()
                            , m.getGiverNick()
                            , m.getGiverAvatar()
                            , m.getReceiveId()
                            , m.getReceiveNick()
                            , m.getGiftId()
                            , giftItem.iconUrl
                            , m.getGiftNum()
                    );
                    presentEffectLayout.addPresent(giftRecord);
                }
            }
            onGiftReceived(m);
        }
    }

    protected abstract void onGiftReceived(Item.SGiftReceive m);

    @Override
    public void onDiamondRecharge(Home.SDiamondRecharge m) {
        AppHelper.handleCurrencyCode(m.getCurrency(), m.getBlance());
    }

    @Override
    @CallSuper
    public void onJoinRoom(Room.SJoinRoom m) {
        if (m.getRoomNo().equals(getSessionRoomNo())) {
            // Only a join message with a positive number updates the recipient list.
            if (presentHelper != null && m.getNumber() > 0) {
                presentHelper.onJoinRoom(m);
            }
        }
    }

    @Override
    @CallSuper
    public void onChangePosition(Room.SChangePosition m) {
        if (m.getRoomNo().equals(getSessionRoomNo())) {
            if (presentHelper != null) {
                presentHelper.onPositionChanged(m);
            }
        }
    }

    @Override
    @CallSuper
    public void onLeaveRoom(Room.SLeaveRoom m) {
        if (m.getRoomNo().equals(getSessionRoomNo())) {
            // A leave message with a non-positive leave count is ignored.
            if (presentHelper != null && m.getLeaveNum() > 0) {
                presentHelper.onLeaveRoom(m);
            }
        }
    }

    public abstract String getSessionRoomNo();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewFollowEvent(final FollowEvent m) {
        Log.d("dddddddddd", "收到关注啦");
        if (m.getRoomNo().equals(getSessionRoomNo())) {
            // Removing the sticky copy stops EventBus from delivering this event again to
            // subscribers registered later.
            org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(FollowEvent.class);
            pendingFollowEvents.add(m);
            if (followSubscription == null) {
                // 每秒检查一次队列，逐个弹出关注提示
                followSubscription = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<Long>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull Long aLong) throws Exception {
                            if (!followBusy) {
                                if (pendingFollowEvents.size() > 0) {
                                    BaseActivity topView = ActivityStack.getInstance().getTopBaseActivity();
                                    // With no top activity the head stays queued, but followBusy
                                    // is still set, so the retry waits for the reset timer.
                                    if (topView != null) {
                                        topView.showRequestDialog(pendingFollowEvents.get(0));
                                        pendingFollowEvents.remove(0);
                                    }
                                    followBusy = true;

                                    // Any earlier reset timer is disposed and removed from the
                                    // container before a new one is scheduled, keeping at most one
                                    // in flight.
                                    if (pollSubscription != null) {
                                        pollSubscription.dispose();
                                        disposables.remove(pollSubscription);
                                        resetFollowBusy();
                                    } else {
                                        resetFollowBusy();
                                    }
                                }
                            }
                        }
                    });
                disposables.add(followSubscription);
            }
        }
    }

    private void resetFollowBusy() {
        // interval(2, 2) limited by take(1) emits once after two seconds and then completes. The
        // consumer runs on the main thread, where followBusy is read.
        pollSubscription = Observable.interval(2L, 2L, TimeUnit.SECONDS)
                .take(1L)
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        followBusy = false;
                    }
                });
        disposables.add(pollSubscription);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonListChangedEvent(TextRequest m) {
        // Acts only on requests with flag set, and only when the present button exists.
        if (m.flag && presentButton != null) {
            presentButton.presentTo(m.text);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomNotExistEvent(NoticeBean m) {
        // Any NoticeBean closes the activity regardless of room; the isFinishing check avoids
        // calling finish a second time.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so UMShareAPI receives results coming back from the share platforms' screens.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareObtainEvent(final MediaItem m) {
        // Ignored once the activity is gone or finishing, since no dialog can be shown then.
        if (activity == null){
            return;
        }
        if (activity.isFinishing()){
            return;
        }
        dismissLoading();
        if (!m.isEnabled()) {
            showToast("获取分享内容失败");
            return;
        }
        // A selected item starts a download instead of a share. Otherwise a local file path is
        // required, and without one only a toast is shown.
        if (m.isSelected()) {
            ShareService.startDownload(this.activity);
        } else {
            if (m.source != null && m.source.path != null) {
                // Built from the local file, with the launcher icon as the thumbnail and scaled
                // JPEG compression set for the SDK.
                final UMImage uImage = new UMImage(this.activity, new File(m.source.path)); //本地文件
                UMImage thumb = new UMImage(this.activity, R.drawable.ic_launcher);
                uImage.setThumb(thumb);
                uImage.compressStyle = UMImage.CompressStyle.SCALE;
                uImage.compressFormat = Bitmap.CompressFormat.JPEG;
                final ShareDialog shareDialog = ShareDialog.newEmptyInstance();
                shareDialog.show(getSupportFragmentManager(), "share_dialog");
                // Each platform button starts a share whose outcome comes back to this activity's
                // UMShareListener methods. Items whose gameName is "live" are also reported to
                // EventTracker.
                shareDialog.setOnActionListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.qq_share:
                                new ShareAction(GlobalGameActivity.this).setPlatform(SHARE_MEDIA.QQ)
                                        .withMedia(uImage)
                                        .setCallback(GlobalGameActivity.this).share();
                                if ("live".equals(m.source.gameName)){
                                    EventTracker.reportShareTypeClick("语音房QQ");
                                }
                                break;
                            case R.id.qq_zone_share:
                                new ShareAction(GlobalGameActivity.this).setPlatform(SHARE_MEDIA.QZONE)
                                        .withMedia(uImage)
                                        .setCallback(GlobalGameActivity.this).share();
                                if ("live".equals(m.source.gameName)){
                                    EventTracker.reportShareTypeClick("语音房QQ空间");
                                }
                                break;
                            case R.id.weixin_share:
                                new ShareAction(GlobalGameActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                                        .withMedia(uImage)
                                        .setCallback(GlobalGameActivity.this).share();
                                if ("live".equals(m.source.gameName)){
                                    EventTracker.reportShareTypeClick("语音房微信");
                                }
                                break;
                            case R.id.pengyouquan_share:
                                new ShareAction(GlobalGameActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                        .withMedia(uImage)
                                        .setCallback(GlobalGameActivity.this).share();
                                if ("live".equals(m.source.gameName)){
                                    EventTracker.reportShareTypeClick("语音房朋友圈");
                                }
                                break;
                        }
                    }
                });
            } else {
                showToast("获取分享内容失败");
            }
        }
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // Success and error each show a centered toast, while start and cancel show nothing.
        ToastUtils.showCenter("分享成功");
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        ToastUtils.showCenter("分享失败");
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {

    }

    /**
     * The room and login callbacks below are empty defaults that subclasses can override.
     */
    @Override
    public void onRoomMessage(Room.SRoomMessage item) {

    }

    @Override
    public void onViewerInfo(Room.SViewerInfo item) {

    }

    @Override
    public void onViewerCount(Room.SViewerCount item) {

    }

    @Override
    public void onRoomPwd(Room.SRoomPwd item) {

    }

    @Override
    public void onGameItemUse(Item.SGameItemUse m) {

    }

    @Override
    public void onLoginError() {

    }

    @Override
    public void onLoginCancel() {

    }


    @Override
    public void onLoginValidated(Auth.SValidateLogin m) {

    }

    @Override
    public void onReadyPlayers(Room.SReadyPlayers m) {

    }
}
