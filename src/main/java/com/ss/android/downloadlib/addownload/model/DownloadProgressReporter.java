/*
 * Sends a progress event for one ad download when its progress has moved by more than a configured
 * amount. reportRangeDownloadProgress reads a switch and a threshold from the settings for the
 * record's download type. If both pass, it builds a JSON object with the increase, the current
 * position and a fixed 1, and sends it through AdEventReporter. The class keeps no per-download
 * state, so callers pass both the previous and the current positions.
 */
package com.ss.android.downloadlib.addownload.model;

import com.ss.android.downloadad.api.model.AdDownloadRecord;
import com.ss.android.downloadlib.database.AdEventReporter;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责将下载进度增量通过事件上报。
 *
 * <p>上报条件：
 * <ol>
 *   <li>设置中的开关不为 0</li>
 *   <li>startPos 大于 0，且进度增量（endPos - startPos）超过设置中的阈值（默认 500）</li>
 * </ol>
 */
public class DownloadProgressReporter {

    /** 编码后的字符串表。 */
    private static short[] encodedStrings = {
            2274, 2293, 2272, 2303, 2274, 2276, 2255, 2289, 2272, 2297, 2255, 2296, 2297, 2298,
            2289, 2291, 2299, 5430, 5437, 5424, 5430, 5438, 5386, 5428, 5413, 5436, 5386, 5437,
            5436, 5439, 5428, 5430, 5438, 5386, 5411, 5424, 5415, 5414, 5436, 5434, 5435, 5386,
            5430, 5434, 5425, 5424, 5386, 5425, 5436, 5427, 5427, 785, 770, 789,

            788, 782, 776, 777, 824, 772, 776, 771, 770, 824, 771,
            782, 769, 769, 4895, 4888, 4869, 4866, 4887, 4890, 4890, 4883, 4882,
            4905, 4864, 4883, 4868, 4869, 4895, 4889, 4888, 4905, 4885, 4889, 4882,
            4883, 6636, 6637, 6638, 6629, 6631, 6639, 6619, 6640, 6653, 6644,
            6625, 1044, 1029, 1052, 1066, 1053, 1052, 1055, 1044, 1046, 1054
    };

    // -------------------------------------------------------------------
    //  单例
    // -------------------------------------------------------------------

    private static volatile DownloadProgressReporter instance;

    public static DownloadProgressReporter getInstance() {
        if (instance == null) {
            // Double-checked locking on ConfigInfo's class object; the volatile field lets a
            // thread that skips the lock see a fully built instance.
            synchronized (ConfigInfo.class) {
                if (instance == null) {
                    instance = new DownloadProgressReporter();
                }
            }
        }
        return instance;
    }

    private DownloadProgressReporter() {
    }

    // -------------------------------------------------------------------
    //  核心方法
    // -------------------------------------------------------------------

    /**
     * 满足上报条件时，将进度增量与当前进度通过事件上报。
     *
     * @param startPos      上次的进度
     * @param endPos        当前进度
     * @param downloadModel 对应的下载模型（null 时跳过）
     */
    public void reportRangeDownloadProgress(int startPos, int endPos, AdDownloadRecord downloadModel) {
        // 下载模型为空时跳过
        if (downloadModel == null) {
            return;
        }

        // Settings are looked up by the record's download type, not by a download id.
        DownloadSettings downloadSettings =
                DownloadSettings.forId(downloadModel.getDownloadType());
        // 设置中的开关为 0 时不上报
        int isReportEnabled = downloadSettings.getIntOr(decodeString(0, 17, 2192), 0);
        if (isReportEnabled == 0) {
            return;
        }

        // 增量 = 当前进度 - 上次进度
        int deltaSize = endPos - startPos;

        // 仅在 startPos > 0 且增量超过阈值（默认 500）时上报
        int minIncreasedSize = downloadSettings.getIntOr(decodeString(17, 51, 5461), 500);
        // With the default threshold of 500, start 1000 and end 2000 give 1000 and are sent, while
        // start 1000 and end 1400 give 400 and are not; a start of 0 is never sent.
        if (startPos > 0 && deltaSize > minIncreasedSize) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(decodeString(51, 68, 871), deltaSize);
                jsonObject.put(decodeString(68, 90, 4982), endPos);
                jsonObject.put(decodeString(90, 101, 6532), 1);
            } catch (JSONException e) {
                // If a put fails, the event is still sent with the fields added so far.
                e.printStackTrace();
            }

            AdEventReporter.getInstance().sendEventWithJsonParams(
                    decodeString(101, 111, 1141),
                    jsonObject,
                    downloadModel);
        }
    }

    // -------------------------------------------------------------------
    //  解码工具
    // -------------------------------------------------------------------

    private static String decodeString(int from, int to, int i) {
        // Returns to minus from characters, each the key XORed with the table entry at from plus
        // its offset.
        char[] cArr = new char[to - from];
        for (int i2 = 0; i2 < to - from; i2++) {
            cArr[i2] = (char) (i ^ encodedStrings[i2 + from]);
        }
        return new String(cArr);
    }
}
