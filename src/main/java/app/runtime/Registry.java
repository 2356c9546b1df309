/*
 * Holds listener lists and string extras shared through GlobalState. It keeps two lists of
 * AnrListener, one for start and one for stop, an optional ExtrasListener, and a HashMap of
 * extras. Extras and the ExtrasListener can only be set from within this package.
 */
package app.runtime;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Registry {

    private Map<Callback, List<Listener>> listenersByKey = new HashMap<>();
    private Map<String, String> extras = new HashMap<>();

    /**
     * Copy-on-write lists let callers iterate while other threads add or remove entries, without
     * ConcurrentModificationException.
     */
    @NonNull
    private final List<AnrListener> startListeners = new CopyOnWriteArrayList<>();
    @NonNull
    private final List<AnrListener> stopListeners = new CopyOnWriteArrayList<>();
    private ExtrasListener listener = null;

    @NonNull
    public List<AnrListener> getStartListeners() {
        return startListeners;
    }

    @NonNull
    public List<AnrListener> getStopListeners() {
        return stopListeners;
    }

    void setListener(ExtrasListener listener) {
        this.listener = listener;
    }

    @Nullable
    public ExtrasListener getListener() {
        return listener;
    }

    void addExtras(Map<? extends String, ? extends String> extras) {
        this.extras.putAll(extras);
    }

    /**
     * Returns the live map itself, so changes made by the caller affect the registry.
     */
    public Map<String, String> getExtras() {
        return extras;
    }

    @Nullable
    public List<Listener> getListenersFor(Callback key) {
        // Returns null for a key that has no list.
        return listenersByKey.get(key);
    }

}
