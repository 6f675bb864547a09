/*
 * Groups RxJava Disposables under string keys so that a whole group of running work can be
 * cancelled at once. The four static entry points fetch a lazily created singleton and hand off to
 * private instance methods. Those methods all lock on the same LOCK object that also guards
 * singleton creation, so the map is only read or changed under that lock. Each key gets one
 * CompositeDisposable, created on the first add. A group leaves the map when dispose(key) or
 * disposeAll() clears it, or when removeDisposable takes out its last member.
 */
package com.zenmelin.wanya.http.b;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class DisposableManager {

    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance, so the
     * lock is only taken until the singleton exists.
     */
    private static volatile DisposableManager instance;

    private static final Object LOCK = new Object();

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

    /**
     * Stays null until the first add creates it in getOrCreate, which is why every other method
     * checks for null first. It is a plain HashMap and is only touched while LOCK is held.
     */
    private Map<String, CompositeDisposable> disposables;

    private DisposableManager() {}

    /**
     * Returns true whatever add reports. The nested lock in getOrCreate is the same monitor, which
     * the holding thread may re-enter.
     */
    private boolean attach(String key, Disposable disposable) {
        synchronized (LOCK) {
            CompositeDisposable holder = getOrCreate(key);
            holder.add(disposable);
        }
        return true;
    }

    private CompositeDisposable getOrCreate(String key) {
        synchronized (LOCK) {
            if (disposables == null) {
                disposables = new HashMap<>();
            }
            CompositeDisposable holder;
            // A repeated key reuses the existing holder, so every disposable added under that key
            // joins one group.
            if (!disposables.containsKey(key)) {
                holder = new CompositeDisposable();
                disposables.put(key, holder);
            } else {
                holder = disposables.get(key);
            }
            return holder;
        }
    }

    /**
     * Returns true only when this removal leaves the holder at zero. In that case clear() runs on the
     * holder and the key is dropped. An unknown key, or no map yet, returns false.
     */
    private boolean detach(String key, Disposable disposable) {
        synchronized (LOCK) {
            if (disposables == null) {
                return false;
            }
            if (disposables.containsKey(key)) {
                CompositeDisposable holder = disposables.get(key);
                // CompositeDisposable.remove also disposes the disposable when it was in the
                // group, so removing it cancels that work too.
                holder.remove(disposable);
                if (holder.size() == 0) {
                    holder.clear();
                    disposables.remove(key);
                    return true;
                }
            }
            return false;
        }
    }

    private boolean cancel(String key) {
        synchronized (LOCK) {
            boolean success = false;
            if (disposables != null && disposables.containsKey(key)) {
                CompositeDisposable holder = disposables.get(key);
                // clear() disposes every member. The holder is then dropped, so a later add under
                // this key starts a fresh group.
                holder.clear();
                disposables.remove(key);
                success = true;
            }
            return success;
        }

    }

    /**
     * Runs clear() on every holder, then empties the map; the map itself stays non-null.
     */
    private void cancelAll() {
        synchronized (LOCK) {
            if (disposables != null) {
                Set<Entry<String, CompositeDisposable>> entries = disposables.entrySet();
                for (Entry<String, CompositeDisposable> entry : entries) {
                    CompositeDisposable holder = entry.getValue();
                    holder.clear();
                }
                disposables.clear();
            }
        }
    }

    public static boolean addDisposable(String key, Disposable disposable) {
        return DisposableManager.getInstance().attach(key, disposable);
    }

    public static boolean removeDisposable(String key, Disposable disposable) {
        return DisposableManager.getInstance().detach(key, disposable);
    }

    public static boolean dispose(String key) {
        return DisposableManager.getInstance().cancel(key);
    }

    public static void disposeAll() {
        DisposableManager.getInstance().cancelAll();
    }
}
