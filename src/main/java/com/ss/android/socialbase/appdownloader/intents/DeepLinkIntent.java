package com.ss.android.socialbase.appdownloader.intents;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.socialbase.appdownloader.util.ConfigUtils;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds a view-style intent whose URI is a configured prefix followed by a query made of two
 * configured pairs plus the file path.
 */
public class DeepLinkIntent extends BaseAppIntent {

    @Override
    public Intent buildIntent() {
        String configKey = downloadInfo.getString(decode(3, 4, 198));
        String firstParam = ConfigUtils.decode(downloadInfo.getString(decode(4, 6, 522)), configKey);

        // Each pair must split into exactly two parts or no intent is made, which guards the [0]
        // and [1] reads below. A pair with an empty right side splits to one element, because
        // String.split drops trailing empty strings.
        if (TextUtils.isEmpty(firstParam) || firstParam.split(decode(6, 7, 7699)).length != 2)
            return null;

        String secondParam = ConfigUtils.decode(downloadInfo.getString(decode(7, 9, 6955)), configKey);

        if (TextUtils.isEmpty(secondParam) || secondParam.split(decode(9, 10, 6287)).length != 2)
            return null;

        String[] params1 = firstParam.split(decode(10, 11, 940));
        String[] params2 = secondParam.split(decode(11, 12, 2107));
        String filePathKey = ConfigUtils.decode(downloadInfo.getString(decode(12, 14, 361)), configKey);
        String uriPrefix = ConfigUtils.decode(downloadInfo.getString(decode(14, 16, 2284)), configKey);
        String action = ConfigUtils.decode(downloadInfo.getString(decode(16, 18, 9474)), configKey);

        // HashMap gives no parameter order, and equal keys collapse, so a pair key equal to
        // filePathKey is overwritten by the file path.
        Map<String, String> deepLinkMap = new HashMap<>();
        deepLinkMap.put(params1[0], params1[1]);
        deepLinkMap.put(params2[0], params2[1]);
        deepLinkMap.put(filePathKey, filePath);
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setData(Uri.parse(uriPrefix + buildQuery(deepLinkMap)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * Keys go in raw and only values are URL-encoded, with the one-argument encoder using the
     * platform default charset. A null map gives "".
     */
    public static String buildQuery(Map<String, String> map) {
        if (map == null) {
            return "";
        }
        StringBuffer s = new StringBuffer();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            s.append(entry.getKey()).append(decode(0, 1, 3824)).append(URLEncoder.encode(entry.getValue()));
            s.append(decode(1, 2, 4308));
        }
        String str = s.toString();
        // Drops the separator left after the last entry; the check and the cut are both one
        // character. An empty map leaves "" unchanged.
        if (str.endsWith(decode(2, 3, 3781))) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    public DeepLinkIntent(Context context, DownloadSettings downloadSettings, String filePath) {
        super(context, downloadSettings, filePath);
    }

    private static short[] encodedChars = {3789, 4338, 3811, 181, 616, 616, 7743, 6985, 6984, 6307, 896, 2071, 267, 269, 2190, 2185, 9568, 9572};

    // XORs the slice [from, to) of encodedChars with key
    private static String decode(int from, int to, int key) {
        StringBuilder sb=new StringBuilder(to-from);
        for(int i=0;i<(to-from);i++){
            sb.append((char)(encodedChars[from+i]^key));
        }
        return sb.toString();
    }
}
