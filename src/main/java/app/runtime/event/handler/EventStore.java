package app.runtime.event.handler;

import android.content.Context;

/**
 * Store handed to each reporter by EventManager.
 */
class EventStore {
    private final Context context;

    EventStore(Context context) {
        this.context = context;
    }
}
