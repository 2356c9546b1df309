/*
 * Forwards download-monitor events to the ad event reporter. Each callback turns the download id
 * into a DownloadInfo, using the downloader bound to the held context, and then into an ad record.
 * If either lookup returns null, the event is dropped without a report. onEvent passes its JSON
 * through unchanged. onExtraEvent enriches the JSON for one event key and then sends every key
 * through the parameter-style report call.
 */
package com.ss.android.downloadlib.callback;

import android.content.Context;

import com.ss.android.downloadad.api.model.AdDownloadRecord;
import com.ss.android.downloadlib.AdDownloadHelper;
import com.ss.android.downloadlib.addownload.DownloadConfigHolder;
import com.ss.android.downloadlib.addownload.model.AdModelLoader;
import com.ss.android.downloadlib.database.AdEventReporter;
import com.ss.android.downloadlib.util.CommonUtils;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.monitor.DownloadEventListener;

import org.json.JSONObject;

public class DownloadEventForwarder implements DownloadEventListener {
    /**
     * Read by decode in two slices, 0–19 and 19–27, each with its own key, so these boundaries
     * must be kept if entries are added or removed.
     */
    private static short[] ENCODED = {2951, 2944, 2973, 2970, 2959, 2946, 2946, 2993, 2968, 2951, 2955, 2969, 2993,
            2972, 2955, 2973, 2971, 2946, 2970, 6529, 6531, 6536, 6537, 6528, 6579, 6533, 6536};

    @Override
    public void onEvent(int downloadId, String eventKey, JSONObject lubanJob) {
        Context context = DownloadConfigHolder.getContext();
        DownloadInfo downloadInfo = Downloader.getInstance(context).getDownloadInfo(downloadId);
        if (downloadInfo == null) {
            return;
        }
        AdDownloadRecord record = AdModelLoader.getInstance().findByDownloadInfo(downloadInfo);
        if(record == null){
            return;
        }
        AdEventReporter.getInstance().sendEventWithJson(eventKey, lubanJob, record);
    }

    @Override
    public void onExtraEvent(int downloadId, String eventKey, JSONObject jsonObject) {
        Context context = DownloadConfigHolder.getContext();
        DownloadInfo downloadInfo = Downloader.getInstance(context).getDownloadInfo(downloadId);
        if (downloadInfo == null) {
            return;
        }
        AdDownloadRecord record = AdModelLoader.getInstance().findByDownloadInfo(downloadInfo);
        if(record == null){
            return;
        }
        // Only the key decoded from slice 0–19 gets extra fields; every other key is forwarded
        // with the JSON exactly as received.
        if(decode(0, 19, 3054).equals(eventKey)){
            // The wrapped object replaces the parameter, so the download fields and the ad id
            // below are written into the object that is sent.
            jsonObject = CommonUtils.wrapJson(jsonObject);
            AdDownloadHelper.fillDownloadInfo(jsonObject, downloadInfo);
            CommonUtils.putJsonSafely(jsonObject, decode(19, 27, 6636), Long.valueOf(record.getAdId()));
        }
        AdEventReporter.getInstance().sendEventWithJsonParams(eventKey, jsonObject, record);
    }

    //按区间截取并异或还原字符串
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }
}
