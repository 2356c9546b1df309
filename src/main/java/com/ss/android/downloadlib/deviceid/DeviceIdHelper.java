/*
 * Produces a hex string from a Settings.Secure value encrypted with DeviceIdCipher.
 * getEncryptedDeviceId fetches the value through getAndroidId, which reads it with the context
 * held by DownloadConfigHolder. It then encrypts the value with a key decoded from the shared
 * table and hex-encodes the bytes through ByteEncoder. The setting name, the fallback value and
 * the key all come from decodeString, which XORs slices of one static table.
 */
package com.ss.android.downloadlib.deviceid;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.ss.android.downloadlib.addownload.DownloadConfigHolder;

public class DeviceIdHelper {

    private static short[] encoded = {7900, 7893, 7844, 6560, 6575, 6565, 6579, 6574, 6568, 6565, 6558, 6568, 6565, 9574, 9575, 9594, 9573, 9577, 9572};

    public static String getEncryptedDeviceId(Context context) {
        try {
            // Any exception from reading, encrypting or encoding makes the method return null
            // instead of a hex string.
            byte[] dl = DeviceIdCipher.encrypt(getAndroidId(), decodeString(0, 3, 7825));

            return toHexString(dl);
        } catch (Exception e) {
            return null;
        }
    }

    public static String readAndroidId(Context context) {
        String string = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();

            // The setting name comes from table slice 3 to 13 decoded with 6593; a failed lookup
            // is logged and leaves string null.
            string = Settings.Secure.getString(contentResolver, decodeString(3, 13, 6593));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both null and empty results take the fallback from slice 13 to 19, which is always six
        // characters, so this method never returns null or empty.
        if (TextUtils.isEmpty(string)) {
            string = decodeString(13, 19, 9480);
        }

        return string;
    }

    public static String getAndroidId() {

        Context context = DownloadConfigHolder.getContext();

        return readAndroidId(context);
    }

    public static String toHexString(byte[] b) {
        return ByteEncoder.encode(b);
    }

    // Decodes an XOR-masked string from the table.
    private static String decodeString(int sIndex, int eIndex, int key) {

        // Output length is eIndex minus sIndex, so slice 0 to 3 yields three characters; an index
        // past the table throws, which getEncryptedDeviceId turns into null.
        char[] result = new char[eIndex - sIndex];

        for (int index = 0; index < eIndex - sIndex; ++index) {

            result[index] = (char) (encoded[sIndex + index] ^ key);
        }

        return new String(result);
    }

}
