/*
 * Shows a confirmation dialog for one download task inside an invisible activity and acts on the
 * user's choice. onCreate sets the window alpha to zero; each onResume rereads the intent, builds
 * the dialog once through showDeleteDialog, and then shows it or finishes if no dialog could be
 * built. The download id comes from an int extra and is looked up through Downloader. Normally the
 * positive button deletes the task through cancelDownload; for an unfinished task on a mobile
 * network with the per-task setting at 1, the buttons change so that positive switches the task to
 * Wi-Fi only and negative deletes it. Every button and a cancel finish the activity.
 */
package com.ss.android.socialbase.appdownloader.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.ss.android.socialbase.appdownloader.depend.AppDownloadListener;
import com.ss.android.socialbase.appdownloader.depend.DialogBuilder;
import com.ss.android.socialbase.appdownloader.depend.DialogHandle;
import com.ss.android.socialbase.appdownloader.depend.DownloadEventHandler;
import com.ss.android.socialbase.appdownloader.DownloadHelper;
import com.ss.android.socialbase.appdownloader.ResourceUtils;
import com.ss.android.socialbase.appdownloader.resume.DefaultDialogBuilder;
import com.ss.android.socialbase.downloader.depend.NotificationEventListener;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.format.DownloadUtils;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

public class DownloadTaskDeleteActivity extends Activity {
    /**
     * Kept from the latest getIntent call in onResume; onNewIntent updates what getIntent returns.
     */
    private Intent intent;
    /**
     * Stays null until showDeleteDialog succeeds. onResume finishes the activity when it is still
     * null and reuses it once set.
     */
    private DialogHandle dialog;
    private static short[] STRING_DATA = {3386, 3367, 3371, 3373, 3390, 3328, 3388, 3379, 3382, 3388, 3380, 3328, 3387, 3376,
            3368, 3377, 3379, 3376, 3390, 3387, 3328, 3382, 3387, 3372, 3312, 3281, 3288, 3281, 3264, 3281, 3317, 3287,
            3264, 3293, 3266, 3293, 3264, 3277, 4830, 4858, 4832, 4832, 4858, 4861, 4852, 4787, 4850, 4835, 4835, 4829,
            4850, 4862, 4854, 4776, 4787, 4832, 4856, 4858, 4835, 4835, 4858, 4861, 4852, 4787, 4859, 4850, 4861, 4855,
            4863, 4854, 2266, 2266, 2289, 2255, 2270, 2270, 2250, 2241, 2265, 2240, 2242, 2241, 2255, 2250, 2251, 2268,
            2289, 2240, 2241, 2266, 2247, 2248, 2247, 2253, 2255, 2266, 2247, 2241, 2240, 2289, 2250, 2241, 2265, 2240,
            2242, 2241, 2255, 2250, 2289, 2250, 2251, 2242, 2251, 2266, 2251, 2529, 2529, 2506, 2548, 2533, 2533, 2545,
            2554, 2530, 2555, 2553, 2554, 2548, 2545, 2544, 2535, 2506, 2529, 2556, 2533, 1382, 1382, 1357, 1395, 1378,
            1378, 1398, 1405, 1381, 1404, 1406, 1405, 1395, 1398, 1399, 1376, 1357, 1406, 1395, 1392, 1399, 1406, 1357,
            1405, 1401, 5451, 5451, 5472, 5470, 5455, 5455, 5467, 5456, 5448, 5457, 5459, 5456, 5470, 5467, 5466, 5453,
            5472, 5459, 5470, 5469, 5466, 5459, 5472, 5468, 5470, 5457, 5468, 5466, 5459, 7506, 7504, 7519, 7506, 7508,
            7517, 7534, 7494, 7512, 7493, 7513, 7534, 7519, 7508, 7493, 7534, 7518, 7489, 7493, 8774, 8774, 8813, 8787,
            8770, 8770, 8790, 8797, 8773, 8796, 8798, 8797, 8787, 8790, 8791, 8768, 8813, 8798, 8787, 8784, 8791, 8798,
            8813, 8768, 8791, 8769, 8791, 8768, 8772, 8791, 8813, 8773, 8795, 8788, 8795, 2026, 2026, 1985, 2047, 2030,
            2030, 2042, 2033, 2025, 2032, 2034, 2033, 2047, 2042, 2043, 2028, 1985, 2034, 2047, 2044, 2043, 2034, 1985,
            2045, 2047, 2032, 2045, 2043, 2034, 1985, 2042, 2039, 2028, 2043, 2045, 2026, 2034, 2023, 2365, 2365, 2326,
            2344, 2361, 2361, 2349, 2342, 2366, 2343, 2341, 2342, 2344, 2349, 2348, 2363, 2326, 2363, 2348, 2362, 2364,
            2340, 2348, 2326, 2336, 2343, 2326, 2366, 2336, 2351, 2336};

    @Override
    protected void onResume() {
        super.onResume();
        this.intent = getIntent();
        showDeleteDialog();
        // A dialog that exists but was hidden, for example after the activity went to the
        // background, is shown again. A null dialog means lookup or building failed, so the
        // invisible activity closes instead of staying on screen with nothing in it.
        if (this.dialog != null && !this.dialog.isShowing()) {
            this.dialog.show();
        } else if (this.dialog == null) {
            finish();
        }
    }

    private void cancelDownload(DownloadInfo downloadInfo, int downloadId) {
        // The event handler and the notification listener both get the DownloadInfo before
        // Downloader.cancel runs; 10 is the event code passed to the notification listener, with
        // empty strings for the other two arguments.
        DownloadEventHandler downloadEventHandler = DownloadHelper.getInstance().getEventListener();
        if (downloadEventHandler != null) {
            downloadEventHandler.onDownloadDeleted(downloadInfo);
        }
        NotificationEventListener notificationEventListener = Downloader.getInstance(DownloadSdk.getAppContext()).getDownloadNotificationEventListener(downloadId);
        if (notificationEventListener != null) {
            notificationEventListener.onNotificationEvent(10, downloadInfo, "", "");
        }
        // cancel is skipped when the SDK app context is null, though the listeners above have
        // still been notified.
        if (DownloadSdk.getAppContext() != null) {
            Downloader.getInstance(DownloadSdk.getAppContext()).cancel(downloadId);
        }
    }

    private void showDeleteDialog() {
        // Builds only while no dialog exists, so a new intent delivered to an already-built
        // activity does not replace the dialog.
        if (this.dialog == null && this.intent != null) {
            try {
                boolean continueOnWifi = false;
                // A missing extra gives id 0, which is then looked up like any other id.
                final int downloadId = this.intent.getIntExtra(DownloadTaskDeleteActivity.decode(0, 24, 3423), 0);
                final DownloadInfo downloadInfo = Downloader.getInstance(this.getApplicationContext()).getDownloadInfo(downloadId);
                // Returning here leaves dialog null, so onResume finishes the activity; the
                // empty-title case below does the same after logging a warning.
                if (downloadInfo == null) {
                    return;
                }
                String title = downloadInfo.getTitle();
                if (TextUtils.isEmpty(title)) {
                    Log.w(DownloadTaskDeleteActivity.decode(24, 38, 3252), DownloadTaskDeleteActivity.decode(38, 70, 4755));
                    return;
                }
                // The title is inserted into a string resource looked up by name through
                // ResourceUtils, so the resource must exist in the host app.
                String message = String.format(this.getString(ResourceUtils.getStringId(this, DownloadTaskDeleteActivity.decode(70, 115, 2222))), title);
                AppDownloadListener appDownloadListener = DownloadHelper.getInstance().getDownloadCallback();
                DialogBuilder dialogBuilder = null;
                // A builder supplied by the app's download callback takes priority;
                // DefaultDialogBuilder is used when there is no callback or it returns null.
                if (appDownloadListener != null) {
                    dialogBuilder = appDownloadListener.createHandler(this);
                }
                if (dialogBuilder == null) {
                    dialogBuilder = new DefaultDialogBuilder(this);
                }
                if (dialogBuilder != null) {
                    int titleId = ResourceUtils.getStringId(this, DownloadTaskDeleteActivity.decode(115, 135, 2453));
                    int positiveId = ResourceUtils.getStringId(this, DownloadTaskDeleteActivity.decode(135, 160, 1298));
                    int negativeId = ResourceUtils.getStringId(this, DownloadTaskDeleteActivity.decode(160, 189, 5439));
                    // For an unfinished download on a mobile network, offer Wi-Fi-only instead of deleting
                    if (DownloadSettings.forId(downloadInfo.getId()).getIntOr(DownloadTaskDeleteActivity.decode(189, 208, 7473), 0) == 1
                            && DownloadUtils.isMobileNetwork(this) && downloadInfo.getCurBytes() != downloadInfo.getTotalBytes()) {
                        continueOnWifi = true;
                    }
                    // Example: with the setting at 1, on mobile data, and 40 of 100 bytes done,
                    // continueOnWifi is true, so both button ids and the message come from other
                    // resources; if cur equals total, the normal delete texts remain.
                    if (continueOnWifi) {
                        positiveId = ResourceUtils.getStringId(this, DownloadTaskDeleteActivity.decode(208, 243, 8754));
                        negativeId = ResourceUtils.getStringId(this, DownloadTaskDeleteActivity.decode(243, 281, 1950));
                        message = this.getResources().getString(ResourceUtils.getStringId(this, DownloadTaskDeleteActivity.decode(281, 312, 2377)));
                    }
                    // continueOnWifi is assigned twice, so it cannot be captured by the anonymous
                    // listeners; this final copy is the value they read.
                    final boolean onlyWifiChoice = continueOnWifi;
                    dialogBuilder.setTitle(titleId).setMessage(message).setPositiveButton(positiveId, new DialogInterface.OnClickListener(){

                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // In Wi-Fi mode the positive button keeps the task: it sets onlyWifi,
                            // pauses the task, and schedules a resume instead of deleting.
                            if (onlyWifiChoice) {
                                downloadInfo.setOnlyWifi(true);
                                Downloader.getInstance(DownloadTaskDeleteActivity.this).pause(downloadInfo.getId());
                                // The resume is posted 100 ms later on the main looper rather than
                                // called right after pause, so it runs after pause has returned
                                // and with the onlyWifi flag already set.
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){

                                    @Override
                                    public void run() {
                                        Downloader.getInstance(DownloadTaskDeleteActivity.this).resume(downloadInfo.getId());
                                    }
                                }, 100L);
                            } else {
                                // In normal mode the positive button is the delete action.
                                DownloadTaskDeleteActivity.this.cancelDownload(downloadInfo, downloadId);
                            }
                            DownloadTaskDeleteActivity.this.finish();
                        }
                    }).setNegativeButton(negativeId, new DialogInterface.OnClickListener(){

                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // The negative button deletes only in Wi-Fi mode; in normal mode it
                            // just closes the activity without touching the task.
                            if (onlyWifiChoice) {
                                DownloadTaskDeleteActivity.this.cancelDownload(downloadInfo, downloadId);
                            }
                            DownloadTaskDeleteActivity.this.finish();
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener(){

                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            // Back or an outside tap cancels the dialog; this finishes the
                            // activity so it does not stay open with no dialog.
                            DownloadTaskDeleteActivity.this.finish();
                        }
                    });
                    // The handle returned by the builder is kept so that later resumes reshow it
                    // rather than build a new dialog.
                    this.dialog = dialogBuilder.showDialog();
                }
            }
            catch (Exception exception) {
                // Any exception while building leaves dialog null, so onResume finishes the
                // activity.
                exception.printStackTrace();
                return;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Runs before onResume builds the dialog, so only the dialog is visible, never the
        // activity's own window.
        this.makeWindowTransparent();
    }

    private void makeWindowTransparent() {
        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Alpha 0 makes the whole window fully transparent.
        layoutParams.alpha = 0.0f;
        window.setAttributes(layoutParams);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, the getIntent call in onResume would keep returning the intent that
        // first started the activity.
        this.setIntent(intent);
    }

    // XOR-decodes the stored chars between start and end with the given key.
    private static String decode(int start, int end, int key) {
        // The result has end minus start chars; for example decode(0, 24, 3423) gives a 24-char
        // string.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            // Each stored short is XORed with the slice's key and narrowed to a char, so changing
            // a key changes every char of that string.
            chars[i] = (char) (STRING_DATA[start + i] ^ key);
        }
        return new String(chars);
    }
}
