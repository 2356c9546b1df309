/*
 * Decides, for one download entry, whether a cleanup step and a hand-off to the
 * download-visibility handler run before the caller's DoneCallback continues the download.
 * prepareAndStart gates on per-download settings, finds or creates the AdDownloadRecord for the
 * entry's URL, and takes a delay either from the caller or from a response header fetched by
 * requestDelayFromServer. startDelayedDownload compares readings from getCurrentTime against a
 * deadline derived from that delay, then runs cleanupAndReport and may call tryDeepLinkAction. The
 * callbackDone flag is shared by the header callback, startDelayedDownload and a fallback posted
 * on mainHandler, so whichever claims it first decides when finish runs. setEventHolder must be
 * called before prepareAndStart, which reads eventHolder.model.
 */
package com.ss.android.downloadlib.addownload;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.ss.android.downloadad.api.model.AdDownloadRecord;
import com.ss.android.downloadlib.addownload.model.AdInfoStore;
import com.ss.android.downloadlib.addownload.model.AdModelLoader;
import com.ss.android.downloadlib.addownload.model.DownloadEntry;
import com.ss.android.downloadlib.addownload.clean.CacheCleaner;
import com.ss.android.downloadlib.addownload.cleanup.DownloadRegistry;
import com.ss.android.downloadlib.addownload.cleanup.RegistryCallback;
import com.ss.android.downloadlib.database.AdEventReporter;
import com.ss.android.downloadlib.util.CommonUtils;
import com.ss.android.downloadlib.util.DownloadSettingsHelper;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.network.HeaderCallback;
import com.ss.android.socialbase.downloader.network.prefetch.PrefetchScheduler;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadDelayController {

    /**
     * Set through setEventHolder; prepareAndStart dereferences it, so it must be set first.
     */
    private DownloadEntry eventHolder;
    /**
     * Claimed by whichever runs first of the header callback, startDelayedDownload and the posted
     * fallback; the fallback and the header callback do nothing once it is true.
     */
    private AtomicBoolean callbackDone = new AtomicBoolean(false);
    /**
     * Handler, supplied by the constructor, that receives the posted finish callbacks and the
     * fallback.
     */
    private Handler mainHandler;
    /**
     * Cleared at the start of each prepareAndStart and otherwise changed only by
     * setDownloadActive; isDownloading reads it.
     */
    private AtomicBoolean downloadActive = new AtomicBoolean(false);

    /**
     * Marks the record's clean result, persists the record through AdInfoStore, adds earliestTime
     * minus lastTime to the payload and sends it as an event. It is called when the second reading
     * has already reached the deadline.
     */
    private void reportDelay(AdDownloadRecord record, JSONObject reportObj, long lastTime, long earliestTime) {
        record.setCleanResult(encrypt(193, 194, 2607));
        AdInfoStore.getInstance().save(record);
        try {
            reportObj.putOpt(encrypt(194, 210, 8153), earliestTime - lastTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdEventReporter.getInstance().sendEventWithJson(encrypt(210, 247, 6586), reportObj, record);
    }

    /**
     * Returns 0 when no download-visibility handler is configured.
     */
    public static long getDelayMillis() {
        if (DownloadConfigHolder.getDownloadVisibility() != null) {
            return DownloadConfigHolder.getDownloadVisibility().getDelayMillis();
        }
        return 0;
    }

    /**
     * Claims callbackDone first so that the fallback and any later header callback stand down.
     * With a positive delay it computes deadlineMs = delayMs × (double setting + 1) + long setting
     * − timestamp. For example, a delay of 100, a double setting of 0.5, a long setting of 50 and
     * a timestamp of 20 give 150 + 50 − 20 = 180. If the first reading is already at or past the
     * deadline, nothing else happens before finish is posted.
     */
    private void startDelayedDownload(final int downloadId, final String url, long delayMs, final AdDownloadRecord record, long timestamp, final AdDownloadController2.DoneCallback finish) {
        callbackDone.set(true);
        boolean deepLinked = false;
        if (delayMs > 0) {
            JSONObject delayObj = new JSONObject();
            try {
                delayObj.putOpt(encrypt(40, 48, 2352), delayMs);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            double settingMultiplier = DownloadSettingsHelper.getDownloaderDoubleSetting(downloadId) + 1;
            long deadlineMs = Double.valueOf(delayMs * settingMultiplier).longValue() + DownloadSettingsHelper.getDownloaderLongSetting(downloadId) - timestamp;
            long lastTime = getCurrentTime();
            if (lastTime < deadlineMs) {
                reportDelayResult(record, delayObj, deadlineMs, lastTime);
                cleanupAndReport(record);
                // A second reading, taken after cleanup, decides between trying the hand-off and
                // reporting the shortfall.
                long earliestTime = getCurrentTime();
                if (earliestTime < deadlineMs) {
                    record.setCleanTriggered(true);
                    String registryKey = record.getDownloadUrl();
                    // The callback passed at registration does nothing with its result.
                    DownloadRegistry.getInstance().register(registryKey, new RegistryCallback() {
                        @Override
                        public void onResult(boolean consumed) {
                        }
                    });
                    deepLinked = tryDeepLinkAction(downloadId, record, url, deadlineMs);
                    if (deepLinked) {
                        record.setCleanSucceeded(true);
                    }
                } else {
                    reportDelay(record, delayObj, lastTime, earliestTime);
                }
            }
        }
        // When the hand-off returned true, finish is not posted from here.
        if (!deepLinked) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    finish.onDone();
                }
            });
        }
    }

    DownloadDelayController(Handler handler) {
        mainHandler = handler;
    }

    /**
     * A null finish returns after only clearing downloadActive. When either gating setting is off,
     * finish runs synchronously with nothing reported. Otherwise the record for the entry's URL is
     * reused, or created with download id 0 and registered; its clean flag is cleared, the
     * visibility handler is prepared, and the registry entry is reset before any delay path
     * starts.
     */
    void prepareAndStart(final int downloadId, final long timestamp, long minimumDelay, final AdDownloadController2.DoneCallback finish) {
        downloadActive.set(false);
        if (finish == null) {
            return;
        }
        boolean isRunning = DownloadSettingsHelper.isDownloaderFlagOn(downloadId) && DownloadSettingsHelper.isDownloaderLongSettingTrue(downloadId);
        if (!isRunning) {
            finish.onDone();
            return;
        }
        long delayMs = DownloadSettingsHelper.getDownloaderDelayMs(downloadId);
        // Reset so that this run's fallback and header callback can claim the flag.
        callbackDone.set(false);
        final String url = eventHolder.model.getDownloadUrl();
        AdDownloadRecord record = AdModelLoader.getInstance().findByUrl(url);
        if (record == null) {
            record = new AdDownloadRecord(eventHolder.model, eventHolder.eventConfig, eventHolder.controller, 0);
            AdModelLoader.getInstance().addAd(record);
        }
        record.setCleanSucceeded(false);
        if (DownloadConfigHolder.getDownloadVisibility() != null) {
            DownloadConfigHolder.getDownloadVisibility().prepare(record.getAdId());
        }
        DownloadRegistry.getInstance().reset(record.getDownloadUrl());
        boolean longValue = DownloadSettingsHelper.isDownloaderLongFlagSet(downloadId);
        // A positive minimumDelay runs the delayed path synchronously, so the fallback posted
        // below finds callbackDone already set.
        if (minimumDelay > 0) {
            startDelayedDownload(downloadId, url, minimumDelay, record, timestamp, finish);
        } else if (longValue) {
            final AdDownloadRecord finalRecord = record;
            // Otherwise the delay comes from a response header, and startDelayedDownload runs only
            // if the header callback beats the fallback.
            requestDelayFromServer(url, record, new AdDownloadController2.IdCallback() {
                @Override
                public void onDownloadId(long ms) {
                    startDelayedDownload(downloadId, url, ms, finalRecord, timestamp, finish);
                }
            });
        } else {
            // With neither source of delay, the fallback is posted with zero delay and finishes on
            // the handler's next turn.
            delayMs = 0;
        }
        // Fallback: continue if no other path has finished within the delay
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callbackDone.get()) {
                    return;
                }
                callbackDone.set(true);
                finish.onDone();
            }
        }, delayMs);
    }

    /**
     * Returns false when the flag setting is off or no visibility handler exists. Otherwise it
     * returns the handler's result, called with the hand-off flag false, and registers the URL
     * with an empty callback only when that result is true.
     */
    public static boolean tryContinueDownload(DownloadInfo downloadInfo, long shouldFinishAfter) {
        int id = downloadInfo.getId();
        boolean downloaderFlagOn = DownloadSettingsHelper.isDownloaderFlagOn(id);
        if (downloaderFlagOn) {
            boolean handled = false;
            if (DownloadConfigHolder.getDownloadVisibility() != null) {
                handled = DownloadConfigHolder.getDownloadVisibility().handleInsufficientSpace(id, downloadInfo.getUrl(), false, shouldFinishAfter);
                if (handled) {
                    final String managerUrl = downloadInfo.getUrl();
                    DownloadRegistry.getInstance().register(managerUrl, new RegistryCallback() {
                        @Override
                        public void onResult(boolean consumed) {
                        }
                    });
                }
            }
            return handled;
        } else {
            return false;
        }
    }

    /**
     * Clears the visibility handler if there is one and runs both cache cleanups; the
     * external-cache cleanup also runs when the setting for the record's download type is true. It
     * then reports the difference between the getCurrentTime readings taken before and after.
     */
    private static void cleanupAndReport(AdDownloadRecord record) {
        long beforeCleanup = getCurrentTime();
        if (DownloadConfigHolder.getDownloadVisibility() != null) {
            DownloadConfigHolder.getDownloadVisibility().clear();
        }
        CacheCleaner.cleanStaleTempFiles();
        CacheCleaner.cleanExpiredDownloads();
        if (DownloadSettingsHelper.isDownloaderSettingTrue(record.getDownloadType())) {
            CacheCleaner.cleanExternalCache(DownloadConfigHolder.getContext());
        }
        long afterCleanup = getCurrentTime();
        JSONObject res = new JSONObject();
        try {
            res.putOpt(encrypt(48, 64, 8785), afterCleanup - beforeCleanup);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdEventReporter.getInstance().sendEventWithJson(encrypt(64, 82, 7476), res, record);
    }

    public boolean isDownloading() {
        return downloadActive.get();
    }

    /**
     * Returns the value of the first header whose name matches the configured name, ignoring case.
     * A null or empty map, no match, or a non-numeric value all give 0, since the
     * NumberFormatException is caught; for example, "1500" gives 1500 and "abc" gives 0.
     */
    private long parseDelayFromHeaders(Map<String, String> headers) {
        if (headers != null && headers.size() != 0) {
            try {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (encrypt(0, 14, 7799).equalsIgnoreCase(key)) {
                        return Long.parseLong(value);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        } else {
            return 0;
        }
    }

    /**
     * Its delayMs parameter receives the deadline from startDelayedDownload. The payload it fills
     * is the same object later passed to reportDelay.
     */
    private void reportDelayResult(AdDownloadRecord record, JSONObject res, long delayMs, long lastTime) {
        try {
            res.putOpt(encrypt(82, 97, 522), lastTime);
            res.putOpt(encrypt(97, 119, 5299), delayMs);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        AdEventReporter.getInstance().sendEventWithJson(encrypt(119, 153, 3878), res, record);
    }

    /**
     * Does nothing when callback is null, which leaves the fallback to finish. Otherwise the
     * header callback ignores headers that arrive after callbackDone was claimed, claims the flag
     * itself, and passes the parsed value, possibly 0, to the callback. A value of 0 then skips
     * cleanup in startDelayedDownload.
     */
    private void requestDelayFromServer(final String url, AdDownloadRecord record, final AdDownloadController2.IdCallback callback) {
        if (callback == null) {
            return;
        }
        PrefetchScheduler.prefetch(url, new HeaderCallback() {
            // The anonymous callback has its own table and decoder, which shadow the outer ones
            // inside it.
            private final short[] encodedChars = {7031, 7014, 7037, 6985, 7013, 7039, 7020, 7027, 1024, 1047, 1024, 1032, 1037,
                    1024, 1027, 1037, 1028, 1086, 1042, 1041, 1024, 1026, 1028};

            @Override
            public void onHeaders(Map<String, String> headers) {
                if (callbackDone.get()) {
                    return;
                }
                callbackDone.set(true);
                long headerValue = parseDelayFromHeaders(headers);
                if (headerValue > 0) {
                    JSONObject extra = new JSONObject();
                    try {
                        extra.putOpt(encrypt(0, 8, 6934), headerValue);
                        extra.putOpt(encrypt(8, 23, 1121), getCurrentTime());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callback.onDownloadId(headerValue);
            }

            private String encrypt(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; ++index) {
                    chars[index] = (char) (encodedChars[start + index] ^ key);
                }
                return new String(chars);
            }
        });
    }

    /**
     * Returns false when the flag setting is off. When a visibility handler is present, it returns
     * that handler's result, called with the hand-off flag true and threshold as the deadline.
     * Without a handler, it reports an event carrying the value 3 and returns false.
     */
    private boolean tryDeepLinkAction(final int downloadId, @NonNull AdDownloadRecord record, final String url, final long threshold) {
        if (!DownloadSettingsHelper.isDownloaderFlagOn(downloadId)) {
            return false;
        }
        if (DownloadConfigHolder.getDownloadVisibility() != null) {
            return DownloadConfigHolder.getDownloadVisibility().handleInsufficientSpace(downloadId, url, true, threshold);
        }
        JSONObject reportObj = new JSONObject();
        try {
            reportObj.putOpt(encrypt(153, 171, 4775), 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdEventReporter.getInstance().sendEventWithJson(encrypt(171, 193, 2954), reportObj, record);
        return false;
    }

    /**
     * Returns an object with one key; putOpt skips a null value, so a null argument yields an
     * empty object.
     */
    public static JSONObject wrapInJson(String value) {
        JSONObject res = new JSONObject();
        try {
            res.putOpt(encrypt(14, 40, 981), value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Returns CommonUtils.getExternalDirSize(0L). Every reading this class compares against a
     * deadline or subtracts for a report comes from here.
     */
    private static long getCurrentTime() {
        return CommonUtils.getExternalDirSize(0L);
    }

    /**
     * Resumes the visibility handler only when the flag setting is on and the handler reports that
     * it is pending.
     */
    public static void resumeIfPending(int downloadId) {
        if (!DownloadSettingsHelper.isDownloaderFlagOn(downloadId)) {
            return;
        }
        if (DownloadConfigHolder.getDownloadVisibility() != null && DownloadConfigHolder.getDownloadVisibility().isPending()) {
            DownloadConfigHolder.getDownloadVisibility().resume();
        }
    }

    public void setEventHolder(DownloadEntry eventHolder) {
        this.eventHolder = eventHolder;
    }

    public void setDownloadActive(boolean downloadActive) {
        this.downloadActive.set(downloadActive);
    }

    // Decodes the characters in [start, end) of encodedChars with the given XOR key.
    private static String encrypt(int start, int end, int key) {
        // Casting back to char keeps the low 16 bits of each XOR result.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; ++index) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Table sliced by the static decoder. The start and end values at every call site index into
     * it, so reordering its entries changes the decoded keys.
     */
    private static short[] encodedChars = new short[]{
            7700,
            7704,
            7705,
            7683,
            7698,
            7705,
            7683,
            7770,
            7707,
            7698,
            7705,
            7696,
            7683,
            7711,
            950,
            953,
            944,
            948,
            955,
            906,
            934,
            933,
            948,
            950,
            944,
            906,
            956,
            955,
            934,
            929,
            948,
            953,
            953,
            906,
            933,
            948,
            935,
            948,
            952,
            934,
            2385,
            2368,
            2395,
            2415,
            2371,
            2393,
            2378,
            2389,
            8736,
            8740,
            8760,
            8741,
            8756,
            8718,
            8754,
            8765,
            8756,
            8752,
            8767,
            8718,
            8738,
            8760,
            8747,
            8756,
            7511,
            7512,
            7505,
            7509,
            7514,
            7531,
            7493,
            7489,
            7517,
            7488,
            7505,
            7531,
            7506,
            7517,
            7514,
            7517,
            7495,
            7516,
            619,
            636,
            619,
            611,
            614,
            619,
            616,
            614,
            623,
            597,
            633,
            634,
            619,
            617,
            623,
            5330,
            5315,
            5336,
            5356,
            5335,
            5340,
            5316,
            5341,
            5343,
            5340,
            5330,
            5335,
            5356,
            5341,
            5334,
            5334,
            5335,
            5356,
            5312,
            5338,
            5321,
            5334,
            3909,
            3914,
            3907,
            3911,
            3912,
            3961,
            3925,
            3926,
            3911,
            3909,
            3907,
            3961,
            3912,
            3913,
            3961,
            3907,
            3912,
            3913,
            3923,
            3905,
            3918,
            3961,
            3904,
            3913,
            3924,
            3961,
            3906,
            3913,
            3921,
            3912,
            3914,
            3913,
            3911,
            3906,
            4820,
            4815,
            4808,
            4816,
            4856,
            4803,
            4814,
            4806,
            4811,
            4808,
            4800,
            4856,
            4821,
            4802,
            4820,
            4818,
            4811,
            4819,
            3049,
            3046,
            3055,
            3051,
            3044,
            3065,
            3066,
            3051,
            3049,
            3055,
            3029,
            3069,
            3043,
            3044,
            3054,
            3045,
            3069,
            3029,
            3065,
            3042,
            3045,
            3069,
            2590,
            8104,
            8108,
            8112,
            8109,
            8124,
            8070,
            8122,
            8117,
            8124,
            8120,
            8119,
            8070,
            8106,
            8112,
            8099,
            8124,
            6617,
            6614,
            6623,
            6619,
            6612,
            6601,
            6602,
            6619,
            6617,
            6623,
            6629,
            6622,
            6613,
            6605,
            6612,
            6614,
            6613,
            6619,
            6622,
            6629,
            6619,
            6620,
            6606,
            6623,
            6600,
            6629,
            6603,
            6607,
            6611,
            6606,
            6623,
            6629,
            6617,
            6614,
            6623,
            6619,
            6612
    };
}
