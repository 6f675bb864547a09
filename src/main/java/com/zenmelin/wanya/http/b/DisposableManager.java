package com.zenmelin.wanya.http.b;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import io.a.c.b_2;
import io.a.c.c_2;

/**
 * Groups holders by string key so everything registered under one key can be finished together.
 * One lock guards both singleton creation and the map.
 */
public class DisposableManager {

    private static volatile DisposableManager instance;

    private static final Object LOCK = new Object();

    /**
     * Double-checked creation; volatile on instance makes the first null check see a fully built
     * object.
     */
    public static DisposableManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new DisposableManager();
                }
            }
        }
        return instance;
    }

    private Map<String, b_2> disposables;

    private DisposableManager() {}

    private boolean attach(String key, c_2 disposable) {
        b_2 holder = getOrCreate(key);
        holder.a(disposable);
        return true;
    }

    /**
     * Creates the map lazily and a holder the first time a key is seen. The same key returns the
     * same holder while it stays mapped.
     */
    private b_2 getOrCreate(String key) {
        synchronized (LOCK) {
            if (disposables == null) {
                disposables = new HashMap<>();
            }
            b_2 holder;
            if (!disposables.containsKey(key)) {
                holder = new b_2();
                disposables.put(key, holder);
            } else {
                holder = disposables.get(key);
            }
            return holder;
        }
    }

    /**
     * Returns true only when this removal leaves the holder at zero. In that case a() runs on the
     * holder and the key is dropped. An unknown key, or no map yet, returns false.
     */
    private boolean detach(String key, c_2 disposable) {
        synchronized (LOCK) {
            if (disposables == null) {
                return false;
            }
            if (disposables.containsKey(key)) {
                b_2 holder = disposables.get(key);
                holder.b(disposable);
                if (holder.b() == 0) {
                    holder.a();
                    disposables.remove(key);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * False when the key is absent or nothing was ever added.
     */
    private boolean cancel(String key) {
        synchronized (LOCK) {
            boolean success = false;
            if (disposables != null && disposables.containsKey(key)) {
                b_2 holder = disposables.get(key);
                holder.a();
                disposables.remove(key);
                success = true;
            }
            return success;
        }

    }

    /**
     * Runs a() on every holder, then empties the map; the map itself stays non-null.
     */
    private void cancelAll() {
        synchronized (LOCK) {
            if (disposables != null) {
                Set<Entry<String, b_2>> entries = disposables.entrySet();
                for (Entry<String, b_2> entry : entries) {
                    b_2 holder = entry.getValue();
                    holder.a();
                }
                disposables.clear();
            }
        }
    }

    public static boolean addDisposable(String key, c_2 disposable) {
        return DisposableManager.getInstance().attach(key, disposable);
    }

    public static boolean removeDisposable(String key, c_2 disposable) {
        return DisposableManager.getInstance().detach(key, disposable);
    }

    public static boolean dispose(String key) {
        return DisposableManager.getInstance().cancel(key);
    }

    public static void disposeAll() {
        DisposableManager.getInstance().cancelAll();
    }
}
