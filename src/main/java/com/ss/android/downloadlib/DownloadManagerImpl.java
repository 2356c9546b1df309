/*
 * Routes app-download requests, for ad models and plain models, into one shared DownloadFacade and
 * reports events along the way. The URI path (tryOpenUri, then handleDownloadUri) registers the
 * model, event config and controller in the AdModelLoader registry under the model id, tries a
 * deep link, reports an event and asks DownloadActionFacade for a jump result. The dialog path
 * (the showDownloadDialog variants, then createDownloadDialog) either restarts a task already
 * known to the registry or starts a download and shows a confirm dialog. startDownloadById and
 * startDownloadWithConfig rebuild missing configs from registry state. Setting keys, event names
 * and labels are read from the XOR string table through decode.
 */
package com.ss.android.downloadlib;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ss.android.download.api.config.IDownloadButtonClickListener;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.download.DownloadStatusChangeListener;
import com.ss.android.download.api.download.EmptyDownloadController;
import com.ss.android.download.api.download.EmptyDownloadEventConfig;
import com.ss.android.download.api.model.DialogModel;
import com.ss.android.download.api.util.UriUtils;
import com.ss.android.downloadad.api.AdDownloadManager;
import com.ss.android.downloadad.api.model.AdDownloadRecord;
import com.ss.android.downloadad.api.download.AdDownloadController;
import com.ss.android.downloadad.api.download.AdDownloadEventConfig;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadlib.addownload.AdDownloadUtils;
import com.ss.android.downloadlib.addownload.DownloadConfigHolder;
import com.ss.android.downloadlib.addownload.compliance.ComplianceHelper;
import com.ss.android.downloadlib.addownload.model.AdModelLoader;
import com.ss.android.downloadlib.addownload.model.DownloadEntry;
import com.ss.android.downloadlib.addownload.model.JumpResult;
import com.ss.android.downloadlib.error.SafeExecutor;
import com.ss.android.downloadlib.database.AdEventReporter;
import com.ss.android.downloadlib.event.AdModelHandler;
import com.ss.android.downloadlib.util.CommonUtils;
import com.ss.android.downloadlib.util.DownloadActionFacade;
import com.ss.android.socialbase.downloader.logger.DownloadLogger;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

import org.json.JSONObject;

public class DownloadManagerImpl implements AdDownloadManager {

    /**
     * Used only as the log tag in createDownloadDialog.
     */
    private static String TAG = "b";
    /**
     * String table read by decode: each call takes the half-open slice [start, end), each with its
     * own key, so decode(0, 14, 1220) reads the first 14 entries. Inserting or removing entries
     * shifts every later slice and breaks each call that reads from it.
     */
    private static short[] ENCODED = {1184, 1197, 1207, 1189, 1190, 1192, 1185, 1179, 1193, 1189, 1206, 1199, 1185, 1200, 825,
            821, 806, 831, 817, 800, 2352, 2337, 2337, 2318, 2365, 2360, 2367, 2362, 2318, 2366, 2337, 2341, 3321, 3317,
            3302, 3327, 3313, 3296, 3275, 3297, 3302, 3320, 7597, 7590, 7614, 7591, 7589, 7590, 7592, 7597, 7574, 7610,
            7594, 7596, 7591, 7596, 5361, 5373, 5358, 5367, 5369, 5352, 5315, 5375, 5360, 5365, 5375, 5367, 5315, 5363,
            5356, 5369, 5362, 5132, 5139, 5126, 5133, 5180, 5134, 5122, 5137, 5128, 5126, 5143, 7949, 7962, 7962, 7943,
            7962, 7991, 7947, 7943, 7948, 7949, 7645, 7633, 7618, 7643, 7637, 7620, 7663, 7647, 7616, 7637, 7646, 7663,
            7638, 7633, 7641, 7644, 7637, 7636, 1604, 1609, 1606, 1612, 1601, 1606, 1615, 1655, 1600, 1565, 1655, 1612,
            1607, 1631, 1606, 1604, 1607, 1609, 1612, 1655, 1609, 1612, 1655, 1610, 1629, 1628, 1628, 1607, 1606, 3478,
            3483, 3476, 3486, 3475, 3476, 3485, 3493, 3474, 3535, 3493, 3486, 3477, 3469, 3476, 3478, 3477, 3483, 3486,
            3493, 3483, 3486, 3493, 3480, 3471, 3470, 3470, 3477, 3476, 5928, 5927, 5922, 5928, 5920, 5908, 5944, 5951,
            5930, 5945, 5951, 5908, 5935, 5934, 5951, 5930, 5922, 5927, 9034, 9029, 9024, 9034, 9026, 9078, 9049, 9032,
            9052, 9050, 9036, 9078, 9037, 9036, 9053, 9032, 9024, 9029, 3433, 3430, 3427, 3433, 3425, 3413, 3433, 3429,
            3428, 3454, 3427, 3428, 3455, 3439, 3413, 3438, 3439, 3454, 3435, 3427, 3430, 6526, 6513, 6516, 6526, 6518,
            6466, 6516, 6515, 6510, 6505, 6524, 6513, 6513, 6466, 6521, 6520, 6505, 6524, 6516, 6513, 6522, 6517, 6512,
            6522, 6514, 6470, 6518, 6505, 6524, 6519, 6470, 6525, 6524, 6509, 6520, 6512, 6517, 9349, 9346, 9369, 9348,
            9367, 9361, 9363, 9385, 9362, 9363, 9368, 9359, 9385, 9362, 9363, 9346, 9367, 9375, 9370, 8737, 8750, 8747,
            8737, 8745, 8733, 8753, 8758, 8739, 8752, 8758, 8733, 8742, 8743, 8758, 8739, 8747, 8750, 9420, 9411, 9414,
            9420, 9412, 9456, 9439, 9422, 9434, 9436, 9418, 9456, 9419, 9418, 9435, 9422, 9414, 9411, 6094, 6081, 6084,
            6094, 6086, 6130, 6094, 6082, 6083, 6105, 6084, 6083, 6104, 6088, 6130, 6089, 6088, 6105, 6092, 6084, 6081,
            7771, 7764, 7761, 7771, 7763, 7783, 7761, 7766, 7755, 7756, 7769, 7764, 7764, 7783, 7772, 7773, 7756, 7769,
            7761, 7764, 9577, 9582, 9589, 9576, 9595, 9597, 9599, 9541, 9598, 9599, 9588, 9571, 9541, 9598, 9599, 9582,
            9595, 9587, 9590, 428, 417, 443, 425, 426, 420, 429, 407, 420, 440, 407, 428, 417, 425, 420, 423, 431, 1446,
            1440, 1451, 1409, 1446, 1459, 1440, 1446, 1430, 1469, 1445, 1468, 1470, 1469, 1459, 1462, 1522, 1441, 1466,
            1469, 1445, 1522, 1462, 1467, 1459, 1470, 1469, 1461, 1522, 1459, 1442, 1442, 1436, 1459, 1471, 1463, 1512,
            25646, -26652, -27199, 21067, -27843, 30500, 17108, 26984, 18519, -7329, 29501, -32521, 23130, 25604, 1002,
            999, 1000, 994, 1007, 1000, 993, 985, 994, 1001, 1009, 1000, 1002, 1001, 999, 994, 985, 994, 1007, 999,
            1002, 1001, 993, 985, 1013, 1006, 1001, 1009};

    /**
     * Obtained once in the constructor from DownloadConfigHolder's context, so the holder must
     * already have a context when getInstance is first called.
     */
    private final DownloadFacade downloader;
    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly built instance.
     */
    private static volatile DownloadManagerImpl instance;

    private DownloadManagerImpl() {
        downloader = DownloadFacade.getInstance(DownloadConfigHolder.getContext());
    }

    /**
     * Double-checked locking: only calls made before the instance exists take the lock, and the
     * inner check stops two racing threads from building two instances.
     */
    public static DownloadManagerImpl getInstance(){
        if (instance == null) {
            synchronized (DownloadManagerImpl.class) {
                if (instance == null) {
                    instance = new DownloadManagerImpl();
                }
            }
        }
        return instance;
    }


    /**
     * The work runs inside SafeExecutor.runSafely, so the caller receives whatever SafeExecutor
     * returns for handleDownloadUri's result.
     */
    @Override
    public boolean tryOpenUriWithListener(final Context context, final Uri uri, final DownloadModel model, final DownloadEventConfig eventConfig, final DownloadController downloadController, final IDownloadButtonClickListener mClickButtonListener) {
        return SafeExecutor.runSafely(new SafeExecutor.Task<Boolean>() {
            @Override
            public Boolean run() {
                return handleDownloadUri(context, uri, model, eventConfig, downloadController, mClickButtonListener);
            }
        });
    }

    /**
     * 基于schema的下载
     */
    private boolean handleDownloadUri(Context context, Uri uri, DownloadModel model, DownloadEventConfig eventConfig, DownloadController downloadController, IDownloadButtonClickListener mClickButtonListener) {
        // Unsupported URIs are rejected before any state is registered or any event is reported.
        if (!UriUtils.isSupportedUri(uri)){
            return false;
        }
        // A settings switch, read by a key from the table, turns off the whole URI path when it
        // equals 1.
        if (DownloadConfigHolder.getSettings().optInt(decode(0, 14, 1220)) == 1) {
            return false;
        }

        // A null context falls back to the context held by DownloadConfigHolder.
        if (context == null) {
            context = DownloadConfigHolder.getContext();
        }

        String packageName = UriUtils.getPackageName(uri);
        // With no model nothing is registered or reported; only jump type 5 counts as success
        // here.
        if (model == null) {
            // 如果没有模型，直接跳转
            JumpResult result = DownloadActionFacade.getPendingAction(context, packageName);
            return result.getType() == 5;
        }

        // For ad models, a non-empty package name taken from the URI overrides the model's own
        // package name.
        if (!TextUtils.isEmpty(packageName) && model instanceof AdDownloadModel) {
            ((AdDownloadModel) model).setPackageName(packageName);
        }

        // 构建pause状态的controller
        if (downloadController != null) {
            // A caller's controller is changed in place to download mode 2, the same mode that
            // createDownloadController(true) sets.
            downloadController.setDownloadMode(2);
        }else if(model instanceof AdDownloadModel && TextUtils.isEmpty(model.getDownloadUrl())) {
            ((AdDownloadModel) model).setDownloadUrl(uri.toString());
            // An ad model with no URL takes the URI as its download URL and gets a schema-mode
            // controller. This case is checked before the startsWith branch, which reads the URL.
            downloadController = createDownloadController(true);
        }else if (model.getDownloadUrl().startsWith(decode(14, 20, 852))) {
            // A URL that starts with a prefix from the table also gets a mode-2 controller; every
            // other URL gets the mode-0 default.
            downloadController = createDownloadController(true);
        }else {
            downloadController = createDefaultController();
        }

        // firstNonNull keeps the caller's event config when one is given and otherwise uses a
        // fresh default. The entry is keyed by the model id.
        DownloadEntry entry = new DownloadEntry(model.getId(), model, CommonUtils.firstNonNull(new DownloadEventConfig[]{eventConfig, createDefaultEventConfig()}), downloadController);
        // 记录相关的持有记录
        AdModelLoader.getInstance().addModel(entry.model);
        AdModelLoader.getInstance().putEventConfig(entry.downloadId, entry.eventConfig);
        AdModelLoader.getInstance().putController(entry.downloadId, entry.controller);

        // When the model's app is installed and a downloader setting equals 1, a deep link is
        // tried first. If it opens, the method returns true and sends no event and no jump
        // request.
        if (CommonUtils.isDownloadModelInstalled(model)
                && DownloadSettings.defaultInstance().getInt(decode(20, 32, 2385)) == 1) {
            if (AdModelHandler.tryDeepLinkOpen(entry)) {
                return true;
            }
        }

        // The same JSON object carries the URI and a flag of 1 into this event. It is reused for
        // the failure event below, where a subtype is added to it.
        JSONObject extra = new JSONObject();
        CommonUtils.putJsonSafely(extra, decode(32, 42, 3220), uri.toString());
        CommonUtils.putJsonSafely(extra, decode(42, 56, 7625), 1);
        AdEventReporter.getInstance().sendEventWithJson(decode(56, 73, 5276), extra, entry);

        // 构建 JumpResult，获取结果
        JumpResult result = DownloadActionFacade.getActionWithListener(context, entry, packageName);
        // Joins the result's message with a suffix from the table, then passes the joined string
        // to handleDownloadStart.
        String category = CommonUtils.joinStrings(new String[]{result.getMessage(), decode(73, 84, 5219)});
        if (result.getType() == 5) {
            // 有效的操作才会计日志
            AdModelHandler.handleDownloadStart(category, extra, entry, true);
            return true;
        } else if (result.getType() == 6) {
            // On type 6 the subtype is added to the extra before the second event, so that event
            // carries both the URI and the subtype.
            CommonUtils.putJsonSafely(extra, decode(84, 94, 8040), result.getSubType());
            AdEventReporter.getInstance().sendEventWithJson(decode(94, 112, 7600), extra, entry);

            // The compliance-dialog callback fires only when AdDownloadUtils.hasAdClickListener
            // agrees for this model and listener.
            if (AdDownloadUtils.hasAdClickListener(model, mClickButtonListener)) {
                mClickButtonListener.handleMarketFailedComplianceDialog();
            }

            return false;
        } else {
            // Any result type other than 5 or 6 still counts as handled.
            return true;
        }

    }

    @Override
    public boolean tryOpenUri(final Context context, final Uri uri,  final DownloadModel model, final DownloadEventConfig eventConfig, final DownloadController downloadController) {
      // Same path as tryOpenUriWithListener, with no click listener.
      return this.tryOpenUriWithListener(context, uri, model, eventConfig, downloadController, null);
    }

    @Override
    public boolean startDownloadWithListener(Context context, long id, String refer, DownloadStatusChangeListener downloadStatusChangeListener, final int ttsDownloadMode) {
        // A stored ad record takes precedence over a plain registered model with the same id. If
        // neither exists, nothing starts and false is returned.
        AdDownloadRecord downloadRecord = AdModelLoader.getInstance().getAdById(id);
        if (downloadRecord != null) {
            downloader.startDownload(context, ttsDownloadMode, downloadStatusChangeListener, downloadRecord.toDownloadModel());
            return true;
        }
        DownloadModel downloadModel = AdModelLoader.getInstance().getModel(id);
        if (downloadModel != null) {
            downloader.startDownload(context, ttsDownloadMode, downloadStatusChangeListener, downloadModel);
            return true;
        }
        return false;
    }

    @Override
    public Dialog showDownloadDialog(Context context, String refer, boolean showConfirmDialog, @NonNull DownloadModel model, DownloadEventConfig eventConfig, DownloadController downloadController, DownloadStatusChangeListener downloadStatusChangeListener, int style) {
        // The style argument is passed as ttsDownloadMode, and needReturnDialog is false, so a
        // known id restarts through startDownloadById.
        return showDownloadDialogWithFlag(context, refer, showConfirmDialog, model, eventConfig,
                downloadController, downloadStatusChangeListener, style, false);
    }


    public Dialog showDownloadDialogWithFlag(final Context context, final String refer, final boolean showConfirmDialog, @NonNull final DownloadModel downloadModel,
                                             final DownloadEventConfig eventConfig, final DownloadController downloadController,
                                             final DownloadStatusChangeListener downloadStatusChangeListener, final int ttsDownloadMode,
                                             final boolean needReturnDialog) {
        // needReturnDialog only chooses how a known id restarts: true tries the caller's configs
        // first.
        return showDownloadDialogInternal(context, refer, showConfirmDialog, downloadModel,
                eventConfig, downloadController, downloadStatusChangeListener, ttsDownloadMode, needReturnDialog, null);
    }

    @Override
    public Dialog showDownloadDialogWithListener(Context context, String refer, boolean showConfirmDialog, @NonNull DownloadModel downloadModel, DownloadEventConfig eventConfig, DownloadController downloadController, DownloadStatusChangeListener downloadStatusChangeListener, int ttsDownloadMode, IDownloadButtonClickListener mClickButtonListener) {
        // Same as showDownloadDialogWithFlag but carries a click listener, with needReturnDialog
        // false.
        return showDownloadDialogInternal(context, refer, showConfirmDialog, downloadModel, eventConfig, downloadController, downloadStatusChangeListener, ttsDownloadMode, false, mClickButtonListener);
    }

    public Dialog showDownloadDialogInternal(final Context context, final String refer, final boolean showConfirmDialog, @NonNull final DownloadModel downloadModel,
                                             final DownloadEventConfig eventConfig, final DownloadController downloadController,
                                             final DownloadStatusChangeListener downloadStatusChangeListener, final int ttsDownloadMode,
                                             final boolean needReturnDialog, final IDownloadButtonClickListener mClickButtonListener) {
        // Dialog creation runs inside SafeExecutor.runSafely, so the caller receives what
        // SafeExecutor returns for it.
        return SafeExecutor.runSafely(new SafeExecutor.Task<Dialog>() {
            @Override
            public Dialog run() {
                return createDownloadDialog(context, refer, showConfirmDialog, downloadModel, eventConfig, downloadController, downloadStatusChangeListener, ttsDownloadMode, needReturnDialog, mClickButtonListener);
            }
        });
    }

    public Dialog createDownloadDialog(Context context, final String refer, final boolean showConfirmDialog, final DownloadModel model,
                    final DownloadEventConfig eventConfig, final DownloadController downloadController,
                    final DownloadStatusChangeListener downloadStatusChangeListener, final int ttsDownloadMode,
                    final boolean needReturnDialog, final IDownloadButtonClickListener mClickButtonListener) {

        // An id already in the registry never gets a dialog; the task is restarted and null is
        // returned.
        if (hasDownloadTask(model.getId())) {
            if (needReturnDialog) {
                startDownloadWithConfig(model.getId(), eventConfig, downloadController);
            } else {
                startDownloadById(model.getId());
            }
            return null;
        }
        // A null context or an empty URL returns null before anything starts.
        if (context == null || TextUtils.isEmpty(model.getDownloadUrl())) {
            return null;
        }

        // Runs on every path past the checks above, before the dialog decision, so it runs even
        // when a confirm dialog is then shown.
        downloader.startDownload(context, ttsDownloadMode, downloadStatusChangeListener, model);
        // Defaults replace null arguments. setDownloadScene(1) changes the caller's own config
        // object when one was passed.
        final DownloadEventConfig tempEventConfig = CommonUtils.firstNonNull(new DownloadEventConfig[]{eventConfig, createDefaultEventConfig()});
        final DownloadController tempController = CommonUtils.firstNonNull(new DownloadController[]{downloadController, createDefaultController()});
        tempEventConfig.setDownloadScene(1);

        // 与合规要求有关的二次弹窗处理
        boolean show_dialog = DownloadConfigHolder.getSettings().optInt(decode(379, 396, 456), 0) == 1 | showConfirmDialog;
        // && binds tighter than ||, so this reads as (compliance dialog enabled and URL blocked)
        // or show_dialog.
        if (tempController.enableShowComplianceDialog() && ComplianceHelper.getInstance().isWebUrlBlocked(model) || show_dialog) {
            // In these cases the download is handed to startDownloadWithListener in mode 2 with
            // the click listener, and this method returns no dialog.
            downloader.startDownloadWithListener(model.getDownloadUrl(), model.getId(), 2, tempEventConfig, tempController, mClickButtonListener);
            return null;
        }

        DownloadLogger.log(TAG, decode(396, 433, 1490) + model.getDownloadUrl());
        // Title is the model name; message and button texts come from the table; type 0 is passed
        // to setDialogType.
        DialogModel dialogModel = new DialogModel.Builder(context).setTitle(model.getName()).
                setMessage(decode(433, 443, 7232)).
                setPositiveText(decode(443, 445, 2899)).
                setNegativeText(decode(445, 447, 2444)).setClickListener(new DialogModel.ActionListener() {
            // Static table of the listener class, read only by the listener's own decode, with its
            // own offsets and keys.
            private static short[] ENCODED = {8280, 8277, 8282, 8272, 8285, 8282, 8275, 8299, 8272, 8283, 8259, 8282,
                    8280, 8283, 8277, 8272, 8299, 8272, 8285, 8277, 8280, 8283, 8275, 8299, 8279, 8283, 8282, 8274,
                    8285, 8262, 8281, 3769, 3764, 3771, 3761, 3772, 3771, 3762, 3722, 3761, 3770, 3746, 3771, 3769,
                    3770, 3764, 3761, 3722, 3761, 3772, 3764, 3769, 3770, 3762, 3722, 3766, 3764, 3771, 3766, 3760,
                    3769, 7795, 7806, 7793, 7803, 7798, 7793, 7800, 7744, 7803, 7792, 7784, 7793, 7795, 7792, 7806,
                    7803, 7744, 7803, 7798, 7806, 7795, 7792, 7800, 7744, 7804, 7806, 7793, 7804, 7802, 7795};

            @Override
            public void onPositiveClick(DialogInterface dialogInterface) {
                // Only the positive button starts the download task, in mode 2, then reports an
                // event and dismisses the dialog.
                downloader.startDownloadTask(model.getDownloadUrl(), model.getId(), 2, tempEventConfig, tempController);
                AdEventReporter.getInstance().sendDownloadModelEvent(decode(0, 31, 8244), model, tempEventConfig, tempController);
                dialogInterface.dismiss();
            }

            @Override
            public void onNegativeClick(DialogInterface dialogInterface) {
                // Negative only reports its event and dismisses; no task is started.
                AdEventReporter.getInstance().sendDownloadModelEvent(decode(31, 61, 3797), model, tempEventConfig, tempController);
                dialogInterface.dismiss();
            }

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Cancel only reports its event; nothing is started.
                AdEventReporter.getInstance().sendDownloadModelEvent(decode(61, 91, 7711), model, tempEventConfig, tempController);
            }

            // XOR-decodes a slice of this listener's string table
            private static String decode(int start, int end, int key) {
                // The inner ENCODED field shadows the outer one, so this decode reads the
                // listener's own table.
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (ENCODED[start + i] ^ key);
                }
                return new String(chars);
            }
        }).setDialogType(0).build();
        // The dialog is shown through the configured settings object. The event after it is sent
        // whether or not a dialog came back.
        Dialog downloadDialog = DownloadConfigHolder.settings().showAlertDialog(dialogModel);
        AdEventReporter.getInstance().sendDownloadModelEvent(decode(447, 475, 902), model, tempEventConfig, tempController);
        return downloadDialog;
    }

    /**
     * A registered model is preferred; a stored ad record is the fallback and is converted into a
     * model. With neither, nothing happens.
     */
    public void startDownloadById(long model_id){
        DownloadModel model = AdModelLoader.getInstance().getModel(model_id);
        AdDownloadRecord record = AdModelLoader.getInstance().getAdById(model_id);
        if (model == null && record != null) {
            model = record.toDownloadModel();
        }
        if (model == null) {
            return;
        }
        DownloadEventConfig eventConfig = AdModelLoader.getInstance().getEventConfig(model_id);
        DownloadController downloadController = AdModelLoader.getInstance().getController(model_id);
        // Empty placeholder configs count as missing, so real ones are built below.
        if (eventConfig instanceof EmptyDownloadEventConfig) {
            eventConfig = null;
        }
        if (downloadController instanceof EmptyDownloadController) {
            downloadController = null;
        }

        // Without a record, the defaults are used; with a record, the event config is built from
        // the record's tag, refer and v3 flag, with labels from the table, and the controller
        // comes from the record.
        if (record == null) {
            if (eventConfig == null) {
                eventConfig = createDefaultEventConfig();
            }
            if (downloadController == null) {
                downloadController = createDefaultController();
            }
        } else {
            if (eventConfig == null) {
                eventConfig = new AdDownloadEventConfig.Builder()
                        .setClickButtonTag(record.getClickButtonTag())
                        .setRefer(record.getRefer())
                        .setIsEnableV3Event(record.isEnableV3Event())
                        .setIsEnableClickEvent(false)
                        .setClickStartLabel(decode(283, 301, 8770))
                        .setClickPauseLabel(decode(301, 319, 9391))
                        .setClickContinueLabel(decode(319, 340, 6061))
                        .setClickInstallLabel(decode(340, 360, 7736))
                        .setStorageDenyLabel(decode(360, 379, 9498)).build();
            }
            if (downloadController == null) {
                downloadController = record.toDownloadController();
            }
        }
        DownloadEventConfig downloadEventConfig = eventConfig;

        // Scene 1 is set on whichever config was chosen, and the task always starts in mode 2.
        downloadEventConfig.setDownloadScene(1);
        downloader.startDownloadTask(model.getDownloadUrl(), model_id, 2, downloadEventConfig, downloadController);

    }

    /**
     * Caller configs are used only when both are non-null and neither is an Empty placeholder.
     * Otherwise startDownloadById rebuilds both, ignoring the arguments, so a valid event config
     * passed with a null controller is dropped.
     */
    public void startDownloadWithConfig(long model_id, DownloadEventConfig eventConfig, DownloadController downloadController) {
        DownloadModel model = AdModelLoader.getInstance().getModel(model_id);
        AdDownloadRecord record = AdModelLoader.getInstance().getAdById(model_id);
        if (model == null && record != null) {
            model = record.toDownloadModel();
        }
        if (model == null) {
            return;
        }
        if (eventConfig != null && downloadController != null &&
                !(eventConfig instanceof EmptyDownloadEventConfig) &&
                !(downloadController instanceof EmptyDownloadController)) {

            eventConfig.setDownloadScene(1);
            downloader.startDownloadTask(model.getDownloadUrl(), model_id, 2, eventConfig, downloadController);

        } else {
            startDownloadById(model_id);
        }
    }

    /**
     * True when either registry knows the id; handleDownloadUri adds models to the registry, so a
     * second call for the same id takes the restart branch in createDownloadDialog.
     */
    public boolean hasDownloadTask(long id) {
        return (AdModelLoader.getInstance().getModel(id) != null || AdModelLoader.getInstance().getAdById(id) != null);
    }

    /**
     * Builds a new config on each call, with labels and tags from the table. Click events are off,
     * no-charge click events are on, v3 events are off, and the download scene is 1.
     */
    public static DownloadEventConfig createDefaultEventConfig() {
        return new AdDownloadEventConfig.Builder().setClickButtonTag(decode(112, 141, 1576))
                .setClickItemTag(decode(141, 170, 3578))
                .setClickStartLabel(decode(170, 188, 5963))
                .setClickPauseLabel(decode(188, 206, 9001))
                .setClickContinueLabel(decode(206, 227, 3338))
                .setClickInstallLabel(decode(227, 247, 6429))
                .setClickOpenLabel(decode(247, 264, 6425))
                .setStorageDenyLabel(decode(264, 283, 9462))
                .setDownloadScene(1)
                .setIsEnableClickEvent(false)
                .setIsEnableNoChargeClickEvent(true)
                .setIsEnableV3Event(false).build();
    }

    /**
     * Controller with download mode 0.
     */
    public static DownloadController createDefaultController() {
        return createDownloadController(false);
    }

    /**
     * 根据是否基于schema下载，构建downloadController
     */
    public static DownloadController createDownloadController(boolean fromSchema) {
        // Settings shared by both modes: link mode 0, back dialog on, multiple download off, new
        // web view off.
        AdDownloadController.Builder builder = new AdDownloadController.Builder().
                setLinkMode(0).
                setIsEnableBackDialog(true).
                setIsEnableMultipleDownload(false).
                setShouldUseNewWebView(false);

        // Schema downloads use mode 2, matching what handleDownloadUri sets on a caller's own
        // controller.
        if(fromSchema) {
            builder.setDownloadMode(2);
        } else {
            builder.setDownloadMode(0);
        }
        return builder.build();
    }

    // XOR-decodes a slice of the string table
    private static String decode(int start, int end, int key) {
        // Output length is end - start. Each short is sign-extended to int, XORed with the key and
        // cast back to char, which keeps the low 16 bits, so a negative entry gives the same
        // character as its unsigned 16-bit value would.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }
}
