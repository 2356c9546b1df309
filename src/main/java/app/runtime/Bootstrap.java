/*
 * Starts the runtime once per process. Init validates its arguments, resolves an application-level
 * context and skips devices flagged by DeviceInfo. It then sets up GlobalState and Installer and
 * optionally attaches a CrashReporter. Activity tracking, preloading and an optional AnrReporter
 * are posted to the ThreadProvider handler. The shorter init overloads forward to the six-argument
 * form, while addExtras and setListener write into the shared Registry.
 */
package app.runtime;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import anr.monitor.AnrReporter;
import app.crash.handler.CrashHandler;
import app.crash.handler.CrashReporter;
import sdk.core.monitor.crash.preload.PreloadHelper;
import app.runtime.internal.base.util.DeviceInfo;
import sdk.core.monitor.crash.lifecycle.ActivityTracker;
import app.runtime.monitor.core.collect.ThreadProvider;
import sdk.core.monitor.crash.runtime.install.Installer;

import java.util.Map;

public final class Bootstrap {
    /**
     * Set only after synchronous setup completes. An argument error or a skipped device leaves it
     * false, so a later call runs again.
     */
    private static boolean initialized;

    public static synchronized void init(@NonNull final Context context, @NonNull InitConfig config, boolean iSource, boolean iBindAdv, boolean iSetAdvId, final boolean startAnr) {
        // This check comes before validation, so once setup has run, null arguments are no longer
        // rejected.
        if (initialized) return;
        if (context == null) {
            throw new IllegalArgumentException(decode(24,49,7868));
        }
        if (config == null) {
            throw new IllegalArgumentException(decode(0,24,1547));
        }
        Context ctx ;
        // An Application is kept as is, and any other context is replaced by its application
        // context.
        if (context instanceof Application){
            ctx = context;
        }else {
            ctx = context.getApplicationContext();
        }
        // Returns before initialized is set, so every later call repeats this check.
        if (DeviceInfo.shouldSkip(ctx)) {
            return;
        }
        GlobalState.init(ctx, config);
        Installer.install(ctx);
        // iBindAdv alone only fetches the CrashHandler singleton. Only iSource installs a
        // callback.
        if (iSource || iBindAdv) {
            CrashHandler collector = CrashHandler.getInstance();
            if (iSource) {
                collector.setCallback(new CrashReporter(ctx));
            }
        }
        initialized = true;
        final Context capturedContext = ctx;
        // The posted work runs on the handler's thread after init has returned and released the
        // class lock.
        ThreadProvider.getHandler().post(new Runnable() {
            @Override
            public void run() {
                ActivityTracker.getInstance().attach(capturedContext);
                PreloadHelper.preload(capturedContext);
                if (startAnr) {
                    new AnrReporter(capturedContext).start();
                }
            }
        });
    }
    /**
     * Uses iSource for both of the first two flags, for example (ctx,cfg,true,false,true) becomes
     * (ctx,cfg,true,true,false,true).
     */
    public static synchronized void init(@NonNull final Context context, @NonNull InitConfig config, boolean iSource, boolean startAnr, boolean anr) {
        init(context,config,iSource,iSource,startAnr,anr);
    }

    public static void addExtras(Map<? extends String, ? extends String> extras) {
        // Null or empty maps are ignored. Otherwise the entries are merged, and a repeated key
        // replaces the earlier value.
        if (extras == null || extras.isEmpty()) return;
        GlobalState.getRegistry().addExtras(extras);
    }

    public static void setListener(ExtrasListener listener) {
        GlobalState.getRegistry().setListener(listener);
    }

    public static synchronized void init(@NonNull final Context context, @NonNull InitConfig config, boolean bindAdv, boolean startAnr) {
        // Two hops reach the six-argument form: (ctx,cfg,b,s) becomes (ctx,cfg,b,false,s) and then
        // (ctx,cfg,b,b,false,s), so startAnr ends up as the ANR switch.
        init(context, config, bindAdv, false, startAnr);
    }
    private static short[] encodedStrings = {1659,1642,1657,1642,1638,1656,1579,1638,1662,1656,1663,1579,1641,1646,1579,1637,1636,1663,1579,1637,1662,1639,1639,1573,7903,7891,7890,7880,7897,7876,7880,7836,7889,7881,7887,7880,7836,7902,7897,7836,7890,7891,7880,7836,7890,7881,7888,7888,7826,};

    // Each stored value in [start, end) is XOR-ed with the key.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for	(int	i	=	0;	i	<	end	-	start;	i++)	{
            chars[i]	= (char) (encodedStrings[start	+	i] ^ key);
        }
        return new String(chars);
	}
}
