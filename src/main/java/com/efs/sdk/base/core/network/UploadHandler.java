/*
 * Runs the log upload cycle on the shared background looper through two messages. Message 0 picks
 * up to maxUploadCount cached files, turns them into requests and hands each to a worker as an
 * UploadTask with a fresh id. Message 1, posted by onTaskFinished, removes that id and starts the
 * next round once no ids remain. Rounds repeat at once until five failure reports have built up,
 * then pause for the send delay. Every message is ignored unless this process holds the LogLock.
 */
package com.efs.sdk.base.core.network;

import android.os.Handler;
import android.os.Message;

import com.efs.sdk.base.core.cache.CacheFileManager;
import com.efs.sdk.base.core.cache.DiscardableFileChecker;
import com.efs.sdk.base.core.cache.FileFilter;
import com.efs.sdk.base.core.config.ConfigHolder;
import com.efs.sdk.base.core.controller.ControllerCenter;
import com.efs.sdk.base.core.data.NetworkRequest2;
import com.efs.sdk.base.core.stat.StatHttpSender;
import com.efs.sdk.base.core.stat.StatsFacade;
import com.efs.sdk.base.core.stat.WaStatEvent;
import com.efs.sdk.base.core.util.FileHelper;
import com.efs.sdk.base.core.util.Log;
import com.efs.sdk.base.core.util.StorageUtils;
import com.efs.sdk.base.core.util.concurrent.BackgroundThread;
import com.efs.sdk.base.core.util.concurrent.ReceiverRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public final class UploadHandler extends Handler {
    private static short[] encoded = {24905, 24906, 24927, 24834, 24927, 24905, 24898, 24904, 24947, 24896, 24899, 24907, 20070, 20081, 20069, 20065, 20081, 20071, 20064, 20020, 20081, 20070, 20070, 20091, 20070, 20020, 20087, 20090, 20064, 20020, 20083, 20064, 20020, 20001, 20024, 20020, 20090, 20081, 20076, 20064, 20020, 20070, 20081, 20069, 20065, 20081, 20071, 20064, 20020, 20080, 20081, 20088, 20085, 20077, 20020, 20005, 20004, 20071, 19786, 19787, 19776, 19783, 19787, 19786, 25009, 25020, 24998, 25014, 25018, 25019, 25019, 25008, 25014, 24993, 25008, 25009, 31220, 31223, 31202, 31182, 31218, 31230, 31203, 31220, 25436, 25439, 25431, 25455, 25436, 25425, 25431, 26738, 26751, 26725, 27892, 27895, 27874, 27839, 27890, 27888, 27890, 27897, 27892, 29293, 29282, 29287, 29294, 29227, 29310, 29307, 29287, 29284, 29290, 29295, 29227, 29294, 29305, 29305, 29284, 29305, 29223, 29227, 29285, 29290, 29286, 29294, 29227, 29282, 29304, 29227, 18590, 18568, 29687, 29665, 25077, 25078, 25059, 25022, 25059, 25077, 25086, 25076, 25039, 25084, 25087, 25079, 25443, 25440, 25448, 25391, 25452, 25454, 25441, 25441, 25384, 25467, 25391, 25453, 25450, 25391, 25468, 25450, 25441, 25451, 25391, 25453, 25450, 25452, 25454, 25466, 25468, 25450, 25391, 25441, 25450, 25467, 25391, 25468, 25467, 25454, 25467, 25466, 25468, 25391, 25446, 25468, 25391};

    /**
     * Public, so callers can swap the sender used for most log types; the fallback below serves
     * only one log type.
     */
    public HttpExecutor defaultUploader = new HttpSender();
    private HttpExecutor fallbackUploader = new StatHttpSender();

    /**
     * Holds the ids of tasks handed out but not yet reported. It is touched only inside
     * handleMessage, so always on the handler thread.
     */
    private List<String> pendingIds = new ArrayList();
    /**
     * Counts failure reports across rounds and is reset only when it reaches five at the end of a
     * round.
     */
    private AtomicInteger retryCount = new AtomicInteger(0);
    private FileFilter fileFilter = new DiscardableFileChecker();

    /**
     * Caps the number of files read and uploaded per round.
     */
    public int maxUploadCount = 5;

    static final class InstanceHolder {
        private static final UploadHandler INSTANCE = new UploadHandler();
    }

    public static UploadHandler getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static String decode(int start, int end, int key) {
        char[] cArr = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            cArr[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(cArr);
    }

    private UploadHandler() {
        // Binds to the background thread's looper, so handleMessage never runs on the caller's
        // thread.
        super(BackgroundThread.handlerThread.getLooper());
    }

    @Override
    public final void handleMessage(Message message) {
        List<NetworkRequest2> list;
        super.handleMessage(message);
        // When the lock is not held, the message is dropped and no next round is scheduled;
        // isLockHeld may start acquiring the lock in the background.
        if (LogLock.InstanceHolder.getInstance().isLockHeld()) {
            switch (message.what) {
                case 0:
                    String state = ConfigHolder.AppConfigProvider.getInstance().getState();
                    // When the app config state equals either decoded value (ignoring case),
                    // uploading is skipped and the round is retried after the send interval.
                    if (decode(58, 64, 19758).equalsIgnoreCase(state) || decode(64, 76, 25045).equalsIgnoreCase(state)) {
                        Log.i(decode(134, 146, 24976), decode(146, 187, 25359) + state);
                        sendEmptyMessageDelayed(0, ControllerCenter.getGlobalEnvStruct().getLogSendIntervalMills());
                        return;
                    }
                    try {
                        CacheFileManager cacheManager = CacheFileManager.InstanceHolder.get();
                        int maxCount = this.maxUploadCount;
                        FileFilter filter = this.fileFilter;
                        cacheManager.cleanDirectory();
                        cacheManager.cleanDirectory();
                        File dir = StorageUtils.getAppDir(ControllerCenter.getGlobalEnvStruct().mAppContext, ControllerCenter.getGlobalEnvStruct().getAppid());
                        List<File> files;
                        if (!dir.exists()) {
                            files = Collections.emptyList();
                        } else {
                            List<File> cachedFiles = FileHelper.listFiles(dir);
                            // The enabled flag lets the file-count stat event fire only on the
                            // first pass, and it is cleared even when no event is sent.
                            if (cacheManager.enabled) {
                                StatsFacade reporter = StatsFacade.EventReporter.getInstance();
                                int size = cachedFiles.size();
                                if (reporter.controller != null && ControllerCenter.getGlobalEnvStruct().isEnableWaStat()) {
                                    WaStatEvent event = new WaStatEvent(decode(76, 84, 31121), decode(84, 91, 25392), reporter.appInfo.packageName);
                                    event.put(decode(91, 94, 26641), size);
                                    reporter.controller.send(event);
                                }
                                cacheManager.enabled = false;
                            }
                            Collections.sort(cachedFiles, cacheManager.comparator);
                            ArrayList<File> arrayList = new ArrayList<>(maxCount);
                            // Newest files first, skipping those the filter rejects.
                            for (int index = cachedFiles.size() - 1; index >= 0 && arrayList.size() < maxCount; index--) {
                                File file = cachedFiles.get(index);
                                // A file is kept only if it still exists and the filter, when
                                // present, does not mark it discardable; skipped files do not use
                                // up any of the maxCount slots.
                                if (file.exists() && (filter == null || !filter.shouldDiscard(file))) {
                                    arrayList.add(file);
                                }
                            }
                            files = arrayList;
                        }
                        ArrayList<NetworkRequest2> arrayList2 = new ArrayList<>(maxCount);
                        for (File file2 : files) {
                            NetworkRequest2 request = cacheManager.loadRecord(file2);
                            // Files that fail to load are logged and left out, so a round may
                            // carry fewer than maxCount requests.
                            if (request == null) {
                                Log.w(decode(94, 103, 27793), decode(103, 130, 29195) + file2.getName());
                            } else {
                                arrayList2.add(request);
                            }
                        }
                        list = arrayList2;
                    } catch (Throwable th) {
                        // Any failure while listing or loading makes this round upload nothing.
                        list = Collections.emptyList();
                    }
                    for (NetworkRequest2 networkRequest2 : list) {
                        // One decoded log type bypasses the frequency limiter; every other type
                        // needs FrequencyLimiter to allow its type and payload length.
                        if (decode(130, 132, 18665).equals(networkRequest2.header.logType) || FrequencyLimiter.getInstance().isAllowed(networkRequest2.header.logType, networkRequest2.getLength())) {
                            HttpExecutor httpExecutor = this.defaultUploader;
                            if (decode(132, 134, 29568).equals(networkRequest2.header.logType)) {
                                httpExecutor = this.fallbackUploader;
                            }
                            // The id is recorded before the task is submitted, so its finish
                            // message, handled after this method returns, always finds it.
                            String uuid = UUID.randomUUID().toString();
                            this.pendingIds.add(uuid);
                            // A null from ReceiverRegistry.execute counts as a failed submission
                            // and is reported at once with code -1, which the counter treats as a
                            // failure.
                            if (ReceiverRegistry.execute(new UploadTask(networkRequest2, httpExecutor, uuid)) == null) {
                                onTaskFinished(uuid, -1);
                            }
                        }
                    }
                    // No outstanding id means no finish message will arrive, so the next round is
                    // scheduled here; otherwise the last finish message starts it.
                    if (this.pendingIds.size() <= 0) {
                        sendEmptyMessageDelayed(0, ControllerCenter.getGlobalEnvStruct().getLogSendIntervalMills());
                        return;
                    }
                    return;
                case 1:
                    Object obj = message.obj;
                    if (obj != null) {
                        this.pendingIds.remove(obj.toString());
                    }
                    // A nonzero arg1 (an HTTP code or -1) adds one failure, while a success yields
                    // 0 locally and leaves the stored count unchanged. For example, with failure
                    // 500 and then a success, the count stays 1 and the last report sees 0, so the
                    // next round starts at once.
                    int incrementAndGet = message.arg1 != 0 ? this.retryCount.incrementAndGet() : 0;
                    if (this.pendingIds.isEmpty()) {
                        // Fewer than five failures, or a last report that succeeded, starts the
                        // next round immediately; reaching five resets the count and waits
                        // getLogSendDelayMills.
                        if (incrementAndGet < 5) {
                            sendEmptyMessage(0);
                            return;
                        }
                        this.retryCount.set(0);
                        sendEmptyMessageDelayed(0, ControllerCenter.getGlobalEnvStruct().getLogSendDelayMills());
                        Log.i(decode(0, 12, 24876), decode(12, 58, 19988));
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    // Posts a task-finished message (what = 1) carrying the task id and result code.
    final void onTaskFinished(Object obj, int arg1) {
        // Message.obtain reuses a pooled message, and posting it moves the result onto the handler
        // thread, where pendingIds is updated.
        Message message = Message.obtain();
        message.what = 1;
        message.obj = obj;
        message.arg1 = arg1;
        sendMessage(message);
    }
}
