package app.runtime.event.handler;

import android.content.Context;

import app.runtime.GlobalState;
import app.runtime.monitor.core.collect.AppInfoProvider;

/**
 * Reporter config: gives the host's user id from the InitConfig passed to Bootstrap.init.
 */
class ExtraData {
    private final Context context;

    ExtraData(Context context) {
        this.context = context;
    }

    String getData() {
        AppInfoProvider engine = GlobalState.getEngine();
        return engine == null ? null : engine.getSource().getUserId();
    }

    /**
     * The report's subject: the same user id as getData.
     */
    String getSubject() {
        return getData();
    }
}
