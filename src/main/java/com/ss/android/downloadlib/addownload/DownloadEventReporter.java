/*
 * Implements ReserveWifiStatusListener. onStatusChanged finds the ad record that matches the given
 * DownloadInfo, puts both int arguments into a JSON object under two decoded keys, and sends it
 * through AdEventReporter under a decoded event name.
 */
package com.ss.android.downloadlib.addownload;

import com.ss.android.downloadad.api.model.AdDownloadRecord;
import com.ss.android.downloadlib.addownload.model.AdModelLoader;
import com.ss.android.downloadlib.database.AdEventReporter;
import com.ss.android.socialbase.downloader.downloader.ReserveWifiStatusListener;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadEventReporter implements ReserveWifiStatusListener {

    private static short[] encodedStrings = {4912, 4903, 4913, 4903, 4912, 4916, 4903, 4893, 4917, 4907, 4900, 4907, 4893, 4913, 4909, 4919, 4912, 4897, 4903, 1329, 1318, 1328, 1318, 1329, 1333, 1318, 1308, 1332, 1322, 1317, 1322, 1308, 1328, 1335, 1314, 1335, 1334, 1328, 1131, 1146, 1134, 1128, 1150, 1092, 1129, 1150, 1128, 1150, 1129, 1133, 1150, 1092, 1132, 1138, 1149, 1138};

    @Override
    public void onStatusChanged(DownloadInfo downloadInfo, int firstValue, int secondValue) {
        AdDownloadRecord record = AdModelLoader.getInstance().findByDownloadInfo(downloadInfo);
        JSONObject jsonObject = new JSONObject();
        try {
            // The arguments are stored crosswise: secondValue under the first key and firstValue
            // under the second.
            jsonObject.putOpt(decodeString(0, 19, 4930), Integer.valueOf(secondValue));
            jsonObject.putOpt(decodeString(19, 38, 1347), Integer.valueOf(firstValue));
        } catch (JSONException e) {
            // If building the JSON fails, the keys not yet written are simply missing and the
            // event is still sent below.
            e.printStackTrace();
        }
        // The looked-up record is passed on as returned, without any null check here.
        AdEventReporter.getInstance().sendEventWithJson(decodeString(38, 56, 1051), jsonObject, record);
    }

    // XOR-decodes the slice [start, end) of encodedStrings with the given key.
    private static String decodeString(int start, int end, int key) {
        // Requires 0 <= start <= end <= encodedStrings.length; each output char is the slice
        // element XORed with key.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }
}
