/*
 * Keeps a list of saved install records, loaded from and written back through DownloadRecordStore,
 * and decides whether to prompt the user to install a finished download whose package is not yet
 * installed. showIfNeeded checks a settings flag and the dialogShown flag, asks findLatestDownload
 * for the newest qualifying finished download, and hands it to tryShowDialog. tryShowDialog weighs
 * that download against the newest saved record whose package is still uninstalled and whose file
 * exists. startPrompt then shows the dialog, clears the in-memory list and the stored value, and
 * sets dialogShown, so showIfNeeded prompts at most once per instance. pendingKey holds the
 * prompted package name until a dialog button, a cancel or a matching clearPending empties it.
 */
package com.ss.android.downloadlib.addownload.prompt;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.ss.android.download.api.model.DialogModel;
import com.ss.android.downloadad.api.model.AdDownloadRecord;
import com.ss.android.downloadlib.DownloadFacade;
import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.downloadlib.addownload.DownloadConfigHolder;
import com.ss.android.downloadlib.addownload.model.AdModelLoader;
import com.ss.android.downloadlib.addownload.model.AdRecord;
import com.ss.android.downloadlib.database.AdEventReporter;
import com.ss.android.downloadlib.error.ErrorReporter;
import com.ss.android.downloadlib.util.CommonUtils;
import com.ss.android.downloadlib.util.DownloadEventSender;
import com.ss.android.socialbase.appdownloader.DownloadHelper;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class DownloadInstallManager {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static DownloadInstallManager instance;
    private DownloadRecordStore store;
    /**
     * Set by startPrompt, and nothing here resets it, so every later showIfNeeded call returns
     * false at once.
     */
    private boolean dialogShown = false;
    /**
     * Package name of the last record passed to showInstallDialog; it stays null until the first
     * prompt and is cleared to "" rather than null.
     */
    private String pendingKey;
    /**
     * Never null, because loadRecords returns a fresh list even when loading fails; saveRecord
     * appends new ads at the end, so tryShowDialog scans it backwards to reach the newest first.
     */
    @NonNull
    private CopyOnWriteArrayList<AdRecord> records;

    public static DownloadInstallManager getInstance() {
        if (instance == null) {
            instance = new DownloadInstallManager();
        }
        return instance;
    }

    private DownloadInstallManager() {
        store = new DownloadRecordStore();
        // Fills the list from the same store and key pair that saveRecord writes to.
        records = store.loadRecords(decrypt(0, 25, 7086),decrypt(25, 45, 1893));
    }

    /**
     * Acts only when a settings integer equals 1 and the record allows the new activity; the shown
     * flag is set before the activity starts, so each record opens the delegate activity at most
     * once.
     */
    public void launchDelegate(AdDownloadRecord adDownloadRecord) {
        if (DownloadConfigHolder.getSettings().optInt(decrypt(409, 431, 74), 0) == 1) {
            if (!adDownloadRecord.isInstallDialogShown() && adDownloadRecord.enableNewActivity()) {
                adDownloadRecord.setInstallDialogShown(true);
                TTDelegateActivity.startInstallActivity(adDownloadRecord);
            }
        }
    }

    /**
     * An empty argument clears unconditionally, while a non-empty one clears only on an exact
     * match, so with pendingKey "a.b" a call with "c.d" leaves it untouched.
     */
    public void clearPending(String pendingKey) {
        if (TextUtils.isEmpty(pendingKey)) {
            this.pendingKey = "";
        }else {
            if (!TextUtils.equals(this.pendingKey,pendingKey) ){
                return;
            }
            this.pendingKey = "";
        }
    }

    /**
     * If no ad matches adRecord.adId, it reports a warning and returns without showing anything or
     * touching pendingKey; otherwise isNew chooses the title and negative text, and the old-style
     * negative text embeds the host app's label.
     */
    private void showInstallDialog(Context ctx, AdRecord adRecord, Callback callback,boolean isNew) {
        AdDownloadRecord downloadRecord = AdModelLoader.getInstance().getAdById(adRecord.adId);
        if (downloadRecord == null) {
            ErrorReporter.getInstance().reportWarning(decrypt(45, 83, 6593));
            return;
        }
        // The dialog is built non-cancelable, and its message falls back to fixed text when the
        // record has no app label.
        DownloadConfigHolder.settings().showAlertDialog(new DialogModel.Builder(ctx)
                .setTitle(isNew ? decrypt(83, 89, 3985) : decrypt(89, 93, 6947))
                .setMessage(String.format(decrypt(93, 109, 8651), TextUtils.isEmpty(adRecord.appLabel) ? decrypt(109, 116, 1202) : adRecord.appLabel))
                .setPositiveText(decrypt(116, 120, 4893))
                .setNegativeText(isNew ? decrypt(120, 124, 79) :
                        String.format(decrypt(124, 130, 4419),
                                ctx.getResources().getString(ctx.getApplicationContext().getApplicationInfo().labelRes))
                ).setCancelable(false)
                .setIcon(CommonUtils.getApkIcon(ctx, adRecord.path))
                .setClickListener(new DialogModel.ActionListener() {
                    // The listener decodes from its own table with its own decrypt, separate from
                    // the outer class's table.
                    private static short[] encryptedStrings = {643, 640, 642, 650, 645, 648, 640, 653, 654, 646, 702, 648, 655, 658, 661, 640,
                            653, 653, 761, 762, 760, 752, 767, 754, 762, 759, 756, 764, 708, 766, 739, 754, 751};

                    @Override
                    public void onPositiveClick(DialogInterface dialog) {
                        // Sends an event and passes the download id, narrowed to int, to
                        // DownloadHelper.isTaskActive; pendingKey is not cleared on this path, so
                        // isPending keeps matching the prompted package.
                        AdEventReporter.getInstance().sendSimpleEvent(decrypt(0, 18, 737), downloadRecord);
                        DownloadHelper.isTaskActive(ctx, (int) adRecord.downloadId);
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick(DialogInterface dialog) {
                        // Reports the event, runs the caller's callback, clears pendingKey
                        // unconditionally, then dismisses.
                        AdEventReporter.getInstance().sendSimpleEvent(decrypt(18, 33, 667), downloadRecord);
                        if (callback != null) {
                            callback.onComplete();
                        }
                        DownloadInstallManager.this.clearPending("");
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancel only clears pendingKey; the callback is not run here.
                        DownloadInstallManager.this.clearPending("");
                    }

                    private static String decrypt(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int i = 0; i < end - start; ++i) {
                            chars[i] = (char) (encryptedStrings[start + i] ^ key);
                        }
                        return new String(chars);
                    }
                })
                .setDialogType(1)
                .build());
        // These run right after showAlertDialog returns, so pendingKey is set even before the user
        // answers.
        AdEventReporter.getInstance().sendSimpleEvent(decrypt(130, 145, 2620), downloadRecord);
        pendingKey = adRecord.packageName;
    }

    @MainThread
    public boolean showIfNeeded(Activity activity, boolean newTask, Callback callback) {
        // A value of 1 turns the prompt off entirely, and the dialogShown check below limits it to
        // one showing.
        if (DownloadConfigHolder.getSettings().optInt(decrypt(431, 457, 9359)) == 1) {
            return false;
        }
        if (dialogShown) {
            return false;
        }
        DownloadInfo latest = findLatestDownload(activity);
        return tryShowDialog(activity, latest, newTask, callback);
    }

    public boolean isPending(String key) {
        return TextUtils.equals(pendingKey, key);
    }

    /**
     * Because records is a CopyOnWriteArrayList, the backward iterator in tryShowDialog walks a
     * snapshot, so clearing it here during that loop throws nothing; that loop breaks right after
     * this call. Resetting the start time moves the cutoff that findLatestDownload compares file
     * times against.
     */
    public void startPrompt(Context context, AdRecord adRecord, boolean newTask, Callback callback) {
        records.clear();
        showInstallDialog(context, adRecord, callback, newTask);
        dialogShown = true;
        DownloadFacade.getInstance(context).resetStartTime();
        store.clearValue(decrypt(332, 357, 8833), decrypt(357, 377, 7182));
        DownloadEventSender.sendDownloadEvent(logTag, decrypt(377, 409, 8579), null);
    }

    /**
     * Replaces the first entry with the same adId in place, keeping its position, or else appends;
     * the whole list is persisted either way. With entries for adIds 5 and 7, saving adId 5
     * overwrites index 0, while adId 9 goes to the end and becomes the first one tryShowDialog
     * checks.
     */
    public void saveRecord(long id, long adId, long extraValue, String packageName, String name, String logExtra, String path) {
        for (int i = 0; i < records.size(); i++) {
            AdRecord rec = records.get(i);
            if (rec != null && rec.adId == adId) {
                records.set(i, new AdRecord(id, adId, extraValue,packageName, name, logExtra, path));
                store.saveRecords(decrypt(242, 267, 974), decrypt(267, 287, 4244), this.records);
                return;
            }
        }

        records.add(new AdRecord(id, adId, extraValue,packageName, name, logExtra, path));
        store.saveRecords(decrypt(287, 312, 4692), decrypt(312, 332, 6089), this.records);
    }

    /**
     * Returns null when the setting is 0 or missing, or when no successful download of the given
     * mime type exists. A candidate must be uninstalled, have its file on disk, have a modified
     * time no earlier than the start time, and have extra JSON containing a certain key; the
     * newest such file wins, and a tie keeps the first one seen.
     */
    public DownloadInfo findLatestDownload(Context ctx) {
        DownloadInfo latest = null;
        try {
            long startTime = DownloadFacade.getInstance(ctx).getStartTime();
            if (DownloadConfigHolder.getSettings().optInt(decrypt(173, 194, 7236), 0) == 0) {
                return null;
            }
            List<DownloadInfo> records = Downloader.getInstance(ctx).getSuccessedDownloadInfosWithMimeType(decrypt(194, 233, 5384));
            if (records == null || records.isEmpty()) {
                return null;
            }
            // Zero means nothing is chosen yet; the strict comparison keeps the earlier record
            // when two files have the same time.
            long maxTime = 0;
            for (DownloadInfo rec : records) {
                if (rec == null) continue;
                String targetPkg = rec.getPackageName();
                if (CommonUtils.isPackageInstalled(ctx, targetPkg)) {
                    continue;
                }

                String targetFilePath = rec.getTargetFilePath();
                if (!CommonUtils.fileExists(targetFilePath)) {
                    continue;
                }
                File file = new File(targetFilePath);
                long time = file.lastModified();
                // For example, with a start time of 1000, a file modified at 900 is skipped.
                if (time < startTime) {
                    continue;
                }

                // Records without extra data are never chosen, and extra data that fails to parse
                // is logged and skipped without ending the loop.
                if (rec.getExtra() != null) {
                    try {
                        JSONObject json = new JSONObject(rec.getExtra());
                        if (!json.has(decrypt(233, 242, 450))) {
                            continue;
                        }
                        if (maxTime == 0 || time > maxTime) {
                            maxTime = time;
                            latest = rec;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // An exception outside the per-record parse ends the scan but still returns the best
            // match found so far.
            e.printStackTrace();
        }
        return latest;
    }

    /**
     * Returns false when there is nothing to show, when the activity is null or finishing, or on
     * any exception. A download found with no saved records is prompted from the download itself
     * with adId 0; otherwise the newest usable saved record is compared against the download.
     */
    private boolean tryShowDialog(Activity activity, DownloadInfo info, boolean newTask, Callback callback) {
        try {
            if (info == null && records.isEmpty()) {
                return false;
            }
            if (activity != null && !activity.isFinishing()) {
                if (info != null && records.isEmpty()) {
                    AdRecord rec = new AdRecord(info.getId(),0, 0,info.getPackageName(), info.getTitle(), null, info.getTargetFilePath());
                    startPrompt(activity, rec, newTask, callback);
                    return true;
                } else {
                    boolean result = false;
                    // This holds the download's file time, or 0 when there is no download; since
                    // lastModified is never negative, a null info always takes the saved-record
                    // branch below.
                    long startTime = 0;
                    if (info != null) {
                        File file = new File(info.getTargetFilePath());
                        startTime = file.lastModified();
                    }

                    for (ListIterator iter = records.listIterator(records.size()); iter.hasPrevious(); ) {
                        AdRecord rec = (AdRecord) iter.previous();
                        if (rec == null) {

                            continue;
                        }

                        String targetPkg = rec.packageName;
                        if (CommonUtils.isPackageInstalled(DownloadConfigHolder.getContext(), targetPkg)) {

                            continue;
                        }

                        String targetFilePath = rec.path;
                        if (!CommonUtils.fileExists(targetFilePath)) {

                            continue;
                        }

                        // Set as soon as any saved record qualifies, even when the prompt ends up
                        // built from the download instead.
                        result = true;
                        File recFile = new File(rec.path);
                        // A saved file at 2000 against a download at 1500 prompts the saved
                        // record; a saved file at 1000 against 1500 builds a record from the
                        // download.
                        if (recFile.lastModified() >= startTime) {
                            startPrompt(activity, rec, newTask, callback);

                        } else {
                            AdRecord newRec = new AdRecord(info.getId(),0, 0,info.getPackageName(), info.getTitle(), null, info.getTargetFilePath());
                            startPrompt(activity, newRec, newTask, callback);

                        }

                        break;
                    }

                    // Logs the outcome with the boolean appended to the decoded prefix.
                    DownloadEventSender.sendDownloadEvent(logTag,decrypt(145, 173, 5562) + result, null);
                    return result;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Run only from the dialog's negative button, not on positive or cancel.
     */
    public interface Callback {
        void onComplete();
    }

    /**
     * Each decrypt call reads the slice from start up to end, combining each entry with its own
     * key.
     */
    private static short[] encryptedStrings = {7133,7134,7153,7119,7114,7153,7111,7104,7133,7130,7119,7106,7106,7153,7116,7119,7117,7109,7153,7114,7111,7119,7106,7105,7113,1806,1792,1820,1850,1808,1803,1804,1803,1814,1809,1796,1801,1801,1792,1793,1850,1801,1804,1814,1809,6578,6569,6574,6582,6531,6560,6562,6570,6536,6575,6578,6581,6560,6573,6573,6533,6568,6560,6573,6574,6566,6625,6575,6560,6581,6568,6583,6564,6540,6574,6565,6564,6573,6625,6575,6580,6573,6573,20741,31417,21528,-30892,30719,-31691,-29917,19161,25421,-28537,8686,8698,8687,8632,28608,-20810,31303,17371,-8505,18404,30189,23296,29368,31298,-22258,-8492,22184,22184,19129,-29745,29238,23078,29082,27094,16494,18580,-25640,26317,20034,23494,-30582,-32445,16569,4454,4466,4455,4400,2654,2653,2655,2647,2648,2645,2653,2640,2643,2651,2659,2639,2644,2643,2635,5582,5576,5571,5609,5586,5589,5581,5619,5588,5577,5582,5595,5590,5590,5630,5587,5595,5590,5589,5597,5530,5587,5577,5609,5586,5589,5581,5504,7201,7210,7205,7206,7208,7201,7195,7209,7213,7210,7213,7205,7220,7220,7195,7200,7213,7205,7208,7211,7203,5481,5496,5496,5476,5473,5483,5481,5500,5473,5479,5478,5415,5502,5478,5484,5414,5481,5478,5484,5498,5479,5473,5484,5414,5496,5481,5483,5475,5481,5487,5485,5413,5481,5498,5483,5472,5473,5502,5485,427,433,399,427,428,427,387,434,434,957,958,913,943,938,913,935,928,957,954,943,930,930,913,940,943,941,933,913,938,935,943,930,929,937,4351,4337,4333,4299,4321,4346,4349,4346,4327,4320,4341,4344,4344,4337,4336,4299,4344,4349,4327,4320,4647,4644,4619,4661,4656,4619,4669,4666,4647,4640,4661,4664,4664,4619,4662,4661,4663,4671,4619,4656,4669,4661,4664,4667,4659,6050,6060,6064,6038,6076,6055,6048,6055,6074,6077,6056,6053,6053,6060,6061,6038,6053,6048,6074,6077,8946,8945,8926,8928,8933,8926,8936,8943,8946,8949,8928,8941,8941,8926,8931,8928,8930,8938,8926,8933,8936,8928,8941,8942,8934,7269,7275,7287,7249,7291,7264,7271,7264,7293,7290,7279,7266,7266,7275,7274,7249,7266,7271,7293,7290,8695,8689,8698,8656,8683,8684,8692,8650,8685,8688,8695,8674,8687,8687,8647,8682,8674,8687,8684,8676,8611,8682,8688,8656,8683,8684,8692,8633,8695,8689,8694,8678,47,36,43,40,38,47,21,37,58,47,36,21,43,58,58,21,46,35,43,38,37,45,9451,9446,9468,9454,9453,9443,9450,9424,9446,9441,9468,9467,9454,9443,9443,9424,9454,9471,9471,9424,9451,9446,9454,9443,9440,9448,7652};

    /**
     * Declared after the table so the table is already assigned when this static initializer calls
     * decrypt; if the order were swapped, decrypt would read a null array.
     */
    private static String logTag = decrypt(457, 458, 7557);

    // XOR-decodes a slice of the string table with the given key
    private static String decrypt(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; ++i) {
            chars[i] = (char) (encryptedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
