package sdk.core.monitor.crash.runtime.install;

import android.content.Context;

import app.crash.storage.DbManager;
import app.runtime.event.handler.EventManager;

/**
 * Sets up what the crash path needs before any handler is installed: the reporters that fill in
 * reports and the database that records them.
 */
public final class Installer {
    public static void install(Context context) {
        EventManager.init(context);
        DbManager.getInstance().init(context);
    }
}
