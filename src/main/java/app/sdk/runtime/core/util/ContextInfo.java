package app.sdk.runtime.core.util;

import android.content.Context;

import org.json.JSONObject;

import app.runtime.internal.base.util.DebugLog;

/**
 * Process details added to a crash report.
 */
public final class ContextInfo {
    public static void putInfo(Context context, JSONObject data) {
        try {
            data.put("pid", android.os.Process.myPid());
            data.put("tid", android.os.Process.myTid());
            data.put("uid", android.os.Process.myUid());
        } catch (Throwable e) {
            DebugLog.logWarn(e);
        }
    }
}
