/*
 * Keeps one process-wide manager that routes a report to a reporter chosen by Callback value. init
 * must run before getInstance, which otherwise throws IllegalArgumentException. The constructor
 * builds a single ExtraData and EventStore, and every reporter shares them. enrich returns its
 * input unchanged for a null callback or when no reporter is built for that value.
 */
package app.runtime.event.handler;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.deviceinfo.ReportBuilder;
import app.runtime.Callback;

import java.util.HashMap;
import java.util.Map;

public class EventManager {

    private ExtraData config;
    private EventStore store;
    private Context context;
    /**
     * The lint suppression is there because this static field holds a manager that keeps a
     * Context. volatile makes a written instance visible to other threads.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile EventManager instance;
    /**
     * Filled by getHandler: the first request for a callback value builds its reporter, and later
     * requests reuse it.
     */
    private Map<Callback, BaseReporter> tasks = new HashMap<>();

    // Reporters are created lazily and cached per type.
    @Nullable
    private BaseReporter getHandler(Callback subject) {
        BaseReporter manager = tasks.get(subject);
        if (manager != null) return manager;
        // A callback value not listed here leaves manager null, so nothing is cached and enrich
        // returns its input.
        switch (subject) {
            case DEFAULT:
                manager = new DefaultEventHandler(context, config, store);
                break;
            case LEGACY:
                manager = new LegacyEventHandler(context, config, store);
                break;
            case EXTRA:
                manager = new ExtraInfoCollector(context, config, store);
                break;
        }
        if (manager != null) tasks.put(subject, manager);
        return manager;
    }

    public static void init(Context context) {
        // Calls after the first are ignored, so the context passed first is the one kept.
        if (instance == null) {
            instance = new EventManager(context);
        }
    }

    private EventManager(@NonNull Context context) {
        this.context = context;
        this.config = new ExtraData(this.context);
        this.store = new EventStore(context);
    }

    public static EventManager getInstance() {
        if (instance == null) {
            throw new IllegalArgumentException(decode(0, 29, 3194));
        } else {
            return instance;
        }
    }

    public ReportBuilder enrich(Callback subject, ReportBuilder data) {
        if (subject == null) {
            return data;
        } else {
            BaseReporter handler = getHandler(subject);
            if (handler != null) {
                return handler.enrich(data);
            } else {
                return data;
            }
        }
    }
    private static short[] encodedStrings = {3129, 3080, 3099, 3081, 3090, 3129, 3093, 3092, 3086, 3103, 3074, 3086, 3131, 3081, 3081, 3103, 3095, 3096, 3094, 3075, 3162, 3092, 3093, 3086, 3162, 3091, 3092, 3091, 3086};

    private static String decode(int start, int end, int xorVal) {
        char[] codes = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            codes[i] = (char) (encodedStrings[start + i] ^ xorVal);
        }
        return new String(codes);
    }
}
