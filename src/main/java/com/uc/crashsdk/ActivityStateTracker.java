/*
 * Turns activity lifecycle callbacks into a per-activity state map in CrashNativeState and reports
 * foreground and emptiness changes to it. Resume and start record state 1, while create, pause and
 * stop record state 2, and destroy removes the activity. Every callback except destroy and
 * save-state publishes the activity name or an empty string through applyExtraData. The map
 * changes only when lifecycle auto-detection is on, under the map's monitor, and each change is
 * followed by a recount of the foreground flag.
 */
package com.uc.crashsdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.uc.crashsdk.a.LogUtil;

import java.util.Iterator;
import java.util.Map;

final class ActivityStateTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * The last foreground value reported, so onForegroundChanged fires only on a change.
     */
    private boolean foreground = false;
    /**
     * Starts false, so the first time the map becomes empty markStopped is called.
     */
    private boolean wasEmpty = false;

    @Override
    public final void onActivityResumed(Activity activity) {
        updateActivityState(activity, 1);
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        updateActivityState(activity, 2);
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        updateActivityState(activity, 2);
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // Destroy skips the extra-data update and rescans with state 2, since the removed activity
        // may have been the only one in state 1.
        if (CrashConfig.isAutoDetectLifeCycle()) {
            CrashNativeState.markHooked();
            synchronized (CrashNativeState.activityStates) {
                CrashNativeState.activityStates.remove(activity);
                refreshForegroundState(2);
            }
        }

    }

    @Override
    public final void onActivityStarted(Activity activity) {
        updateActivityState(activity, 1);
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        updateActivityState(activity, 2);
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    /**
     * Extra data is set on every call, even with auto-detection off; only state 1 names the
     * activity.
     */
    private void updateActivityState(Activity activity, int state) {
        if (1 == state) {
            CrashNativeState.extraData = activity.getComponentName().flattenToShortString();
        } else {
            CrashNativeState.extraData = "";
        }

        CrashNativeState.applyExtraData();
        if (CrashConfig.isAutoDetectLifeCycle()) {
            CrashNativeState.markHooked();
            synchronized (CrashNativeState.activityStates) {
                CrashNativeState.activityStates.put(activity, state);
                refreshForegroundState(state);
            }
        }

    }

    // The app counts as foreground if any tracked activity is in state 1
    private void refreshForegroundState(int lifecycleState) {
        // While isCrashing reports true, both flags stay untouched and only a log line is written.
        if (CrashSdkHelper.isCrashing()) {
            String message = decode(0, 46, 420);
            LogUtil.logInfo(decode(46, 54, 6081), message);
            return;
        }

        boolean inForeground = false;
        // A state 1 update needs no scan; otherwise the map is searched. Example: activity A
        // pauses (2) while B is still resumed (1), so the scan finds B and the app stays
        // foreground.
        if (1 == lifecycleState) {
            inForeground = true;
        }

        boolean isForeground;
        if (!inForeground) {
            isForeground = inForeground;
            Iterator iterator = CrashNativeState.activityStates.entrySet().iterator();

            do {
                if (!iterator.hasNext()) {
                    isForeground = inForeground;
                    break;
                }

                Object current = iterator.next();
                Object value = ((Map.Entry) current).getValue();
                if (value != null && 1 == (Integer) value) {
                    isForeground = true;
                    break;
                }
            } while(true);
        } else {
            isForeground = true;
        }

        if (this.foreground != isForeground) {
            CrashNativeState.onForegroundChanged(isForeground);
            this.foreground = isForeground;
        }

        // markStopped fires only on the step from non-empty to empty; going back to non-empty just
        // resets the flag.
        inForeground = CrashNativeState.activityStates.isEmpty();
        if (this.wasEmpty != inForeground) {
            if (inForeground) {
                CrashNativeState.markStopped();
            }

            this.wasEmpty = inForeground;
        }

    }

    // XOR-decodes the range [start, end) of ENC with the given mask
    private static String decode(int start, int end, int mask) {
        // The second argument is an exclusive end, so decode(46, 54, ...) yields 8 characters.
        StringBuilder result = new StringBuilder(end - start);
        for (int i = 0; i < end-start; i++) {
            result.append((char)(ENC[start+i] ^ mask));
        }
        return result.toString();
    }

    private static short[] ENC = {511, 488, 461, 450, 449, 487, 477, 455, 456, 449, 505, 388, 461, 451, 458, 459, 470, 449, 388, 471, 464, 453, 464, 449, 388, 455, 460, 453, 458, 451, 449, 388, 467, 460, 461, 456, 449, 388, 455, 470, 453, 471, 460, 461, 458, 451, 6050, 6067, 6048, 6066, 6057, 6066, 6053, 6058};
}
