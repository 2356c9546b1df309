/*
 * Runs the compliance check for a download and decides whether a compliance dialog opens or the
 * download carries on. handleDownload reads an id from the model's log extra JSON and looks for a
 * ComplianceInfo in ComplianceInfoCache. On a miss it builds query parameters from that id and the
 * package name, then sends a request through the download depend. parseCompliance turns the reply
 * into a ComplianceInfo, caches it and starts the thumbnail load. A positive result opens the
 * dialog through TTDelegateActivity, and a negative one resumes the download through
 * continueDownload. isWebUrlBlocked separately tests an ad's deeplink web URL against a pattern
 * from settings.
 */
package com.ss.android.downloadlib.addownload.compliance;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.ss.android.download.api.config.DownloadCallback;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.downloadlib.addownload.AdDownloadController2;
import com.ss.android.downloadlib.addownload.DownloadConfigHolder;
import com.ss.android.downloadlib.addownload.model.AdModelLoader;
import com.ss.android.downloadlib.addownload.model.ComplianceInfo;
import com.ss.android.downloadlib.addownload.model.DownloadEntry;
import com.ss.android.downloadlib.DownloadTaskManager;
import com.ss.android.downloadlib.error.ErrorReporter;
import com.ss.android.downloadlib.util.CommonUtils;
import com.ss.android.downloadlib.util.TaskChain;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComplianceHelper {

    private static short[] encodedStrings = {};

    /**
     * The instance is created only when getInstance first touches this holder, and class
     * initialisation guarantees it is created just once.
     */
    private static class ComplianceHolder {
        private static ComplianceHelper instance = new ComplianceHelper();
    }

    private ComplianceHelper() {

    }

    public static ComplianceHelper getInstance() {
        return ComplianceHelper.ComplianceHolder.instance;
    }

    private SoftReference<Activity> activityRef;

    /**
     * Calls TTDelegateActivity.startComplianceDialog with the given key; handleDownload calls this
     * once the info is cached or a request has succeeded.
     */
    public void dismissDelegateActivity(long complianceId) {
        TTDelegateActivity.startComplianceDialog(complianceId);
    }

    /**
     * Returns true when compliance handling takes over the download, because cached info was found
     * or because a request was started. It returns false only when neither a positive log id nor a
     * package name is available to query with.
     */
    public boolean handleDownload(@NonNull DownloadEntry downloadEntry) {
        // Stays 0 when the log extra is empty, cannot be parsed or lacks the field. A value of 0
        // or below is left out of the query parameters, but the cache lookup still tries it before
        // the download id.
        long logId = 0;
        if (!TextUtils.isEmpty(downloadEntry.model.getLogExtra())) {
            try {
                logId = CommonUtils.getJsonLong(new JSONObject(downloadEntry.model.getLogExtra()), decode(278, 288, 3186));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A missing or non-positive id is reported as status 3 but does not stop the flow,
            // since the package name can still drive the query.
            if (logId <= 0) {
                ComplianceEventLogger.sendStatusEvent(3, downloadEntry);
            }
        } else {
            // An empty log extra is reported both as status 9 and as an error, and the flow then
            // goes on with logId 0.
            ComplianceEventLogger.sendStatusEvent(9, downloadEntry);
            ErrorReporter.getInstance().reportError(decode(288, 319,
                    3317));
        }


        long downloadId = downloadEntry.downloadId;
        // Tries logId as the key first, then the download id.
        ComplianceInfo info = ComplianceInfoCache.getInstance().getInfoOrFallback(logId, downloadId);
        if (info != null) {
            // With info already cached, no request is made: the thumbnail is requested, which is
            // served at once if the bitmap is cached, and the dialog is started.
            ThumbnailCache.getInstance().loadThumbnail(info.getKey(), downloadId, info.thumbnailUrl);
            dismissDelegateActivity(info.getKey());
            ComplianceEventLogger.sendEvent(decode(319, 341, 7409), downloadEntry);
            return true;
        } else {
            // Copied into a final local so that the anonymous steps below can capture it.
            final long complianceId = logId;
            StringBuilder paramsBuilder = new StringBuilder();
            if (logId > 0) {
                paramsBuilder.append(decode(341, 352, 1918)).append(logId);
            }
            if (!TextUtils.isEmpty(downloadEntry.model.getPackageName())) {
                if (paramsBuilder.length() > 0) {
                    // The separator is added only when the id parameter was appended first, so a
                    // lone package name has no leading separator.
                    paramsBuilder.append(decode(352, 353, 3286));
                }
                paramsBuilder.append(decode(353, 366, 8254)).append(downloadEntry.model.getPackageName());
            }
            String param = "";
            if (paramsBuilder.length() > 0) {
                // The decoded prefix is placed before the joined parameters to form the input
                // string of the request step.
                param = decode(366, 421, 2649) + paramsBuilder.toString();
            } else {
                // With nothing to query by, status 6 is sent, and false tells the caller to handle
                // the download itself.
                ComplianceEventLogger.sendStatusEvent(6, downloadEntry);
                return false;
            }
            TaskChain.start(new TaskChain.ChainStep<String, Boolean>() {
                private static short[] encodedStrings = {};

                @Override
                public Boolean apply(String input) {
                    // The one-element array lets the callback, inside its own anonymous class,
                    // write the outcome that this step returns.
                    final boolean[] result = {false};
                    HashMap<String, Object> extra = new HashMap<>();
                    DownloadConfigHolder.getDownloadDepend().request(decode(0, 3, 4726), input, extra, new DownloadCallback() {
                        @Override
                        public void onSuccess(String data) {
                            // True only when the reply held a non-empty data object that was
                            // parsed and cached.
                            result[0] = parseCompliance(complianceId, downloadId, data);
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            // A failed request is reported as status 2 and counts as a negative
                            // result, so the next step resumes the download.
                            ComplianceEventLogger.sendStatusEventById(2, downloadId);
                            result[0] = false;
                        }
                    });
                    return result[0];
                }

                private static String decode(int start, int end, int key) {
                    // The table came empty in the first commit: a slice it does not hold reads as "".
                    if (end > encodedStrings.length) return "";
                    char[] chars = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        chars[i] = (char) (encodedStrings[start + i] ^ key);
                    }
                    return new String(chars);
                }
            }, param).then(new TaskChain.ChainStep<Boolean, Object>() {
                private static short[] encodedStrings = {};

                @Override
                public Object apply(Boolean isCompliance) {
                    // The Boolean from the request step chooses the branch: true opens the dialog
                    // for the key built from both ids, and false falls back to continueDownload.
                    if (isCompliance) {
                        dismissDelegateActivity(ComplianceInfo.buildKey(complianceId, downloadId));
                        ComplianceEventLogger.sendEventWithoutExtra(decode
                                (0, 22, 7812), downloadId);
                    } else {
                        continueDownload(downloadId);
                    }
                    return null;
                }

                private static String decode(int start, int end, int key) {
                    // The table came empty in the first commit: a slice it does not hold reads as "".
                    if (end > encodedStrings.length) return "";
                    char[] chars = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        chars[i] = (char) (encodedStrings[start + i] ^ key);
                    }
                    return new String(chars);
                }
            }).execute();
            // True here means only that the chain was started; the steps above handle the outcome.
            return true;
        }
    }


    /**
     * Returns true only for an ad model, with the setting read below nonzero, whose deeplink has a
     * non-empty web URL that does not fully match the configured pattern. Every other case returns
     * false.
     */
    public boolean isWebUrlBlocked(DownloadModel downloadModel) {
        if (!downloadModel.isAd()) {
            return false;
        }
        if (DownloadConfigHolder.getSettings().optInt(decode
                (147, 168, 4842)) == 0) {
            return false;
        }
        String deeplinkUrl = "";
        if (downloadModel.getDeepLink() != null) {
            deeplinkUrl = downloadModel.getDeepLink().getWebUrl();
        }
        if (TextUtils.isEmpty(deeplinkUrl)) {
            return false;
        }
        // The second decode gives the default pattern used when settings lack the key. matches
        // requires the whole URL to fit the pattern, not just a part of it.
        String rexPatter = DownloadConfigHolder.getSettings().optString(decode(168, 190, 2220), decode(190, 278, 1060));
        return !Pattern.compile(rexPatter).matcher(deeplinkUrl).matches();
    }

    /**
     * Builds a ComplianceInfo from a request reply, using id and downloadId for its key. Returns
     * true only when the data object is present and non-empty and parsing completes. An empty data
     * object, or any exception, sends status 7 and returns false.
     */
    private boolean parseCompliance(long id, long downloadId, String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject dataObj = jsonObject.optJSONObject(decode(0, 7, 6428));
            if (dataObj == null || dataObj.length() == 0) {
                ComplianceEventLogger.sendStatusEventById(7, downloadId);
                return false;
            }
            ComplianceInfo info = new ComplianceInfo();
            info.id = id;
            info.downloadId = downloadId;
            info.thumbnailUrl = dataObj.optString(decode(7, 15, 46));
            info.caption = dataObj.optString(decode(15, 23, 4317));
            info.label = dataObj.optString(decode(23, 35, 5079));
            info.summary = dataObj.optString(decode(35, 47, 9247));
            info.notice = dataObj.optString(decode(47, 61, 5530));
            info.remark = dataObj.optString(decode(61, 71, 4972));
            // Each element of the optional array becomes a pair of two string fields. An element
            // that is not a JSONObject throws on the cast, which fails the whole parse before
            // anything is cached.
            JSONArray infoArray = dataObj.optJSONArray(decode(71, 82, 10086));
            if (infoArray != null) {
                for (int i = 0; i < infoArray.length(); i++) {
                    JSONObject item = (JSONObject) infoArray.get(i);
                    info.entries.add(new Pair<String, String>(item.optString(decode(82, 97,
                            411)),
                            item.optString(decode(97, 112, 1011))));
                }
            }
            // The info is cached before the thumbnail load starts, and that load uses the same
            // getKey value as its key.
            ComplianceInfoCache.getInstance().cacheInfo(info);
            ThumbnailCache.getInstance().loadThumbnail(info.getKey(), downloadId, info.thumbnailUrl);
            return true;
        } catch (Exception e) {
            ErrorReporter.getInstance().reportException(e, decode(112, 147, 6311));
        }
        ComplianceEventLogger.sendStatusEventById(7, downloadId);
        return false;
    }

    /**
     * 合规查询失败，直接继续下载
     */
    public void continueDownload(long downloadId) {
        // Rebuilds the entry from the id and finds the pending task by the model's download URL.
        // If a task is found, prepareAndDownload(true, true) resumes it; otherwise status 11 and
        // an error are reported.
        DownloadEntry downloadEntry = AdModelLoader.getInstance().createBundle(downloadId);
        AdDownloadController2 addDownloadTask = DownloadTaskManager.getInstance()
                .getAddDownloadTask(downloadEntry.model.getDownloadUrl());
        if (null != addDownloadTask) {
            addDownloadTask.prepareAndDownload(true, true);
        } else {
            ComplianceEventLogger.sendStatusEventById(11, downloadId);
            ErrorReporter.getInstance().reportError(decode(421, 447, 3424));
        }
    }

    public void setActivityRef(Activity a) {
        // Held through a soft reference, so the activity can be collected while it is stored, and
        // takeActivity then yields null.
        activityRef = new SoftReference<>(a);
    }

    /**
     * Returns the stored activity and clears the reference, so each stored activity is handed out
     * at most once.
     */
    public Activity takeActivity() {
        Activity activity = activityRef.get();
        activityRef = null;
        return activity;
    }

    // XOR-decodes a slice of the string table
    private static String decode(int start, int end, int key) {
        // The table came empty in the first commit: a slice it does not hold reads as "".
        if (end > encodedStrings.length) return "";
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
