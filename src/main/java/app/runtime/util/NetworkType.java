package app.runtime.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import app.runtime.GlobalState;
import app.runtime.internal.base.util.DebugLog;

/**
 * The type of the network the device is connected on, read from the connectivity service of the
 * monitor's app context; no connection (or no context yet) counts as neither type.
 */
public final class NetworkType {

    public static boolean isWifi() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobile() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Subtype name of the connected network, such as LTE; empty when it has none.
     */
    public static String getSubtype() {
        NetworkInfo info = getActiveNetwork();
        return info == null || info.getSubtypeName() == null ? "" : info.getSubtypeName();
    }

    /**
     * Whether the subtype name is one the system knows, not empty and not its unknown type.
     */
    public static boolean isKnownSubtype(String subtype) {
        return !TextUtils.isEmpty(subtype) && !"UNKNOWN".equalsIgnoreCase(subtype);
    }

    private static NetworkInfo getActiveNetwork() {
        try {
            Context context = GlobalState.getAppContext();
            ConnectivityManager cm = context == null ? null
                    : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected() ? info : null;
        } catch (Throwable e) {
            DebugLog.logWarn(e);
            return null;
        }
    }
}
