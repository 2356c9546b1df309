/*
 * Runs one download for a bound model on behalf of a UI element and tracks its state. Callers bind
 * a model, context, event config, controller and status listeners. activate() then stores the
 * config and controller under the model id, starts a background QueryTask to find an existing
 * DownloadInfo for the URL, and adds a default listener. A click enters handleAction. From there
 * it is either taken by DownloadController2, turned into a quick app launch, or routed through
 * handleDownloadClick, which starts a new download (prepareAndDownload, prepareAndStartFlow,
 * startDownload) or acts on the existing task by its status. Task updates reach the main-looper
 * WeakHandler2 as message 3 and are applied only while the controller is active. Removing the last
 * listener tears the state down.
 */
package com.ss.android.downloadlib.addownload;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ss.android.download.api.config.AdDownloadListener;
import com.ss.android.download.api.config.IDownloadButtonClickListener;
import com.ss.android.download.api.config.PermissionCallback;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.download.DownloadStatusChangeListener;
import com.ss.android.download.api.model.DownloadShortInfo;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.model.AdDownloadRecord;
import com.ss.android.downloadlib.addownload.compliance.ComplianceHelper;
import com.ss.android.downloadlib.addownload.model.DownloadEntry;
import com.ss.android.downloadlib.addownload.model.DownloadProgressReporter;
import com.ss.android.downloadlib.addownload.chain.DownloadActionCallback;
import com.ss.android.downloadlib.addownload.chain.HandlerChain;
import com.ss.android.downloadlib.database.AdEventReporter;
import com.ss.android.downloadlib.error.ErrorReporter;
import com.ss.android.downloadlib.callback.DownloadTaskScheduler;
import com.ss.android.downloadlib.util.AsyncTaskRunner;
import com.ss.android.downloadlib.util.CommonUtils;
import com.ss.android.downloadlib.util.DownloadActionFacade;
import com.ss.android.downloadlib.util.DownloadEventSender;
import com.ss.android.downloadlib.util.DownloadSettingsHelper;
import com.ss.android.downloadlib.util.PermissionCallbackManager;
import com.ss.android.downloadlib.util.WeakHandler2;
import com.ss.android.socialbase.appdownloader.DownloadHandlerService;
import com.ss.android.socialbase.appdownloader.DownloadHelper;
import com.ss.android.socialbase.appdownloader.depend.DownloadEventHandler;
import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationManager;
import com.ss.android.socialbase.downloader.format.DownloadUtils;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The AddDownloadTask setters forward to the bind methods, which return this so calls can be
 * chained; WeakHandler2.MessageCallback routes handler messages into onMessage.
 */
public class AdDownloadController2 implements AddDownloadTask, WeakHandler2.MessageCallback {
    // 依赖
    private final WeakHandler2 handler = new WeakHandler2(Looper.getMainLooper(), this);
    // 数据
    private final Map<Integer, Object> listeners = new ConcurrentHashMap<>();
    /**
     * Read once in the constructor from a DownloadSettings flag; QueryTask uses it to pick which
     * setMainThreadListener overload attaches downloadListener.
     */
    private final boolean useMainThreadFlag;
    /**
     * The latest lookup task; startQueryTask and removeListener cancel it if it has not reached
     * FINISHED, so a late result cannot overwrite state.
     */
    private QueryTask queryTask;
    /**
     * True when the resolved event config reports download scene 0; in handleDownloadClick it
     * selects the compliance branch that goes through handleComplianceResult.
     */
    private boolean isDefaultScene;
    /**
     * Set by activate and cleared when the last listener is removed; onMessage drops every message
     * while it is false.
     */
    private boolean active;  // 控制器是否已激活
    /**
     * Weak, so the controller does not hold the caller's Context; getContext falls back to the app
     * context once it is cleared.
     */
    private WeakReference<Context> contextRef;
    /**
     * Used once: handleComplianceResult calls it and then nulls the reference, so a second
     * compliance result finds no listener.
     */
    private SoftReference<IDownloadButtonClickListener> buttonListenerRef;
    /**
     * Used once: handleDownloadRequest notifies it and then nulls it, so later requests go to the
     * global event listener.
     */
    private SoftReference<AdDownloadListener> listenerRef;
    /**
     * May stay null; getEventConfig then builds a fresh default config on every call.
     */
    private DownloadEventConfig eventConfig;
    /**
     * Null until bound; getController replaces a null with a default instance and keeps it.
     */
    private DownloadController controller;
    /**
     * Runs a preparation step before a download starts or resumes, then calls back through
     * DoneCallback.
     */
    private DownloadDelayController actionHelper;
    /**
     * Created lazily by getShortInfo and dropped in removeListener, so every activation period
     * starts with a new instance.
     */
    private DownloadShortInfo shortInfo;
    /**
     * The model id, -1 until a model is bound. It keys the AdModelLoader entries; the int task id
     * in downloadInfo is a separate value.
     */
    private long downloadId;
    private DownloadModel downloadModel;
    /**
     * The task currently shown. QueryTask, onMessage and the pause callback set it; null means no
     * known task, which isDownloadInfoStale treats as a reason for a fresh download.
     */
    private DownloadInfo downloadInfo;
    /**
     * Built on the same handler, so task callbacks become handler messages that end in onMessage.
     */
    private final IDownloadListener downloadListener;
    /**
     * Gets the model id through setDownloadId before each action so that its work uses the id
     * bound here.
     */
    private DownloadController2 downloadHelper;
    /**
     * Time of the last full teardown in removeListener; 0 until then.
     */
    private long stopTime;

    /**
     * The listener and both helpers share the one main-looper handler, so every callback they
     * produce is handled on the main thread.
     */
    public AdDownloadController2() {
        downloadListener = new DownloadController2.DownloadMessageListener(handler);  // 下载监听器
        downloadId = -1;
        downloadModel = null;
        eventConfig = null;
        controller = null;
        downloadHelper = new DownloadController2(this);
        actionHelper = new DownloadDelayController(handler);
        useMainThreadFlag = com.ss.android.socialbase.downloader.settings.DownloadSettings.defaultInstance()
                .isEnabled(decodeString(0, 27, 6894));
    }

    /**
     * A null model changes nothing. An ad model with id <= 0 or an empty log extra only raises a
     * warning and is still bound. A non-ad AdDownloadModel with id 0 also gets a warning; when a
     * settings flag is on, its id becomes the URL's hashCode, so the same URL always maps to the
     * same id.
     */
    public AdDownloadController2 bindModel(DownloadModel model) {
        if (model != null) {
            if (model.isAd()) {
                if (model.getId() <= 0 || TextUtils.isEmpty(model.getLogExtra())) {
                    com.ss.android.downloadlib.error.ErrorReporter.getInstance().reportWarning(decodeString(273, 298, 6779));
                }
            } else if (model.getId() == 0 && model instanceof AdDownloadModel) {
                ErrorReporter.getInstance().reportWarning(false, decodeString(298, 319, 3480));
                if (com.ss.android.socialbase.downloader.settings.DownloadSettings.defaultInstance()
                        .isEnabled(decodeString(319, 331, 4000))) {
                    ((AdDownloadModel) model).setId(model.getDownloadUrl().hashCode());
                }
            }

            // Registered under the model's own id, which may have just been derived from the URL.
            com.ss.android.downloadlib.addownload.model.AdModelLoader.getInstance().addModel(model);
            downloadId = model.getId();
            downloadModel = model;
            // Only an AdDownloadModel gets extra value 3. A stored record whose extra value is not
            // 3 is given a second extra value of 3 and saved again.
            if (AdDownloadUtils.isAdDownloadModel(model)) {
                ((AdDownloadModel) model).setExtraValue(3);
                AdDownloadRecord adRecord = com.ss.android.downloadlib.addownload.model.AdModelLoader.getInstance().getAdById(downloadId);
                if (adRecord != null && adRecord.getExtraValue() != 3) {
                    adRecord.setExtraValue2(3);
                    com.ss.android.downloadlib.addownload.model.AdInfoStore.getInstance().save(adRecord);
                }
            }
        }
        return this;
    }

    /**
     * A non-zero setting turns quick app launches off (the default 0 allows them). Otherwise all
     * four must hold: a quick app model exists, its open URL is non-empty, the task is idle, and
     * some activity resolves the intent. downloadModel must already be bound.
     */
    public boolean canOpenQuickApp() {
        int value = DownloadConfigHolder.getSettings().optInt(decodeString(671, 694, 714), 0);
        if (value != 0) {
            return false;
        }
        return downloadModel.getQuickAppModel() != null
                && !TextUtils.isEmpty(downloadModel.getQuickAppModel().getOpenUrl())
                && DownloadActionHandler.isDownloadIdle(downloadInfo)
                && CommonUtils.hasActivityForIntent(getContext(),
                new Intent(decodeString(694, 720, 4659),
                        Uri.parse(downloadModel.getQuickAppModel().getOpenUrl())));
    }

    /**
     * Hands the result to the button listener once and clears it. false calls
     * handleComplianceDialog(true) and true calls handleMarketFailedComplianceDialog. With no live
     * listener it reports an error and returns false, so callers do not continue the download.
     */
    public boolean handleComplianceResult(boolean z) {
        if (buttonListenerRef != null && buttonListenerRef.get() != null) {
            if (!z) {
                buttonListenerRef.get().handleComplianceDialog(true);
            } else {
                buttonListenerRef.get().handleMarketFailedComplianceDialog();
            }
            buttonListenerRef = null;
            return true;
        }
        com.ss.android.downloadlib.error.ErrorReporter.getInstance().reportError(decodeString(630, 671, 3391));
        return false;
    }

    /**
     * Accepts only actions 1 and 2; any other value throws IllegalArgumentException before any
     * state is touched.
     */
    @Override
    public void handleAction(int action) {
        if (action != 1 && action != 2) {
            throw new IllegalArgumentException(decodeString(530, 546, 4495));
        }
        downloadHelper.setDownloadId(downloadId);
        DownloadEntry bundle = com.ss.android.downloadlib.addownload.model.AdModelLoader.getInstance()
                .createBundle(downloadId);
        // An invalid entry only logs a warning; the click is still processed.
        if (!bundle.isValidAd()) {
            com.ss.android.downloadlib.error.ErrorReporter.getInstance().reportWarning(decodeString(546, 584, 6424));
        }
        // If the helper handles the click, neither the quick app nor the download path runs.
        if (downloadHelper.tryHandleClick(getContext(), action, isDefaultScene)) {
            return;
        }
        // Tried for both actions before the switch; a successful launch ends the click with no
        // further event.
        boolean quickApp = tryOpenQuickApp(action);
        switch (action) {
            case 1:
                if (!quickApp) {
                    // Action 1 sends click event type 1 and continues through openDownloadPage.
                    DownloadEventSender.sendDownloadEvent(logTag, decodeString(607, 625, 1036) + downloadId + decodeString(625, 630, 1277), null);
                    handleDownloadCheckWithEvent(true);
                    return;
                }
                return;
            case 2:
                if (!quickApp) {
                    // Action 2 goes through checkDownloadOnStart, which may first cancel the
                    // task's notification before it calls handleDownloadClick.
                    DownloadEventSender.sendDownloadEvent(logTag, decodeString(584, 602, 3589) + downloadId + decodeString(602, 607, 4984), null);
                    checkDownloadOnStartAlt(true);
                }
                break;
        }
    }

    /**
     * The flag selects between a new task and reuse of a known one: with checkExistTask true and
     * no reuse branch taken, the helper's callback is initialised after a successful start.
     */
    private void startDownload(boolean checkExistTask) {
        for (DownloadStatusChangeListener listener : DownloadController2.getStatusListeners(listeners)) {
            listener.onDownloadStart(downloadModel, getController());
        }
        // This local task id shadows the field; the failure event below uses this.downloadId, the
        // model id.
        int downloadId = downloadHelper.startDownload(DownloadConfigHolder.getContext(), downloadListener);
        DownloadEventSender.sendDownloadEvent(logTag, decodeString(95, 108, 3343) + downloadId, null);
        if (downloadId != 0) {
            // With a known task and the settings flag off, the helper processes that task's
            // status; the callback setup applies only when that branch is not taken.
            if (downloadInfo != null &&
                    !com.ss.android.socialbase.downloader.settings.DownloadSettings.defaultInstance()
                            .isEnabled(decodeString(108, 123, 2697))) {
                downloadHelper.handleDownloadStatus(downloadInfo, false);
            } else if (checkExistTask) {
                downloadHelper.initCallback();
            }
        } else {
            // 开始下载失败
            DownloadInfo info = new DownloadInfo.Builder(downloadModel.getDownloadUrl())
                    .build();
            info.setStatus(-1);
            sendDownloadInfoMessage(info);
            com.ss.android.downloadlib.database.AdEventReporter.getInstance().sendDownloadFailedEvent(this.downloadId, new BaseException(2, decodeString(123, 150, 1451)));
            com.ss.android.downloadlib.error.ErrorReporter.getInstance().reportError(decodeString(150, 159, 6090));
        }

        // Runs after success and after failure alike; in direct mode the request is also handed to
        // the ad listener or the global event listener.
        if (downloadHelper.shouldUseDirectMode(hasPendingDownload())) {
            DownloadEventSender.sendDownloadEvent(logTag, decodeString(159, 175, 4519) + downloadId, null);
            handleDownloadRequest();
        }
    }

    /**
     * A model must already be bound, because startQueryTask reads its URL and package name. The
     * config and controller are stored before the query starts, so that code reading them by model
     * id finds them.
     */
    @Override
    public void activate() {
        active = true;
        com.ss.android.downloadlib.addownload.model.AdModelLoader.getInstance().putEventConfig(downloadId, getEventConfig());
        com.ss.android.downloadlib.addownload.model.AdModelLoader.getInstance().putController(downloadId, getController());

        downloadHelper.setDownloadId(downloadId);

        startQueryTask();

        // 未注册默认监听器时补充一个
        if (DownloadConfigHolder.getSettings().optInt(decodeString(341, 362, 4193), 1) == 1
                && listeners.get(Integer.MIN_VALUE) == null) {
            bindListener(Integer.MIN_VALUE,
                    new com.ss.android.download.api.config.DefaultDownloadStatusChangeListener());
        }
    }

    /**
     * Posted to the main handler, so listeners are looked up when the runnable runs, not when this
     * is called.
     */
    public void notifyInstalled() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadStatusChangeListener listener : DownloadController2.getStatusListeners(listeners)) {
                    listener.onInstalled(getShortInfo());
                }
            }
        });
    }

    /**
     * A null context keeps the earlier weak reference but is still passed to setAppContextIfNull.
     */
    public AdDownloadController2 bindContext(Context context) {
        if (context != null) {
            contextRef = new WeakReference<>(context);
        }
        DownloadConfigHolder.setAppContextIfNull(context);
        return this;
    }

    /**
     * Either starts a new download, when no usable task exists, or acts on the existing task
     * according to its status.
     */
    private void handleDownloadClick(boolean autoDownload) {
        //如果下载被删除或者不存在
        DownloadEventSender.sendDownloadEvent(logTag, decodeString(60, 64, 2800), null);
        if (isDownloadInfoStale()) {
            DownloadEntry bundle = com.ss.android.downloadlib.addownload.model.AdModelLoader.getInstance()
                    .createBundle(this.downloadId);
            // In the default scene with compliance required, a download starts only when the
            // button listener took the compliance result and the stored controller asks for auto
            // download on card show; otherwise the click stops here.
            if (isDefaultScene) {
                if (isComplianceRequired()) {
                    if (handleComplianceResult(false)) {
                        if (bundle.controller != null && bundle.controller.isAutoDownloadOnCardShow()) {
                            prepareAndDownload(autoDownload, true);
                        }
                    }
                } else {
                    prepareAndDownload(autoDownload, true);
                }
            } else {
                // Outside the default scene, an ad whose URL is blocked and whose controller
                // allows the compliance dialog goes to ComplianceHelper first; a true result means
                // it took the click over.
                if (downloadModel.isAd() && bundle.controller != null
                        && bundle.controller.enableShowComplianceDialog()
                        && bundle.model != null
                        && ComplianceHelper.getInstance().isWebUrlBlocked(bundle.model)) {
                    if (ComplianceHelper.getInstance().handleDownload(bundle)) {
                        return;
                    }
                }
                //正常下载流程
                prepareAndDownload(autoDownload, true);
            }
            return;
        }
        // downloadInfo is not null here, because isDownloadInfoStale returns true for a null info
        // in both of its modes.
        DownloadEventSender.sendDownloadEvent(logTag, decodeString(64, 95, 827) + downloadInfo.getStatus(), null);
        if (downloadInfo != null && downloadModel != null) {
            downloadInfo.setOnlyWifi(downloadModel.isNeedWifi());
        }
        int status = downloadInfo.getStatus();
        // From here on, downloadId is the int task id; this.downloadId is the model id used for
        // entries and events.
        int downloadId = downloadInfo.getId();
        AdDownloadRecord adRecord = com.ss.android.downloadlib.addownload.model.AdModelLoader.getInstance()
                .findByDownloadInfo(downloadInfo);

        // For status -2 or -1 the helper processes the status first. The stored record is then
        // updated, and the delay controller runs with the task's current and total bytes before
        // the status is acted on.
        if ((status == -2 || status == -1)) {
            downloadHelper.handleDownloadStatus(downloadInfo, autoDownload);
            if (adRecord != null) {
                adRecord.setDownloadStartTime(System.currentTimeMillis());
                adRecord.setDownloadEndTime(downloadInfo.getCurBytes());
            }

            downloadInfo.setDownloadFromReserveWifi(false);
            actionHelper.setEventHolder(new DownloadEntry(this.downloadId, downloadModel, getEventConfig(), getController()));

            actionHelper.prepareAndStart(downloadId,
                    downloadInfo.getCurBytes(), downloadInfo.getTotalBytes(),
                    new DoneCallback() {
                        @Override
                        public void onDone() {
                            // If the delay controller reports a running download, nothing more is
                            // done.
                            if (actionHelper.isDownloading()) {
                                return;
                            }
                            handleDownloadStatus(downloadId, status, downloadInfo);
                        }
                    });
            return;
        }

        // A pausable status does nothing when the model disables pause; otherwise a resume is
        // scheduled and the handler chain decides before the callback acts.
        if (PauseReserveHelper.isPausableStatus(status)) {
            if (!downloadModel.enablePause()) {
                return;
            }
            actionHelper.setDownloadActive(true);
            DownloadTaskScheduler.getInstance().scheduleResume(com.ss.android.downloadlib.addownload.model.AdModelLoader.getInstance()
                    .getAdById(this.downloadId));
            HandlerChain.getInstance().dispatch(adRecord, status, new DownloadActionCallback() {
                // Source table for this callback's own decodeString; its slices are independent of
                // the outer table.
                private static short[] encodedChars = {4240, 4255, 4238, 4265, 4254, 4247, 4248, 4242, 4250, 4243,
                        4265, 4230, 4247, 4227, 4229, 4243, 4401, 4384, 4404, 4402, 4388, 4382, 4403, 4388, 4402,
                        4388, 4403, 4407, 4388, 4382, 4406, 4392, 4391, 4392, 4382, 4386, 4384, 4399, 4386,
                        4388, 4397, 4382, 4398, 4399, 4382, 4406, 4392, 4391, 4392};

                @Override
                public void onResult(AdDownloadRecord record) {
                    // If the info was cleared in the meantime and a settings flag is on, it is
                    // reloaded from Downloader by task id before the helper uses it.
                    if (downloadInfo == null &&
                            com.ss.android.socialbase.downloader.settings.DownloadSettings.defaultInstance()
                                    .isEnabled(decodeString(0, 16, 4342))) {
                        downloadInfo = Downloader.getInstance(DownloadConfigHolder.getContext()).getDownloadInfo(downloadId);
                    }
                    downloadHelper.handleDownloadStatus(downloadInfo, autoDownload);
                    // When Wi-Fi is connected and the task was reserved to resume on Wi-Fi, the
                    // reservation is stopped and an event is sent instead of acting on the status.
                    if (downloadInfo != null && DownloadUtils.isWifiConnected(DownloadConfigHolder.getContext()) &&
                            downloadInfo.isPauseReserveOnWifi()) {
                        // wifi状态，不需要继续执行后续操作
                        downloadInfo.stopPauseReserveOnWifi();
                        AdEventReporter.getInstance().sendSimpleEvent(decodeString(16, 49, 4417), adRecord);
                    } else {
                        handleDownloadStatus(downloadId, status, downloadInfo);
                    }
                }

                // Same scheme as the outer decodeString, applied to this callback's table.
                private static String decodeString(int offset, int len, int secret) {
                    char[] buf = new char[len - offset];
                    for (int i = 0; i < len - offset; ++i) {
                        buf[i] = (char) (encodedChars[offset + i] ^ secret);
                    }
                    return new String(buf);
                }
            });
        } else {
            // Any other status is processed by the helper and then handled directly, with no delay
            // step.
            downloadHelper.handleDownloadStatus(downloadInfo, autoDownload);
            handleDownloadStatus(downloadId, status, downloadInfo);
        }
    }

    /**
     * A bound ad listener gets the start once and is released; without one, the globally
     * configured event listener receives the download request.
     */
    private void handleDownloadRequest() {
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onAdStart(downloadModel, getEventConfig(), getController());
            listenerRef = null;
        } else {
            DownloadConfigHolder.eventListener()
                    .onDownload(getContext(), downloadModel, getController(), getEventConfig());
        }
    }

    /**
     * Key 0 clears every listener. Example: with keys {MIN_VALUE, 42}, removeListener(42) leaves
     * only the default listener, so the helper's callback is notified and cleared, and the method
     * returns false.
     */
    @Override
    public boolean removeListener(int listenerHashCode) {
        if (listenerHashCode == 0) {
            listeners.clear();
        } else {
            listeners.remove(listenerHashCode);
        }

        // The last listener gone deactivates the controller and records the stop time; true tells
        // the caller that teardown happened.
        if (listeners.isEmpty()) {
            active = false;
            stopTime = System.currentTimeMillis();

            if (downloadInfo != null) {
                Downloader.getInstance(DownloadConfigHolder.getContext()).removeTaskMainListener(downloadInfo.getId());
            }

            // Cancelled so that a late query result cannot reassign downloadInfo after teardown.
            if (queryTask != null && (queryTask.getStatus() != AsyncTask.Status.FINISHED)) {
                queryTask.cancel(true);
            }
            downloadHelper.resetAndNotify(downloadInfo);
            DownloadEventSender.sendDownloadEvent(logTag, decodeString(481, 530, 2206) + (downloadInfo == null ? "" : downloadInfo.getUrl()), null);

            // Removes every queued message and runnable, so no update queued before teardown
            // reaches listeners afterward.
            handler.removeCallbacksAndMessages(null);

            shortInfo = null;
            downloadInfo = null;
            return true;
        } else {
            if (listeners.size() == 1 && listeners.containsKey(Integer.MIN_VALUE)) {
                downloadHelper.notifyAndClearCallback(downloadInfo);
            }
            return false;
        }
    }

    /**
     * Decides whether the click should start a new download. A settings flag picks one of two rule
     * sets.
     */
    private boolean isDownloadInfoStale() {
        if (com.ss.android.socialbase.downloader.settings.DownloadSettings.defaultInstance()
                .isEnabled(decodeString(193, 208, 7403))) {
            // With the flag on: a null info, status -3 with no bytes, status 0 or -4, or a file
            // the utility reports missing all count as stale; an exception from that check counts
            // as not stale.
            if (downloadInfo == null) {
                return true;
            }
            if (downloadInfo.getStatus() == -3
                    && downloadInfo.getCurBytes() <= 0) {
                return true;
            }
            if (downloadInfo.getStatus() == 0
                    || downloadInfo.getStatus() == -4) {
                return true;
            }
            try {
                return DownloadUtils.isDownloadedFileMissing(downloadInfo.getStatus(),
                        downloadInfo.getSavePath(), downloadInfo.getName());
            } catch (Exception ignore) { }
            return false;
        }
        // With the flag off: a null info, a status other than -3 that Downloader cannot resume, or
        // status 0 count as stale. Example: status -1 with canResume false returns true.
        if (downloadInfo == null) {
            return true;
        }
        if (downloadInfo.getStatus() != -3
                && !Downloader.getInstance(DownloadConfigHolder.getContext()).canResume(downloadInfo.getId())) {
            return true;
        }
        return downloadInfo.getStatus() == 0;
    }

    /**
     * With a settings flag on, status -3 or a running task goes to DownloadHelper, and any other
     * status restarts through prepareAndDownload(false, false). With the flag off, every status
     * goes to DownloadHelper.
     */
    private void handleDownloadStatus(int downloadId, int curStatus, @NonNull DownloadInfo info) {
        if (com.ss.android.socialbase.downloader.settings.DownloadSettings.defaultInstance()
                .isEnabled(decodeString(27, 42, 6502))) {
            if (curStatus == -3 || Downloader.getInstance(DownloadConfigHolder.getContext()).isDownloading(downloadId)) {
                DownloadHelper.getInstance().handleDownloadAction(
                        DownloadConfigHolder.getContext(), downloadId, curStatus);
            } else {
                prepareAndDownload(false, false);
            }
        } else {
            DownloadHelper.getInstance().handleDownloadAction(
                    DownloadConfigHolder.getContext(), downloadId, curStatus);
        }
    }

    /**
     * Adopts the id only when AdModelLoader has a model for it; an unknown non-zero id leaves the
     * state as it was and raises no warning, while id 0 raises one.
     */
    @Override
    public AddDownloadTask bindDownloadById(long DownloadId) {
        if (DownloadId != 0) {
            DownloadModel downloadModel = com.ss.android.downloadlib.addownload.model.AdModelLoader.getInstance().getModel(DownloadId);
            if (downloadModel != null) {
                this.downloadModel = downloadModel;
                this.downloadId = DownloadId;
                this.downloadHelper.setDownloadId(downloadId);
            }
        } else {
            ErrorReporter.getInstance().reportWarning(false, decodeString(331, 341, 4940));
        }
        return this;
    }

    //默认值
    @NonNull
    private DownloadController getController() {
        // Caches the default, so settings applied to it in bindController stay on later calls.
        if (controller == null) {
            controller = new com.ss.android.download.api.download.DefaultDownloadController();
        }
        return controller;
    }

    /**
     * Does nothing without a known task. Deleting notifies DownloadHelper's event listener with
     * onDownloadFailed and cancels the task, passing true; otherwise the task id goes to
     * DownloadHandlerService by intent.
     */
    @Override
    public void cancelDownload(boolean deleteFile) {

        if (downloadInfo == null) {
            return;
        }

        if (deleteFile) {
            DownloadEventHandler handler = DownloadHelper.getInstance().getEventListener();
            if (handler != null) {
                handler.onDownloadFailed(downloadInfo);
            }
            Downloader.getInstance(com.ss.android.socialbase.downloader.downloader.DownloadSdk.getAppContext()).cancel(downloadInfo.getId(), true);

        } else {
            Intent intent = new Intent(DownloadConfigHolder.getContext(), DownloadHandlerService.class);
            intent.setAction(decodeString(362, 402, 934));
            intent.putExtra(decodeString(402, 426, 6903), downloadInfo.getId());
            DownloadConfigHolder.getContext().startService(intent);
        }
    }

    /**
     * Pauses the bound download, or resumes it; its file and the bytes already saved stay. No
     * info means nothing to pause.
     */
    @Override
    public void setPaused(boolean isPaused) {
        // Acts on the task id in downloadInfo, not on the model id.
        if (downloadInfo == null) {
            return;
        }
        Downloader downloader = Downloader.getInstance(DownloadConfigHolder.getContext());
        if (isPaused) {
            downloader.pause(downloadInfo.getId());
        } else {
            downloader.resume(downloadInfo.getId());
        }
    }

    /**
     * Falls back to the app context when no caller context was bound or it has been collected.
     */
    private Context getContext() {
        if (contextRef != null && contextRef.get() != null) {
            return contextRef.get();
        }
        return DownloadConfigHolder.getContext();
    }

    @Override
    public AddDownloadTask bindAdDownloadListener(AdDownloadListener listener) {

        // null clears any earlier listener.
        if (listener == null) {
            listenerRef = null;
        } else {
            listenerRef = new SoftReference<>(listener);
        }
        return this;
    }

    /**
     * A null controller leads getController to store a default, so the link mode and activity
     * settings below go to that default. downloadModel must be bound first, because both the
     * settings lookup and the extra read depend on it.
     */
    public AdDownloadController2 bindController(DownloadController controller) {
        this.controller = controller;

        int option = DownloadSettingsHelper.getModelDownloaderSettings(downloadModel).getInt(
                decodeString(233, 248, 9406));
        if (option == 1) {
            getController().setLinkMode(1);
        }

        //是否关闭新页面打开
        if (com.ss.android.socialbase.downloader.settings.DownloadSettings.defaultInstance()
                .isEnabled(decodeString(248, 263, 592))) {
            JSONObject extra = downloadModel.getExtra();
            if (extra != null && extra.optInt(decodeString(263, 273, 6309))
                    > 0) {
                getController().setEnableNewActivity(false);
            }
        }

        // The resolved controller, not the argument, is what gets stored.
        com.ss.android.downloadlib.addownload.model.AdModelLoader.getInstance().putController(downloadId, getController());
        return this;
    }

    /**
     * The delay step gets zero for the task id and both byte counts, since no task exists yet; the
     * init flag passes through to startDownload.
     */
    private void prepareAndStartFlow(boolean init) {
        actionHelper.setEventHolder(new DownloadEntry(downloadId, downloadModel, getEventConfig(), getController()));

        actionHelper.prepareAndStart(0, 0, 0, new DoneCallback() {
            @Override
            public void onDone() {
                if (actionHelper.isDownloading()) {
                    return;
                }
                startDownload(init);
            }
        });
    }

    /**
     * True when the model and the live button listener call for the compliance path.
     */
    public boolean isComplianceRequired() {
        return AdDownloadUtils.hasClickListenerRef(downloadModel, buttonListenerRef);
    }

    /**
     * With no listeners it returns without changing the info. Otherwise status -4 marks the info
     * stale for isDownloadInfoStale (flag on) and makes the next QueryTask result for it be
     * dropped.
     */
    public void notifyIdle() {
        if (listeners.size() == 0) {
            return;
        }
        for (DownloadStatusChangeListener listener : DownloadController2.getStatusListeners(listeners)) {
            listener.onIdle();
        }
        // Read into a local once, because downloadInfo can be replaced by other paths.
        DownloadInfo info = downloadInfo;
        if (info != null) {
            info.setStatus(-4);
        }
    }

    /**
     * The scene is read through getEventConfig, so a null config takes the scene of a freshly
     * built default.
     */
    public AdDownloadController2 bindEventConfig(DownloadEventConfig eventConfig) {
        this.eventConfig = eventConfig;
        isDefaultScene = getEventConfig().getDownloadScene()
                == 0;
        com.ss.android.downloadlib.addownload.model.AdModelLoader.getInstance().putEventConfig(downloadId, getEventConfig());
        return this;
    }

    /**
     * true sends click event type 1 before the page logic runs.
     */
    public void handleDownloadCheckWithEvent(boolean z) {
        if (z) {
            com.ss.android.downloadlib.database.AdEventReporter.getInstance().sendClickEvent(downloadId, 1);
        }
        openDownloadPage();
    }

    /**
     * True for any known task whose status is not 0.
     */
    public boolean hasPendingDownload() {
        return downloadInfo != null && downloadInfo.getStatus() != 0;
    }

    /**
     * When the model's setting is 1 and a task is known, its notification is cancelled before the
     * click is handled.
     */
    private void checkDownloadOnStart(boolean z) {
        int cancelInfo = DownloadSettingsHelper.getModelDownloaderSettings(downloadModel)
                .getInt(decodeString(42, 60, 3650));
        if (cancelInfo == 1 && downloadInfo != null) {
            DownloadNotificationManager.getInstance().cancelNotification(downloadInfo.getId());
        }
        handleDownloadClick(z);
    }

    /**
     * autoDownload sends click event type 2. Without the checked permission, and with the
     * controller not enabling a new activity, the file path moves to the helper's external files
     * path before the download starts.
     */
    public void prepareAndDownload(boolean autoDownload, boolean init) {
        if (autoDownload) {
            AdEventReporter.getInstance().sendClickEvent(downloadId, 2);
        }

        if (!PermissionCallbackManager
                .hasPermission(decodeString(426, 467, 4651))
                && !getController().enableNewActivity()) {
            downloadModel.setFilePath(downloadHelper.getExternalFilesPath());
        }

        // With the model setting at 0 the save path is checked first: only onGranted continues to
        // the start flow, and onDenied only logs, so no download starts.
        if (DownloadSettingsHelper.getModelDownloaderSettingInt(downloadModel) == 0) {
            DownloadEventSender.sendDownloadEvent(logTag, decodeString(467, 481, 1844), null);
            downloadHelper.checkSavePath(new PermissionCallback() {
                // Source table for this callback's own decodeString.
                private static short[] encodedChars = {5636, 5686, 5687, 5680, 5716, 5639, 5632, 5653, 5638, 5632,
                        5716, 5648, 5659, 5635, 5658, 5656, 5659, 5653, 5648, 7107, 7153, 7152, 7159, 7059, 7132,
                        7133, 7159, 7126, 7133, 7130, 7126, 7127};

                @Override
                public void onGranted() {
                    DownloadEventSender.sendDownloadEvent(logTag, decodeString(0, 19, 5748), null);
                    prepareAndStartFlow(init);
                }

                @Override
                public void onDenied(String permission) {
                    DownloadEventSender.sendDownloadEvent(logTag, decodeString(19, 32, 7091), null);
                }

                // Same scheme as the outer decodeString, applied to this table.
                private static String decodeString(int offset, int len, int secret) {
                    char[] buf = new char[len - offset];
                    for (int i = 0; i < len - offset; ++i) {
                        buf[i] = (char) (encodedChars[offset + i] ^ secret);
                    }
                    return new String(buf);
                }
            });
        } else {
            prepareAndStartFlow(init);
        }
    }

    /**
     * Maps action 1 to 5 and action 2 to 4 for the scheduled status check; returns whether the URL
     * could be opened, which makes handleAction skip the download path.
     */
    private boolean tryOpenQuickApp(int action) {
        if (!canOpenQuickApp()) {
            return false;
        }
        int what = -1;
        String url = downloadModel.getQuickAppModel().getOpenUrl();
        switch (action) {
            case 1:
                what = 5;
                break;
            case 2:
                what = 4;
                break;
        }

        // Only AdDownloadModel carries a funnel type; it is set to 3 before the launch is tried.
        if (downloadModel instanceof AdDownloadModel) {
            ((AdDownloadModel) downloadModel).setFunnelType(3);
        }
        boolean ret = DownloadActionFacade
                .canHandleDownload(DownloadConfigHolder.getContext(), url);
        // On success a click event with the original action is sent and a status check is
        // scheduled; on failure a quick app event with false is sent.
        if (ret) {
            com.ss.android.downloadlib.database.AdEventReporter.getInstance().sendClickEvent(downloadId, action);
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = downloadModel.getId();
            DownloadActionHandler.getInstance().scheduleStatusCheck(this, what, downloadModel);
        } else {
            com.ss.android.downloadlib.database.AdEventReporter.getInstance().sendQuickAppEvent(downloadId, false, 0);
        }

        return ret;
    }

    @Override
    public long getStopTime() {
        return stopTime;
    }

    /**
     * Not cached, so with no bound config each call returns a new default object.
     */
    @NonNull
    private DownloadEventConfig getEventConfig() {
        if (eventConfig == null) {
            return new com.ss.android.download.api.download.DefaultDownloadEventConfig.Builder().build();
        }
        return eventConfig;
    }

    /**
     * Only message 3 is handled: its DownloadInfo replaces the current one and goes to listeners
     * through the helper.
     */
    @Override
    public void onMessage(Message msg) {
        if (msg == null || !active) {
            return;
        }

        if (msg.what == 3) {
            downloadInfo = (DownloadInfo) msg.obj;
            downloadHelper.handleDownloadMessage(msg, getShortInfo(), listeners);
        }
    }

    private DownloadShortInfo getShortInfo() {
        if (shortInfo == null) {
            shortInfo = new DownloadShortInfo();
        }
        return shortInfo;
    }

    /**
     * Delivered later on the main looper, and ignored if the controller is inactive by then.
     */
    private void sendDownloadInfoMessage(DownloadInfo info) {
        Message msg = Message.obtain();
        msg.what = 3;
        msg.obj = info;
        handler.sendMessage(msg);
    }

    /**
     * Public entry to the same path as action 2, used without an action check.
     */
    public void checkDownloadOnStartAlt(boolean z) {
        checkDownloadOnStart(z);
    }

    /**
     * When the helper wants an install prompt for the current info, the click path runs without
     * auto download; otherwise the request goes straight to the listener.
     */
    private void openDownloadPage() {
        DownloadEventSender.sendDownloadEvent(logTag, decodeString(175, 179, 2306), null);
        if (downloadHelper.needsInstallPrompt(downloadInfo)) {
            DownloadEventSender.sendDownloadEvent(logTag, decodeString(179, 186, 3865), null);
            handleDownloadClick(false);
        } else {
            DownloadEventSender.sendDownloadEvent(logTag, decodeString(186, 193, 9084), null);
            handleDownloadRequest();
        }
    }

    @Override
    public AddDownloadTask bindButtonClickListener(IDownloadButtonClickListener listener) {

        // null clears any earlier listener.
        if (listener == null) {
            buttonListenerRef = null;
        } else {
            buttonListenerRef = new SoftReference<>(listener);
        }
        return this;
    }

    @Override
    public AddDownloadTask setEventConfigFromTask(DownloadEventConfig downloadEventConfig) {
        return bindEventConfig(downloadEventConfig);
    }


    @Override
    public boolean isActive() {
        return active;
    }

    /**
     * Clears only the AdModelLoader entries for the model id; listeners, the handler and any task
     * are left as they are.
     */
    @Override
    public void release() {
        com.ss.android.downloadlib.addownload.model.AdModelLoader.getInstance().removeAllById(downloadId);
    }

    @Override
    public AddDownloadTask setContext(Context context) {
        return bindContext(context);
    }

    @Override
    public AddDownloadTask setModel(DownloadModel model) {
        return bindModel(model);
    }

    @Override
    public AddDownloadTask setController(DownloadController controller) {
        return bindController(controller);
    }

    @Override
    public AddDownloadTask setListener(int downloadStatusChangeListenerType,
                                       DownloadStatusChangeListener listener) {
        return bindListener(downloadStatusChangeListenerType, listener);
    }

    /**
     * A null listener is ignored, and a new listener replaces one under the same key. Unless a
     * setting is 1, it is held through a SoftReference, so it may be collected if nothing else
     * holds it.
     */
    public AdDownloadController2 bindListener(int key, DownloadStatusChangeListener listener) {
        if (listener != null) {
            int keepStrongRef = DownloadConfigHolder.getSettings().optInt(decodeString(208, 233, 6382));
            if (keepStrongRef == 1) {
                listeners.put(key, listener);
            } else {
                listeners.put(key, new SoftReference<>(listener));
            }
        }
        return this;
    }

    /**
     * Raw AsyncTask: doInBackground runs queryInfo off the main thread, and onPostExecute hands
     * the result to onQueryResult on the main thread.
     */
    private class QueryTask extends AsyncTask {

        protected void onQueryResult(DownloadInfo info) {
            super.onPostExecute(info);

            // A cancelled task or a missing model leaves all state unchanged.
            if (isCancelled() || downloadModel == null) {
                return;
            }

            try {
                // The app status built from package, version code and version name decides which
                // branch runs below.
                com.ss.android.downloadlib.addownload.model.DownloadStatus2 appStatus = CommonUtils.buildAppStatus(
                        downloadModel.getPackageName(), downloadModel.getVersionCode(),
                        downloadModel.getVersionName());
                DownloadProgressReporter.getInstance().reportRangeDownloadProgress(downloadModel.getVersionCode(), appStatus.getRetryCount(), com.ss.android.downloadlib.addownload.model.AdModelLoader.getInstance().findByDownloadInfo(info));

                boolean activeTask = appStatus.isActive();

                // Treated as no usable task: no info, id 0, or an inactive app whose task
                // succeeded but whose file is gone.
                if (info == null || info.getId() == 0 ||
                        (!activeTask && Downloader.getInstance(DownloadConfigHolder.getContext()).isDownloadSuccessAndFileNotExist(info))) {

                    if (info != null) {
                        // For a finished task with a missing file, the notification is cancelled
                        // and the current info is dropped.
                        if (Downloader.getInstance(DownloadConfigHolder.getContext()).isDownloadSuccessAndFileNotExist(info)) {
                            DownloadNotificationManager.getInstance().cancelNotification(info.getId());
                            downloadInfo = null;
                        }
                    }
                    // An info still held is re-attached to downloadListener.
                    if (downloadInfo != null) {
                        Downloader.getInstance(DownloadConfigHolder.getContext()).removeTaskMainListener(downloadInfo.getId());
                        if (useMainThreadFlag) {
                            Downloader.getInstance(getContext()).setMainThreadListener(
                                    downloadInfo.getId(), downloadListener, false);
                        } else {
                            Downloader.getInstance(getContext()).setMainThreadListener(
                                    downloadInfo.getId(), downloadListener);
                        }
                    }

                    // With the app status active, a placeholder info with status -3 is built and
                    // broadcast; otherwise listeners go idle and the info is cleared.
                    if (activeTask) {
                        downloadInfo = new DownloadInfo.Builder(downloadModel.getDownloadUrl())
                                .build();
                        downloadInfo.setStatus(-3);
                        downloadHelper.notifyListeners(downloadInfo, getShortInfo(), DownloadController2.getStatusListeners(listeners));
                    } else {
                        for (DownloadStatusChangeListener listener : DownloadController2.getStatusListeners(listeners)) {
                            listener.onIdle();
                        }
                        downloadInfo = null;
                    }
                } else {
                    // A found task replaces its main listener. The task is adopted unless the
                    // current info was marked -4 by notifyIdle, in which case the info is cleared.
                    Downloader.getInstance(DownloadConfigHolder.getContext()).removeTaskMainListener(info.getId());

                    if (downloadInfo == null || downloadInfo.getStatus() != -4) {
                        downloadInfo = info;

                        if (useMainThreadFlag) {
                            Downloader.getInstance(DownloadConfigHolder.getContext()).setMainThreadListener(
                                    downloadInfo.getId(), downloadListener, false);
                        } else {
                            Downloader.getInstance(DownloadConfigHolder.getContext()).setMainThreadListener(
                                    downloadInfo.getId(), downloadListener);
                        }
                    } else {
                        downloadInfo = null;
                    }
                    downloadHelper.notifyListeners(downloadInfo, getShortInfo(), DownloadController2.getStatusListeners(listeners));
                }
                // Runs after both branches with whatever info remains, possibly null.
                downloadHelper.reportStatus(downloadInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * params[0] is the URL, and an empty URL returns null. The lookup by URL and model file
         * path comes first, and DownloadHelper's lookup by URL runs only if that finds nothing.
         */
        protected DownloadInfo queryInfo(String... params) {
            DownloadInfo info = null;
            if (params == null || (params.length >= 1 && TextUtils.isEmpty(params[0]))) {
                return null;
            }
            String downloadUrl = params[0];
            if (downloadModel != null && !TextUtils.isEmpty(downloadModel.getFilePath())) {
                info = Downloader.getInstance(DownloadConfigHolder.getContext()).getDownloadInfo(downloadUrl, downloadModel.getFilePath());
            }
            if (info == null) {
                info = DownloadHelper.getInstance().findDownloadInfo(DownloadConfigHolder.getContext(), downloadUrl);
            }
            return info;
        }

        @Override
        protected void onPostExecute(Object result) {
            DownloadInfo info = (DownloadInfo) result;

            onQueryResult(info);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            String[] realParams = (String[]) params;

            DownloadInfo downloadInfo = queryInfo(realParams);

            return downloadInfo;
        }
    }

    /**
     * Cancels any unfinished query first, then queries by download URL and package name.
     */
    private void startQueryTask() {
        if (queryTask != null && queryTask.getStatus() != AsyncTask.Status.FINISHED) {
            queryTask.cancel(true);
        }
        queryTask = new QueryTask();
        AsyncTaskRunner.execute(queryTask, new String[]{downloadModel.getDownloadUrl(),
                downloadModel.getPackageName()});
    }

    interface IdCallback {
        void onDownloadId(long downloadId);
    }

    /**
     * Called by the delay controller when its preparation step finishes.
     */
    interface DoneCallback {
        void onDone();
    }

    /**
     * Each decodeString call names a slice of this table by start and end index, plus a key that
     * can differ from slice to slice.
     */
    private static short[] encodedChars = {6810, 6810, 6794, 6785, 6809, 6784, 6786, 6785, 6799, 6794, 6795, 6812,
            6833, 6797, 6799, 6786, 6786, 6796, 6799, 6797, 6789, 6833, 6810, 6809, 6791, 6797, 6795, 6400, 6415,
            6430, 6457, 6405, 6410, 6415, 6405, 6413, 6457, 6421, 6418, 6407, 6420, 6418, 3628, 3629, 3638, 3627,
            3620, 3627, 3617, 3619, 3638, 3627, 3629, 3628, 3613, 3629, 3634, 3638, 3613, 3696, 2688, 2738, 2739,
            2740, 843, 889, 888, 895, 795, 856, 852, 853, 847, 850, 853, 846, 862, 795, 863, 852, 844, 853, 855, 852,
            858, 863, 791, 795, 840, 847, 858, 847, 846, 840, 769, 3437, 3434, 3432, 3430, 3425, 3403, 3424, 3448,
            3425, 3375, 3430, 3435, 3381, 2799, 2784, 2801, 2774, 2794, 2789, 2784, 2794, 2786, 2774, 2810, 2813,
            2792, 2811, 2813, 1496, 1503, 1482, 1497, 1503, 1419, 1487, 1476, 1500, 1477, 1479, 1476, 1482, 1487,
            1419, 1485, 1482, 1474, 1479, 1486, 1487, 1415, 1419, 1474, 1487, 1430, 1435, 6056, 6063, 6061, 6051,
            6052, 6030, 6053, 6077, 6052, 4549, 4546, 4544, 4558, 4553, 4579, 4552, 4560, 4553, 4487, 4590, 4580,
            4487, 4558, 4547, 4509, 2418, 2379, 2369, 2374, 3945, 3920, 3930, 3933, 3897, 3931, 3930, 8972, 9013,
            9023, 9016, 9052, 9013, 9023, 7309, 7298, 7315, 7348, 7304, 7303, 7298, 7304, 7296, 7348, 7320, 7327,
            7306, 7321, 7327, 6284, 6287, 6285, 6277, 6321, 6299, 6301, 6283, 6321, 6301, 6273, 6280, 6298, 6300,
            6283, 6280, 6321, 6274, 6279, 6301, 6298, 6283, 6272, 6283, 6300, 9432, 9425, 9420, 9437, 9435, 9441,
            9439, 9419, 9418, 9425, 9441, 9425, 9422, 9435, 9424, 566, 569, 552, 527, 547, 568, 575, 551, 527, 564,
            569, 561, 572, 575, 567, 6358, 6352, 6343, 6357, 6359, 6346, 6342, 6336, 6358, 6358, 6664, 6686, 6671,
            6719, 6676, 6668, 6677, 6679, 6676, 6682, 6687, 6710, 6676, 6687, 6686, 6679, 6747, 6682, 6687, 6747,
            6686, 6665, 6665, 6676, 6665, 3563, 3581, 3564, 3548, 3575, 3567, 3574, 3572, 3575, 3577, 3580, 3541,
            3575, 3580, 3581, 3572, 3512, 3569, 3580, 3493, 3496, 4038, 4041, 4056, 4095, 4045, 4047, 4036, 4037,
            4044, 4095, 4041, 4036, 4927, 4905, 4920, 4865, 4899, 4904, 4905, 4896, 4869, 4904, 4100, 4111, 4096,
            4099, 4109, 4100, 4158, 4100, 4108, 4113, 4117, 4120, 4158, 4109, 4104, 4114, 4117, 4100, 4111, 4100,
            4115, 967, 968, 962, 980, 969, 975, 962, 904, 981, 981, 904, 975, 968, 978, 963, 968, 978, 904, 967,
            965, 978, 975, 969, 968, 904, 994, 1001, 1009, 1000, 1002, 1001, 999, 994, 1017, 994, 995, 1002, 995,
            1010, 995, 6802, 6799, 6787, 6789, 6806, 6824, 6804, 6811, 6814, 6804, 6812, 6824, 6803, 6808, 6784,
            6809, 6811, 6808, 6806, 6803, 6824, 6814, 6803, 6788, 4682, 4677, 4687, 4697, 4676, 4674, 4687, 4613,
            4699, 4686, 4697, 4678, 4674, 4696, 4696, 4674, 4676, 4677, 4613, 4732, 4729, 4706, 4735, 4718, 4724,
            4718, 4723, 4735, 4718, 4729, 4709, 4714, 4711, 4724, 4728, 4735, 4708, 4729, 4714, 4716, 4718, 1860,
            1910, 1911, 1904, 1812, 1882, 1883, 1856, 1812, 1863, 1856, 1877, 1862, 1856, 2289, 2288, 2251, 2288,
            2300, 2295, 2288, 2298, 2238, 2284, 2299, 2291, 2289, 2280, 2299, 2269, 2303, 2290, 2290, 2300, 2303,
            2301, 2293, 2285, 2271, 2288, 2298, 2259, 2299, 2285, 2285, 2303, 2297, 2299, 2285, 2226, 2238, 2298,
            2289, 2281, 2288, 2290, 2289, 2303, 2298, 2251, 2284, 2290, 2212, 4586, 4605, 4605, 4576, 4605, 4527,
            4590, 4588, 4603, 4582, 4576, 4577, 4571, 4598, 4607, 4586, 6512, 6521, 6518, 6524, 6516, 6525, 6492,
            6519, 6511, 6518, 6516, 6519, 6521, 6524, 6456, 6485, 6519, 6524, 6525, 6516, 6490, 6519, 6496, 6456,
            6457, 6513, 6507, 6475, 6508, 6506, 6513, 6523, 6508, 6478, 6521, 6516, 6513, 6524, 3693, 3684, 3691,
            3681, 3689, 3680, 3649, 3690, 3698, 3691, 3689, 3690, 3684, 3681, 3621, 3692, 3681, 3647, 4948, 4872,
            4922, 4923, 4930, 1124, 1133, 1122, 1128, 1120, 1129, 1096, 1123, 1147, 1122, 1120, 1123, 1133, 1128,
            1068, 1125, 1128, 1078, 1233, 1165, 1204, 1214, 1223, 3410, 3451, 3408, 3400, 3409, 3411, 3408, 3422,
            3419, 3453, 3402, 3403, 3403, 3408, 3409, 3452, 3411, 3414, 3420, 3412, 3443, 3414, 3404, 3403, 3418,
            3409, 3418, 3405, 3359, 3415, 3422, 3404, 3359, 3405, 3418, 3420, 3398, 3420, 3411, 3418, 3419, 699,
            703, 675, 681, 673, 661, 683, 698, 698, 661, 687, 676, 683, 680, 678, 687, 661, 697, 701, 675, 702, 681,
            674, 4690, 4701, 4695, 4673, 4700, 4698, 4695, 4637, 4698, 4701, 4679, 4694, 4701, 4679, 4637, 4690,
            4688, 4679, 4698, 4700, 4701, 4637, 4709, 4730, 4726, 4708, 4934};
    // Declared after the table it is decoded from, so the table is set when this runs.
    private static String logTag = decodeString(720, 721, 4899);

    /**
     * Builds a string of len - offset characters, each table entry from offset up to len XORed
     * with secret; for example, (0, 27, k) yields 27 characters.
     */
    private static String decodeString(int offset, int len, int secret) {
        char[] buf = new char[len - offset];
        for (int i = 0; i < len - offset; ++i) {
            buf[i] = (char) (encodedChars[offset + i] ^ secret);
        }
        return new String(buf);
    }
}
