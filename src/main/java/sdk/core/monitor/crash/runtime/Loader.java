package sdk.core.monitor.crash.runtime;

import app.runtime.GlobalState;

/**
 * Tells DebugLog whether the monitor runs in debug mode.
 */
public class Loader {
    public boolean isDebugEnabled() {
        return GlobalState.isDebug();
    }
}
