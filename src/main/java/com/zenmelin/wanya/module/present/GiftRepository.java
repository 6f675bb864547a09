/*
 * Keeps one shared gift catalogue, keyed by product id, for the whole process. The catalogue is
 * fetched from the network the first time it is needed and reused after that. loadGifts returns
 * the cache when it holds entries. Otherwise it fetches the list, turns it into an
 * insertion-ordered map, stores that map and emits its values as a list. refreshGifts runs the
 * same pipeline on an io thread and ignores the result. getGiftMap and getGift read the stored map
 * directly, so they see gifts only after a load has finished. sendGiftMessage does not touch the
 * cache: it sends a chat message that describes a gift and broadcasts a list-refresh intent.
 */
package com.zenmelin.wanya.module.present;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.zenmelin.app.chat.ChatManager;
import com.zenmelin.app.chat.model.MessageExtras;
import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.http.ApiResponse;
import com.zenmelin.wanya.http.RetrofitClient;
import com.zenmelin.wanya.manager.AppConstants;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class GiftRepository {

    /**
     * Cache of gifts keyed by productId, in the order the server returned them. It is null until
     * the first load or the first getGiftMap call. It is written from whichever thread emits
     * inside loadGifts.
     */
    private LinkedHashMap<String, GiftItem> giftMap;

    private GiftRepository() {
    }

    public static GiftRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 先查找本地缓存，没有缓存再请求网络，加载成功就缓存起来
     */
    public Observable<List<GiftItem>> loadGifts() {
        // Starting from Observable.just(1) puts the cache check inside the stream. The check
        // therefore runs when someone subscribes, not when loadGifts is called.
        return Observable.just(1).flatMap(new Function<Integer, ObservableSource<LinkedHashMap<String, GiftItem>>>() {
            @Override
            public ObservableSource<LinkedHashMap<String, GiftItem>> apply(Integer counter) throws Exception {
                // An empty map counts as no cache, so a fetch that returned nothing is tried again
                // on the next load.
                if (giftMap != null && giftMap.size() != 0) {
                    return Observable.just(giftMap);
                }
                return RetrofitClient.api().giftList()
                        .map(new Function<ApiResponse<List<GiftItem>>, List<GiftItem>>() {
                            @Override
                            public List<GiftItem> apply(ApiResponse<List<GiftItem>> result) throws Exception {
                                if (result.isSuccess()) {
                                    // A success with null data and any failure response both
                                    // become an empty list, so the stream completes normally with
                                    // no gifts. Exceptions thrown by the call itself still reach
                                    // subscribers as errors.
                                    return result.data != null ? result.data : Collections.<GiftItem>emptyList();
                                } else {
                                    return Collections.emptyList();
                                }
                            }
                        }).map(new Function<List<GiftItem>, LinkedHashMap<String, GiftItem>>() {
                            @Override
                            public LinkedHashMap<String, GiftItem> apply(List<GiftItem> list) throws Exception {
                                LinkedHashMap<String, GiftItem> giftMap = new LinkedHashMap<>();
                                for (GiftItem item : list) {
                                    // If two items share a productId, the later item's value is
                                    // kept, but at the position of the first, because that is how
                                    // LinkedHashMap.put treats an existing key.
                                    giftMap.put(item.productId, item);
                                }
                                return giftMap;
                            }
                        });
            }
        }).doOnNext(new Consumer<LinkedHashMap<String, GiftItem>>() {
            @Override
            public void accept(LinkedHashMap<String, GiftItem> map) throws Exception {
                // This also runs on a cache hit, where it reassigns the same map. An empty fetch
                // stores an empty map, which the cache check above still treats as uncached.
                giftMap = map;
            }
        }).map(new Function<LinkedHashMap<String, GiftItem>, List<GiftItem>>() {
            @Override
            public List<GiftItem> apply(LinkedHashMap<String, GiftItem> map) throws Exception {
                // Copies the values, so callers get a list that is separate from the cached map.
                return new ArrayList<>(map.values());
            }
        });
    }

    public void refreshGifts() {
        // Subscribed without callbacks; the only point is to fill the cache.
        loadGifts().subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Creates an empty map on first access so callers never get null. Because the map is empty, it
     * does not stop a later loadGifts from fetching.
     */
    public LinkedHashMap<String, GiftItem> getGiftMap() {
        if (giftMap == null) {
            giftMap = new LinkedHashMap<>();
        }
        return giftMap;
    }

    @Nullable
    public GiftItem getGift(String giftId) {
        if (giftMap == null) return null;
        return giftMap.get(giftId);
    }

    public static void sendGiftMessage(String giftId, String userId, int num) {
        // Turns the app user id into the id used by the chat layer.
        String imUserId = AppConstants.buildEnvKey(userId);
        // The message text is the gift id itself. The extras mark it with sub type 1 and carry the
        // gift id and the amount.
        TextMessage textMsg = TextMessage.obtain(giftId);
        MessageExtras extras = new MessageExtras(textMsg);
        extras.putInt("message_sub_type", 1);
        extras.putString("giftId", giftId);
        extras.putInt("amount", num);
        textMsg = extras.build();

        ChatManager.getInstance().getMessageManager().sendMessage(imUserId, textMsg);
        // After the message is sent, a local broadcast asks receivers of ACTION_FORCE_UPDATE_LIST
        // to reload.
        Intent intent = new Intent("ACTION_FORCE_UPDATE_LIST");
        LocalBroadcastManager.getInstance(AppController.getContext()).sendBroadcast(intent);
    }

    /**
     * Holder idiom: INSTANCE is created when this nested class is first loaded, which the JVM does
     * once, on the first getInstance call.
     */
    private static class SingletonHolder {
        static GiftRepository INSTANCE = new GiftRepository();
    }
}
