/*
 * Keeps an id in a private SharedPreferences file, but prefers the engine's source key whenever
 * that key is set.
 */
package app.runtime.monitor.core.collect;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.runtime.GlobalState;

@SuppressWarnings("unused")
public final class PreferenceStore {

    private SharedPreferences prefs;
    private static short[] encodedChars = {5119, 5089, 5093, 5113, 6289, 1531, 1530, 1513, 1526, 1532, 1530, 1472, 1526, 1531, 6495, 1136, 1137, 1122, 1149, 1143, 1137, 1099, 1149, 1136};

    /**
     * 获取存储的id
     */
    public String getStoredId() {
        String c = GlobalState.getEngine().getSourceKey();
        // The stored preference is read only when the engine key is empty or equals a
        // one-character marker string. In every other case the engine key is returned and prefs is
        // never touched.
        if (TextUtils.isEmpty(c) || decode(4, 5, 6305).equals(c)) {
            return prefs.getString(decode(5, 14, 1439), decode(14, 15, 6511));
        }
        return c;
    }

    /**
     * The preference file name is decoded from the first four entries of encodedChars.
     * MODE_PRIVATE limits the file to this app.
     */
    public PreferenceStore(Context context) {
        prefs = context.getSharedPreferences(decode(0, 4, 5009), Context.MODE_PRIVATE);
    }

    /**
     * 存储到文件
     */
    public void storeId(String id) {
        // apply() commits to memory at once and writes the file in the background, so a failed
        // disk write is not reported to the caller.
        prefs.edit().putString(decode(15, 24, 1044), id).apply();
    }

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }
}
