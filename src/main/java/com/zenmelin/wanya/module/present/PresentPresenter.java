/*
 * Presenter that loads the gift catalogue and sends gifts for a GiftListView. Every request is
 * subscribed on an io thread, observed on the main thread and added to one CompositeDisposable.
 * onDestroy clears that container and drops the view. Loading goes through GiftRepository's cache.
 * Sending picks the socket path or the HTTP path by entry type. On HTTP success it applies any
 * returned loot updates, shows a toast and sends the chat gift message.
 */
package com.zenmelin.wanya.module.present;

import com.zenmelin.wanya.event.CountBean;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.http.body.GiftBody;
import com.zenmelin.wanya.http.result.LootResult;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wolf.common.communication.netty.NettyManager;
import com.zenmelin.wolf.common.protocol.Item;
import com.zenmelin.wolf.common.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PresentPresenter implements PresentContract.Presenter {

    private PresentContract.GiftListView view;
    /**
     * Holds every running subscription. clear() disposes them all but leaves the container usable.
     */
    private CompositeDisposable disposables;

    public PresentPresenter(PresentContract.GiftListView view) {
        this.view = view;
        disposables = new CompositeDisposable();
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onDestroy() {
        disposables.clear();
        view = null;
    }

    @Override
    public void loadGifts() {
        addDisposable(GiftRepository.getInstance().loadGifts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<GiftItem>>() {
                    @Override
                    public void accept(List<GiftItem> list) throws Exception {
                        // Checks for a view that onDestroy has already dropped.
                        if (view != null) view.setGiftList(list);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        System.out.println(e);
                        // A load error reaches the view as a null list.
                        view.setGiftList(null);
                    }
                }));
    }

    @Override
    public void sendGift(int entryType, String roomNo, PersonPopItem personItem, String giftId, int amount) {
        // Entry types 2 and 3 send the gift over the socket connection, the others through the HTTP API
        if (entryType == PresentType.TYPE_2 || entryType == PresentType.TYPE_3) {
            // The socket message carries the gift id, the count, the room number and the receiver
            // id. Its subscription has no callbacks, so this path shows no toast and updates no
            // balance.
            Item.CGiftGive msg = Item.CGiftGive.newBuilder()
                    .setGiftId(giftId)
                    .setGiftNum(amount)
                    .setRoomNo(roomNo)
                    .setReceiveId(personItem.getUserId())
                    .build();
            addDisposable(NettyManager.send(msg)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe());
        } else {
            addDisposable(RetrofitClient.api().sendPresent(new GiftBody(personItem.getUserId(), giftId, amount))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<ApiResponse<LootResult.LootData>>() {
                        @Override
                        public void accept(ApiResponse<LootResult.LootData> response) throws Exception {
                            // Runs on the main thread before the subscriber below, so balances are
                            // updated before the success toast appears.
                            if (response.isSuccess() && response.data != null) {
                                if (response.data.loot != null && response.data.loot.size() > 0) {
                                    AppHelper.applyUpdates(response.data.loot);
                                }
                            }
                        }
                    })
                    .subscribe(new Consumer<ApiResponse<LootResult.LootData>>() {
                        @Override
                        public void accept(ApiResponse<LootResult.LootData> response) throws Exception {
                            if (response.isSuccess()) {
                                ToastUtils.showCenterAt(null, "赠送成功");
                                // The chat message is sent only after the server has accepted the
                                // gift.
                                GiftRepository.sendGiftMessage(giftId, personItem.getUserId(), amount);
                            } else {
                                // Codes 511, 512 and 513 are also posted as a CountBean, which
                                // PresentDialog receives. Every failure shows the server's
                                // message.
                                if (response.code == 511 || response.code == 512 || response.code == 513) {
                                    EventBus.getDefault().post(new CountBean(response.code));
                                }
                                ToastUtils.showCenterAt(null, response.msg);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) throws Exception {
                            // Network or parsing errors show a fixed failure toast.
                            ToastUtils.showCenterAt(null, "赠送失败");
                        }
                    }));
        }
    }
}
