package sdk.core.monitor.crash.preload;

import android.content.Context;

import app.runtime.monitor.core.collect.CacheManager;
import app.runtime.monitor.core.collect.ThreadProvider;
import app.timer.TaskScheduler;

/**
 * Background work run once after init: the stored records are cleaned up and resent, and the
 * scheduled tasks are started on the monitor's thread.
 */
public final class PreloadHelper {
    public static void preload(Context context) {
        new CacheManager(context).execute(true);
        TaskScheduler.create(ThreadProvider.getHandler(), context).runAll();
    }
}
