/*
 * Turns a URL and a name into an integer download id. Both are formatted into one string, its MD5
 * is taken through DownloadUtils, and the hash code of that MD5 string is returned.
 */
package com.ss.android.socialbase.downloader.impls;

import android.text.TextUtils;

import com.ss.android.socialbase.downloader.downloader.DownloadIdGenerator;
import com.ss.android.socialbase.downloader.format.DownloadUtils;

public class TaskKeyHasher implements DownloadIdGenerator {
    @Override
    public int generateId(String url, String name) {
        // The result is 0 when either input is null or empty, or when the MD5 string comes back
        // empty.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(name)) {
            // String.format fills the decoded pattern with url first, then name, so swapping them
            // changes the id.
            String hash = DownloadUtils.computeMd5(String.format(decodeString(0, 5, 1427), url, name));
            if (TextUtils.isEmpty(hash)) {
                return 0;
            }
            return hash.hashCode();
        }
        return 0;
    }

    private static String decodeString(int i, int i2, int i3) {
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encodedStrings[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    private static short[] encodedStrings = {(short) 1462, (short) 1504, (short) 1484, (short) 1462, (short) 1504};
}
