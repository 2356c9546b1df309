/*
 * Reacts to system broadcasts for the download library. Two action strings from the table schedule
 * a start of DownloadHandlerService two seconds later. Two other actions make a worker-pool task
 * look up successful downloads of one MIME type and match them against the package named in the
 * intent's data. On a match the task informs the download's notification event listener and its
 * notification entry, and optionally hands the download to InstallDispatcher. One second after a
 * match it queues cleanup of redirected save directories on the pool. mainHandler carries both
 * delays, and each decodeString call rebuilds its string from the class's own table.
 */
package com.ss.android.socialbase.appdownloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ss.android.socialbase.appdownloader.depend.AppDownloadListener;
import com.ss.android.socialbase.appdownloader.depend.DownloadEventHandler;
import com.ss.android.socialbase.downloader.logger.DownloadLogger;
import com.ss.android.socialbase.downloader.depend.NotificationEventListener;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.format.DownloadUtils;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationManager;
import com.ss.android.socialbase.downloader.notification.NotificationEntry;

import java.util.List;

public class DownloadReceiver extends BroadcastReceiver {
    /**
     * Character table read only through decodeString. Each string is a [start, end) slice with its
     * own XOR key, so editing the array means updating the indices and key of every call that
     * reads it.
     */
    private static short[] encoded = {22123, 22116, 22126, 22136, 22117, 22115, 22126, 22052, 22115, 22116, 22142, 22127,
            22116, 22142, 22052, 22123, 22121, 22142, 22115, 22117, 22116, 22052, 22088, 22085, 22085, 22110, 22101,
            22089, 22085, 22087, 22106, 22086, 22095, 22110, 22095, 22094, 20629, 20642, 20644, 20642, 20654, 20657,
            20642, 20643, 20711, 20645, 20661, 20648, 20646, 20643, 20644, 20646, 20660, 20659, 20711, 20654, 20649,
            20659, 20642, 20649, 20659, 20711, 20641, 20648, 20661, 20711, 20646, 20649, 20643, 20661, 20648, 20654,
            20643, 20713, 20654, 20649, 20659, 20642, 20649, 20659, 20713, 20646, 20644, 20659, 20654, 20648, 20649,
            20713, 20613, 20616, 20616, 20627, 20632, 20612, 20616, 20618, 20631, 20619, 20610, 20627, 20610, 20611,
            25394, 25405, 25399, 25377, 25404, 25402, 25399, 25469, 25402, 25405, 25383, 25398, 25405, 25383, 25469,
            25394, 25392, 25383, 25402, 25404, 25405, 25469, 25374, 25366, 25367, 25370, 25362, 25356, 25374, 25372,
            25350, 25373, 25351, 25366, 25367, 26308, 26355, 26357, 26355, 26367, 26336, 26355, 26354, 26294, 26356,
            26340, 26361, 26359, 26354, 26357, 26359, 26341, 26338, 26294, 26367, 26360, 26338, 26355, 26360, 26338,
            26294, 26352, 26361, 26340, 26294, 26359, 26360, 26354, 26340, 26361, 26367, 26354, 26296, 26367, 26360,
            26338, 26355, 26360, 26338, 26296, 26359, 26357, 26338, 26367, 26361, 26360, 26296, 26331, 26323, 26322,
            26335, 26327, 26313, 26331, 26329, 26307, 26328, 26306, 26323, 26322, 24626, 24637, 24631, 24609, 24636,
            24634, 24631, 24701, 24634, 24637, 24615, 24630, 24637, 24615, 24701, 24626, 24624, 24615, 24634, 24636,
            24637, 24701, 24579, 24594, 24592, 24600, 24594, 24596, 24598, 24588, 24594, 24599, 24599, 24598, 24599,
            30567, 30568, 30562, 30580, 30569, 30575, 30562, 30504, 30575, 30568, 30578, 30563, 30568, 30578, 30504,
            30567, 30565, 30578, 30575, 30569, 30568, 30504, 30550, 30535, 30533, 30541, 30535, 30529, 30531, 30553,
            30548, 30531, 30550, 30538, 30535, 30533, 30531, 30530, 8552, 8515, 8539, 8514, 8512, 8515, 8525, 8520,
            8574, 8521, 8527, 8521, 8517, 8538, 8521, 8542};

    /**
     * Log tag rebuilt from the table's last slice, [275, 291), which is 16 characters.
     */
    private static String logTag = decodeString(275, 291, 8492);
    /**
     * Bound to the main looper, so both delayed Runnables below run on the main thread, even when
     * they are posted from a pool thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onReceive(Context context, Intent intent) {

        // A null context or intent, or an empty action, ends the call without doing any work.
        if (context == null || intent == null) {
            return;
        }
        final String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // Fetched for every action but read only by the first action branch.
        AppDownloadListener downloadCallback = DownloadHelper.getInstance()
                .getDownloadCallback();
        // First action, slice [0, 36). The service start is scheduled when no callback is
        // registered or the callback reports isSupported; a callback returning false suppresses
        // it.
        if (action.equals(decodeString(0, 36, 22026))) {
            if (downloadCallback == null || downloadCallback.isSupported()) {
                if (DownloadLogger.isDebug()) {
                    DownloadLogger.debug(logTag, decodeString(36, 102, 20679));
                }
                startServiceDelayed(context, action);
            }
        } else if (action.equals(decodeString(102, 137, 25427))) {
            if (DownloadLogger.isDebug()) {
                DownloadLogger.debug(logTag, decodeString(137, 202, 26262));
            }
            // Second action, slice [102, 137). The start is scheduled with no callback check; only
            // the flag check inside startServiceDelayed still applies.
            startServiceDelayed(context, action);
        } else if (action.equals(decodeString(202, 237, 24659)) || action.equals(decodeString(237, 275, 30470))) {
            // Either of the last two action slices moves the package handling onto the CPU pool,
            // so the download lookups below run off the receiver's thread. The Runnable captures
            // both the intent and the context.
            DownloadSdk.getCpuThreadPool().execute(
                    new Runnable() {
                        // Separate table for this Runnable. Slice [0, 39) is the MIME type filter
                        // and [39, 59) is a settings key. Its own decodeString reads this array,
                        // not the outer one.
                        private static short[] encoded = {-26549, -26534, -26534, -26554, -26557, -26551, -26549,
                                -26530, -26557, -26555, -26556, -26619, -26532, -26556, -26546, -26620, -26549, -26556,
                                -26546, -26536, -26555, -26557, -26546, -26620, -26534, -26549, -26551, -26559, -26549,
                                -26547, -26545, -26617, -26549, -26536, -26551, -26558, -26557, -26532, -26545, -23610,
                                -23615, -23588, -23589, -23602, -23613, -23613, -23568, -23586, -23590, -23606, -23590,
                                -23606, -23568, -23606, -23615, -23602, -23603, -23613, -23606};

                        @Override
                        public void run() {
                            // An intent without data has no package to match, so the task ends
                            // here.
                            final Uri uri = intent.getData();
                            if (uri == null) {
                                return;
                            }
                            // The scheme-specific part of the data URI is the package name that
                            // every comparison below uses.
                            final String packageName = uri.getSchemeSpecificPart();
                            DownloadEventHandler eventHandler = DownloadHelper.getInstance()
                                    .getEventListener();
                            // The event handler hears about every package that arrives with data,
                            // before any download matching and whether or not a match is found.
                            if (eventHandler != null) {
                                eventHandler.onPackageAdded(context, packageName);
                            }
                            // Candidates are only the downloads the library reports as successful
                            // with the table's MIME type. A null list skips all matching.
                            List<DownloadInfo> downloadInfoList = Downloader.getInstance(context)
                                    .getSuccessedDownloadInfosWithMimeType(decodeString(0, 39, -26582));
                            if (downloadInfoList != null) {
                                for (DownloadInfo downloadInfo : downloadInfoList) {
                                    if (downloadInfo != null) {
                                        // Only the first matching download is handled; the break
                                        // after the cleanup post stops the loop, so any later
                                        // matches are ignored.
                                        if (AppDownloadUtils.matchesPackageName(downloadInfo, packageName)) {
                                            NotificationEventListener notificationEventListener = Downloader.getInstance(
                                                    context).getDownloadNotificationEventListener(downloadInfo.getId());
                                            // The listener runs only when its name equals the
                                            // current process, so a listener that belongs to
                                            // another process is skipped. It receives event code 9
                                            // and an empty extra string.
                                            if (notificationEventListener != null
                                                    && DownloadUtils.isCurrentProcess(notificationEventListener.getName())) {
                                                notificationEventListener.onNotificationEvent(9, downloadInfo, packageName, "");
                                            }

                                            NotificationEntry entry = DownloadNotificationManager.getInstance().getNotification(downloadInfo.getId());
                                            if (entry != null) {
                                                // Lets an existing notification entry for this
                                                // download update itself, passing null and false.
                                                // Without an entry, nothing is updated.
                                                entry.onStatusUpdated(null, false);
                                            }

                                            DownloadSettings downloadSettings = DownloadSettings.forId(downloadInfo.getId());
                                            // Dispatch needs the per-download setting to be
                                            // exactly 1. A missing key falls back to 0, so
                                            // dispatch is off unless it is configured.
                                            boolean shouldDispatch = downloadSettings.getIntOr(decodeString(39, 59, -23633), 0) == 1;
                                            if (shouldDispatch) {
                                                InstallDispatcher.getInstance().dispatch(downloadInfo, packageName);
                                            }
                                            // Cleanup waits 1000 ms on the main handler and is
                                            // then sent to the pool, so the directory work never
                                            // runs on the main thread.
                                            mainHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    DownloadSdk.getCpuThreadPool().execute(new Runnable() {
                                                        @Override
                                                        public void run() {

                                                            // Only downloads whose save path was redirected have
                                                            // directories to clean. Any throwable is printed and
                                                            // swallowed, so it does not escape the pool task.
                                                            try {
                                                                if (downloadInfo.isSavePathRedirected()) {
                                                                    DownloadUtils.cleanRedirectDirs(downloadInfo);
                                                                }
                                                            } catch (Throwable th2) {
                                                                th2.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                }
                                            }, 1000L);
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        // Decodes a string from the encoded table by XOR with the key.
                        private static String decodeString(int start, int end, int key) {
                            char[] chars = new char[end - start];
                            for (int index = 0; index < end - start; index++) {
                                chars[index] = (char) (encoded[start + index] ^ key);
                            }
                            return new String(chars);
                        }
                    }
            );
        }
    }

    /**
     * Does nothing unless the library's auto-refresh flag is on. Otherwise it posts a start of
     * DownloadHandlerService that carries the received action, to run 2000 ms later on the main
     * looper.
     */
    private void startServiceDelayed(final Context context, final String action) {
        if (!DownloadSdk.isAutoRefreshUnSuccessTask()) {
            return;
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // startService can throw, for instance when the platform refuses a background
                // service start. The throwable is printed and dropped so it never reaches the
                // handler's loop.
                try {
                    Intent serviceIntent = new Intent(context, DownloadHandlerService.class);
                    serviceIntent.setAction(action);
                    context.startService(serviceIntent);
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        }, 2000L);
    }

    // Decodes a string from the encoded table by XOR with the key.
    private static String decodeString(int start, int end, int key) {
        // Builds end - start characters, each a table entry XORed with the key. For example, (275,
        // 291, key) yields 16 characters. end must not be below start and must not exceed the
        // table length.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }
}
