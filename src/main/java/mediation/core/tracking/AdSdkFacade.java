package mediation.core.tracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The tracking's entry: started once with its params, it keeps an install id per app id and the
 * device id from the params' provider, and tells the callbacks once they are known.
 */
public class AdSdkFacade {
    private static final String PREFS = "mediation_tracking";
    private static final List<ConfigCallback> configCallbacks = new CopyOnWriteArrayList<>();
    private static final List<IdCallback> idCallbacks = new CopyOnWriteArrayList<>();
    private static final Map<String, Object> extraParams = new HashMap<>();
    private static volatile String appId;
    private static volatile String deviceId;

    public static synchronized void init(Context context, RequestParams params) {
        if (context == null || params == null) {
            return;
        }
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String installId = prefs.getString(params.appId, null);
        if (TextUtils.isEmpty(installId)) {
            installId = UUID.randomUUID().toString();
            prefs.edit().putString(params.appId, installId).apply();
        }
        appId = installId;
        deviceId = params.deviceInfoProvider == null ? null : params.deviceInfoProvider.provideId();
        for (ConfigCallback callback : configCallbacks) {
            callback.onIdsLoaded(appId, deviceId, null);
        }
        if (!TextUtils.isEmpty(deviceId)) {
            for (IdCallback callback : idCallbacks) {
                callback.onIdReceived(new IdCallback.IdResult(deviceId));
            }
        }
    }

    public static String getAppId() {
        return appId;
    }

    public static void setExtraParams(Map<String, Object> params) {
        if (params != null) {
            synchronized (extraParams) {
                extraParams.putAll(params);
            }
        }
    }

    public static void addConfigCallback(ConfigCallback callback) {
        if (callback == null) {
            return;
        }
        configCallbacks.add(callback);
        if (!TextUtils.isEmpty(appId)) {
            callback.onIdsLoaded(appId, deviceId, null);
        }
    }

    public static void addIdCallback(IdCallback callback) {
        if (callback == null) {
            return;
        }
        idCallbacks.add(callback);
        if (!TextUtils.isEmpty(deviceId)) {
            callback.onIdReceived(new IdCallback.IdResult(deviceId));
        }
    }
}
