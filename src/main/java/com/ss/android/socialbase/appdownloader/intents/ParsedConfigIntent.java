package com.ss.android.socialbase.appdownloader.intents;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ss.android.socialbase.appdownloader.util.ConfigUtils;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

import org.json.JSONObject;

/**
 * 意图基于配置内容进行构建
 */
public class ParsedConfigIntent extends BaseAppIntent {
    /**
     * Holds the short setting keys and the separators that buildIntent uses.
     */
    static private short[] encodedStrings;

    static {
        encodedStrings = new short[] { 1772, 1261, 1255, 5756, 5744, 5644,
                5635, 515, 7550, 7911, 7914, 7027, 7037, 9525, 7814, 4935,
                4940, 4948, 4941, 4943, 4940, 4930, 4935, 4988, 4935, 4938,
                4945, 8034, 8047, 8052, 8025, 8040, 8039, 8043, 8035, 6458,
                6508, };
    }

    // 异或解码内置字符串
    static private String decode(int start, int end, int key) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(result);
    }

    /**
     * Goes into the extra named by the decoded name key.
     */
    private String name;

    /**
     * Fills the format pattern taken from the metadata URI; it is also the fallback path.
     */
    private String path;

    public ParsedConfigIntent(Context context, DownloadSettings downloadInfo,
                              String filePath, String name, String path) {
        super(context, downloadInfo, filePath);
        this.name = name;
        this.path = path;
    }

    @Override
    public Intent buildIntent() {

        // Every decoded value below uses this appkey. Each setting string is passed through
        // ConfigUtils.decodeValue first.
        String appkey = downloadInfo.getString(decode(0, 1, 1695));
        String action = ConfigUtils.decode(
                downloadInfo.getString(decode(1, 3, 1164)), appkey);
        String nameKey = ConfigUtils.decode(
                downloadInfo.getString(decode(3, 5, 5661)), appkey);
        String intKey = ConfigUtils.decode(
                downloadInfo.getString(decode(5, 7, 5741)), appkey);
        // The int setting must split into exactly two parts, a key and an integer. Otherwise the
        // result is null.
        if (TextUtils.isEmpty(intKey) || intKey.split(decode(7, 8, 559)).length != 2) {
            return null;
        }

        String[] intkv = intKey.split(decode(8, 9, 7506));
        String pathKey = ConfigUtils.decode(
                downloadInfo.getString(decode(9, 11, 7814)),
                appkey);
        String extraData = ConfigUtils.decode(
                downloadInfo.getString(decode(11, 13, 6930)),
                appkey);
        // The extra setting must also split into exactly one key and one value.
        if (TextUtils.isEmpty(extraData) || extraData.split(decode(13, 14, 9497)).length != 2) {
            return null;
        }

        String[] extrakv = extraData.split(decode(14, 15, 7850));
        String realPath = null;
        JSONObject metaData = downloadInfo
                .getJsonObject(decode(15, 27, 4899));
        if (metaData != null) {
            String uriString = metaData.optString(decode(27, 35, 7942));
            // The URI is treated as a format pattern only when it contains the marker. A pattern
            // that fails to format falls back to the raw path.
            if (!TextUtils.isEmpty(uriString)
                    && uriString.contains(decode(35, 37, 6431))) {
                try {
                    realPath = String.format(uriString, path);
                } catch (Throwable e) {
                    realPath = path;
                }
            } else { // just file path.
                realPath = path;
            }

            // 超过255个字符时只保留末尾部分
            if (realPath.length() > 255) {
                realPath = realPath.substring(realPath.length() - 255);
            }
        }

        Intent intent = new Intent(action);
        intent.putExtra(extrakv[0], extrakv[1]);
        intent.putExtra(nameKey, name);
        intent.putExtra(pathKey, realPath);
        // parseInt throws on a non-numeric second part, because the split check above tests only
        // the count.
        intent.putExtra(intkv[0], Integer.parseInt(intkv[1]));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }
}
