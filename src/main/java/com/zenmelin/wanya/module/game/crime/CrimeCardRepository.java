/*
 * Loads the crime game's red cards, blue cards, clues and scene backgrounds from JSON assets into
 * one process-wide instance and answers lookups from those cached maps. loadAll must complete
 * before the getters return anything, because each getter answers null while its map is missing or
 * empty. loadAll builds one Observable per asset and zips them. Each Observable replaces its field
 * with a freshly parsed map when it is subscribed. Once all four maps are non-empty, loadAll
 * short-circuits to a single true.
 */
package com.zenmelin.wanya.module.game.crime;

import android.content.res.AssetManager;
import android.support.annotation.Nullable;
import android.support.v4.util.SparseArrayCompat;

import com.google.gson.reflect.TypeToken;
import com.zenmelin.wanya.AppController;
import com.zenmelin.wolf.common.util.HSON;
import com.zenmelin.wolf.common.util.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function4;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;

/**
 * csi资源类, 卡牌、线索和地点背景都从assets下的json获取.
 */

public class CrimeCardRepository {
    /**
     * Cards keyed by their no field. loadAll fills them and getRedCard and getBlueCard read them.
     */
    private SparseArrayCompat<CrimeCard> redCards;
    private SparseArrayCompat<CrimeCard> blueCards;
    /**
     * Clues keyed by type code rather than by list position.
     */
    private SparseArrayCompat<CrimeDetail> clues;
    /**
     * 场景信息
     */
    private HashMap<String, SceneConfig> backgrounds;

    /**
     * Holder idiom: the JVM creates INSTANCE on first access to this nested class, so construction
     * is lazy and happens once.
     */
    private static class SingletonHolder {
        static CrimeCardRepository INSTANCE = new CrimeCardRepository();
    }

    private CrimeCardRepository() {

    }

    public synchronized static CrimeCardRepository getInstance() {
        return CrimeCardRepository.SingletonHolder.INSTANCE;
    }

    /**
     * Emits a single Boolean. The empty containers created here only make the size checks below
     * possible; the parsed maps replace them when the sources run. If any one of the four is
     * empty, all four are reloaded, not just the missing one.
     */
    public Observable<Boolean> loadAll() {
        if (redCards == null) {
            redCards = new SparseArrayCompat<>();
        }
        if (blueCards == null) {
            blueCards = new SparseArrayCompat<>();
        }
        if (clues == null) {
            clues = new SparseArrayCompat<>();
        }
        if (backgrounds == null) {
            backgrounds = new HashMap<>();
        }
        if (redCards.size() == 0 || blueCards.size() == 0 || clues.size() == 0 || backgrounds.size() == 0) {

            // Observable.create is cold, so nothing is read until subscription. No scheduler is
            // applied here, so the file I/O runs on whichever thread subscribes, as the logged
            // thread id shows.
            Observable<Boolean> redObservable = Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                    Logger.log("CrimeHelper", "红色牌开始加载..." + Thread.currentThread()
                            .getId());
                    redCards = loadCards("redcard");
                    Logger.log("CrimeHelper", "红色牌加载结束...");
                    // An empty asset yields false rather than an error. An IOException thrown by
                    // loadCards escapes subscribe and reaches the subscriber as onError.
                    emitter.onNext(redCards != null && redCards.size() > 0);
                    emitter.onComplete();
                }
            });
            Observable<Boolean> blueObservable = Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                    Logger.log("CrimeHelper", "蓝色牌开始加载..." + Thread.currentThread()
                            .getId());
                    blueCards = loadCards("bluecard");
                    Logger.log("CrimeHelper", "蓝色牌加载结束...");
                    emitter.onNext(blueCards != null && blueCards.size() > 0);
                    emitter.onComplete();
                }
            });
            Observable<Boolean> clueObservable = Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                    Logger.log("CrimeHelper", "线索牌开始加载..." + Thread.currentThread()
                            .getId());
                    clues = loadClues("keypoint");
                    Logger.log("CrimeHelper", "线索牌加载结束...");
                    emitter.onNext(clues != null && clues.size() > 0);
                    emitter.onComplete();
                }
            });
            Observable<Boolean> backgroundObservable = Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                    Logger.log("CrimeHelper", "地点背景开始加载..." + Thread.currentThread()
                            .getId());
                    backgrounds = loadBackgrounds("background");
                    Logger.log("CrimeHelper", "地点背景加载结束...");
                    emitter.onNext(backgrounds != null && backgrounds.size() > 0);
                    emitter.onComplete();
                }
            });
            // zip waits for one value from each source and combines them, so the result is true
            // only when all four maps are non-empty. For example, red true, blue true, clue false
            // and background true yields false. An error in any source fails the whole result.
            return Observable.zip(blueObservable, redObservable, clueObservable, backgroundObservable, new Function4<Boolean, Boolean, Boolean, Boolean, Boolean>() {
                @Override
                public Boolean apply(Boolean blueLoaded, Boolean redLoaded, Boolean clueLoaded, Boolean backgroundLoaded) throws Exception {
                    Logger.log("CrimeHelper", "卡牌全部加载完毕 blue = " + blueLoaded + " red = " + redLoaded + "  clue = " + clueLoaded);
                    return blueLoaded && redLoaded && clueLoaded && backgroundLoaded;
                }
            });
        } else {
            // Everything is already cached, so true is emitted at once without touching the
            // assets.
            Logger.log("CrimeHelper", "thread name = " + Thread.currentThread() + " at just subscribe");
            return Observable.just(true);
        }
    }

    /**
     * Parses a JSON array of cards into a map keyed by card.no; if two cards share a no, the later
     * one wins.
     */
    private SparseArrayCompat<CrimeCard> loadCards(String name) throws IOException {
        SparseArrayCompat<CrimeCard> sparseArray = new SparseArrayCompat<>();
        String json = readAsset(name);
        List<CrimeCard> list = HSON.parseToken(json, new TypeToken<List<CrimeCard>>() {});
        for (CrimeCard card : list) {
            sparseArray.put(card.no, card);
        }
        return sparseArray;
    }

    private SparseArrayCompat<CrimeDetail> loadClues(String name) throws IOException {
        SparseArrayCompat<CrimeDetail> sparseArray = new SparseArrayCompat<>();
        String json = readAsset(name);
        List<CrimeDetail> list = HSON.parseToken(json, new TypeToken<List<CrimeDetail>>() {});
        for (CrimeDetail clue : list) {
            sparseArray.put(clue.getTypeCode(), clue);
        }
        return sparseArray;
    }

    /**
     * If two scenes share a place, the last one in the file is kept.
     */
    private HashMap<String, SceneConfig> loadBackgrounds(String name) throws IOException {
        HashMap<String, SceneConfig> map = new HashMap<>();
        String json = readAsset(name);
        List<SceneConfig> list = HSON.parseToken(json, new TypeToken<List<SceneConfig>>() {});
        for (SceneConfig scene : list) {
            map.put(scene.place, scene);
        }
        return map;
    }

    /**
     * Reads csi/<name>.json from the app assets as UTF-8; for example, "keypoint" opens
     * csi/keypoint.json. Lines are joined without their line breaks, which leaves the JSON
     * structure intact.
     */
    private String readAsset(String name) throws IOException {
        AssetManager assetManager = AppController.getContext().getAssets();
        StringBuilder json = new StringBuilder();
        InputStreamReader inputStreamReader = new InputStreamReader(assetManager.open("csi/" + name + ".json"), Charset.forName("utf-8"));

        BufferedReader reader = new BufferedReader(inputStreamReader);
        String line;
        while ((line = reader.readLine()) != null) {
            json.append(line);
        }
        reader.close();
        inputStreamReader.close();
        return json.toString();
    }

    @Nullable
    public CrimeCard getRedCard(int code) {
        if (redCards != null && redCards.size() != 0) {
            // Returns null for a code that is absent from the map, as well as before loading.
            return redCards.get(code, null);
        } else {
            return null;
        }
    }

    @Nullable
    public CrimeCard getBlueCard(int code) {
        if (blueCards != null && blueCards.size() != 0) {
            return blueCards.get(code, null);
        } else {
            return null;
        }
    }

    @Nullable
    public CrimeDetail getClue(int code) {
        if (clues != null && clues.size() != 0) {
            return clues.get(code);
        } else {
            return null;
        }
    }

    @Nullable
    public SceneConfig getBackground(String place) {
        if (backgrounds != null && backgrounds.size() != 0) {
            // Looks up the exact place string, as stored by loadBackgrounds.
            return backgrounds.get(place);
        } else {
            return null;
        }
    }
}
