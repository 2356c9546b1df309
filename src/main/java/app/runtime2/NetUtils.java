/*
 * Reports whether any network known to the system is connected or connecting, looking up the
 * system service by a name decoded from an XOR table; any failure yields false.
 */
package app.runtime2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetUtils {

    /**
     * Returns true on the first network whose state is CONNECTED or CONNECTING; a null manager, a
     * null array, no matching entry, or any Throwable (logged under a decoded tag) all end in
     * false.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(decodeString(0, 12, 9374));
            if (connectivityManager == null) {
                return false;
            }
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo anInfo : info) {
                    if (anInfo.getState() == NetworkInfo.State.CONNECTED || anInfo.getState() == NetworkInfo.State.CONNECTING) {
                        return true;
                    }
                }
            }
        } catch (Throwable ex) {
            Log.e(decodeString(12, 19, 5855), ex.toString());
        }

        return false;
    }

    private static short[] ENCODED_TABLE = {9469, 9457, 9456, 9456, 9467, 9469, 9450, 9463, 9448, 9463, 9450, 9447, 5814, 5816, 5809, 5808, 5805, 5818, 5819};

    /**
     * Builds each char by XORing the table entry at start + i with xorKey over the half-open range
     * [start, end), so (0, 12, k) gives a 12-char string.
     */
    private static String decodeString(int start, int end, int xorKey) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; ++i) {
            result[i] = (char) (ENCODED_TABLE[start + i] ^ xorKey);
        }
        return new String(result);
    }
}
