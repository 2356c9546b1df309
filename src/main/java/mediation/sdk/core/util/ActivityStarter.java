/*
 * Wraps a call to Context.startActivity so that a missing context or intent, or any Throwable
 * thrown by the launch, never reaches the caller; the outcome is reported through the optional
 * StartCallback instead.
 */
package mediation.sdk.core.util;

import android.content.Context;
import android.content.Intent;

public class ActivityStarter {

    public interface StartCallback {

        void startActivitySuccess();

        void startActivityFail(Throwable throwable);

    }

    /**
     * Does nothing and calls no callback when context or intent is null; a null callback only
     * suppresses the reports.
     */
    public static void startActivitySafely(Context context, Intent intent, StartCallback callback) {
        if (context != null && intent != null) {
            try {
                context.startActivity(intent);
                if (callback != null) {
                    callback.startActivitySuccess();
                }
            } catch (Throwable throwable) {
                if (callback != null) {
                    callback.startActivityFail(throwable);
                }
            }
        }
    }

}
