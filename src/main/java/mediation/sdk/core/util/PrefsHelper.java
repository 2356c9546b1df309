/*
 * Writes a fixed decoded string value under a decoded key in each of two private SharedPreferences
 * files. The value is stored with a synchronous commit, and nothing else in those files is
 * removed.
 */
package mediation.sdk.core.util;

import android.content.Context;

public class PrefsHelper {

    private static short[] encodedStrings = {1511, 1511, 1484, 1534, 1526, 1527, 1530, 1522, 1511, 1530, 1532, 1533, 1484, 1507, 1507, 1526, 1484, 1530, 1533, 1525, 1532, 3622, 3622, 3597, 3637, 3616, 3645, 3647, 3645, 3616, 3639, 3597, 3617, 3638, 3641, 3597, 3620, 3639, 3616, 3617, 3643, 3645, 3644, 9699, 9726, 9700, 9726, 9696, 9726, 9696, 1922, 1939, 1948, 1941, 1950, 1943, 1965, 1937, 1949, 1951, 2012, 1936, 1931, 1926, 1943, 1942, 2012, 1922, 1939, 1948, 1941, 1950, 1943, 1965, 1926, 1926, 1965, 1951, 1943, 1942, 1947, 1939, 1926, 1947, 1949, 1948, 1965, 1922, 1922, 1943, 1965, 1947, 1948, 1940, 1949, 9352, 9352, 9379, 9371, 9358, 9363, 9361, 9363, 9358, 9369, 9379, 9359, 9368, 9367, 9379, 9354, 9369, 9358, 9359, 9365, 9363, 9362, 7587, 7614, 7588, 7614, 7584, 7614, 7584};

    public static void clearPrefs(Context context) {
        try {
            // The two files are written one after another, so an exception in the first skips the
            // second.
            context.getSharedPreferences(decodeString(0, 21, 1427), Context.MODE_PRIVATE).edit().putString(decodeString(21, 43, 3666), decodeString(43, 50, 9680)).commit();
            context.getSharedPreferences(decodeString(50, 95, 2034), Context.MODE_PRIVATE).edit().putString(decodeString(95, 117, 9468), decodeString(117, 124, 7568)).commit();
        } catch (Throwable t) {
        }
    }

    /**
     * Decodes the slice from start to end of encodedStrings by XORing each short with key.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
