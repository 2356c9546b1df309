package mediation.sdk.core.util;

import com.bytedance.msdk.adapter.util.ThreadHelper;

/**
 * The first step of init: starts the ROM property lookups off the calling thread, so the values
 * RomUtils caches are ready before the device info is collected.
 */
public class StartupTask {

    public static void run() {
        ThreadHelper.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                RomUtils.getRomName();
            }
        });
    }
}
