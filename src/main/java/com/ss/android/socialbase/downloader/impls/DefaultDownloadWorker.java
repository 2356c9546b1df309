/*
 * Connects the calling process to a download service that runs in its own process, and also serves
 * that service's bind requests through onBind. While no binder is connected, remoteService is
 * null: submitTask queues tasks in the inherited pendingTasks and starts and binds the service,
 * and setPendingDownloadId only remembers an id. When onServiceConnected gets the binder, it marks
 * the handler alive, restarts the remembered id and flushes the queue through registerTaskMonitor.
 * A disconnect clears remoteService so that later calls queue again. Every log and extra key is
 * read out of one encoded table by decode.
 */
package com.ss.android.socialbase.downloader.impls;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.downloader.BaseDownloadServiceHandler;
import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.downloader.DownloadServiceConnectionListener;
import com.ss.android.socialbase.downloader.downloader.IDownloadService;
import com.ss.android.socialbase.downloader.downloader.IndependentProcessDownloadService;
import com.ss.android.socialbase.downloader.downloader.DownloadTaskManager;
import com.ss.android.socialbase.downloader.logger.DownloadLogger;
import com.ss.android.socialbase.downloader.model.DownloadTask;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;
import com.ss.android.socialbase.downloader.format.DownloadUtils;
import com.ss.android.socialbase.downloader.utils.IpcUtils;

import java.util.List;

/**
 * The object passes itself as the ServiceConnection when it binds, so binding callbacks land on
 * its own onServiceConnected and onServiceDisconnected.
 */
public class DefaultDownloadWorker extends BaseDownloadServiceHandler implements ServiceConnection {

    /**
     * Each string is a slice of this table with its own XOR key, chosen by fixed start and end
     * offsets in the decode calls, so inserting or removing entries shifts every slice after that
     * point.
     */
    private static short[] encodedChars = {7812, 7827, 7813, 7811, 7835, 7827, 7846, 7827, 7832, 7826, 7839, 7832, 7825, 7842,
            7831, 7813, 7837, 7856, 7833, 7812, 7871, 7832, 7826, 7827, 7814, 7827, 7832, 7826, 7827, 7832, 7810, 7894,
            7824, 7831, 7839, 7834, 7827, 7826, 3725, 3714, 3731, 3764, 3727, 3716, 3740, 3717, 3719, 3716, 3722, 3727,
            3726, 3737, 3764, 3727, 3721, 3764, 3736, 3714, 3724, 3721, 3742, 3736, 4095, 4084, 4076, 4085, 4087, 4084,
            4090, 4095, 4094, 4073, 4027, 4075, 4073, 4084, 4088, 4094, 4072, 4072, 4027, 4072, 4066, 4085, 4088, 4027,
            4095, 4090, 4079, 4090, 4089, 4090, 4072, 4094, 4027, 4084, 4085, 4027, 4086, 4090, 4082, 4085, 4027, 4075,
            4073, 4084, 4088, 4094, 4072, 4072, 4026, 9733, 9738, 9755, 9788, 9744, 9738, 9732, 9729, 9750, 9744, 9788,
            9735, 9740, 9748, 9741, 9743, 9740, 9730, 9735, 9734, 9745, 9788, 9735, 9729, 1105, 1104, 1148, 1111, 1104,
            1114, 1054, 1143, 1104, 1114, 1115, 1102, 1115, 1104, 1114, 1115, 1104, 1098, 1146, 1105, 1097, 1104, 1106,
            1105, 1119, 1114, 1148, 1111, 1104, 1114, 1115, 1100, 397, 395, 384, 445, 406, 398, 407, 405, 406, 408, 413,
            473, 408, 400, 413, 405, 426, 412, 395, 399, 400, 410, 412, 473, 452, 452, 473, 407, 396, 405, 405, 451,
            -25122, -25121, -25118, -25132, -25149, -25145, -25128, -25134, -25132, -25102, -25122, -25121, -25121,
            -25132, -25134, -25147, -25132, -25131, -25199, -26008, -26007, -26028, -26014, -25995, -25999, -26002,
            -26012, -26014, -26044, -26008, -26007, -26007, -26014, -26012, -25997, -26014, -26013, -26073, -26010,
            -26002, -26013, -26005, -26028, -26014, -25995, -25999, -26002, -26012, -26014, -26074, -26054, -26007,
            -25998, -26005, -26005, -25186, -25138, -25125, -25136, -25126, -25129, -25136, -25127, -25110, -25121,
            -25139, -25131, -25139, -25200, -25139, -25129, -25148, -25125, -25212, -18984, -18983, -18972, -18990,
            -19003, -19007, -18978, -18988, -18990, -18957, -18978, -19004, -18988, -18984, -18983, -18983, -18990,
            -18988, -19005, -18990, -18989, -19049, 24995, 25000, 25007, 24997, 24978, 24996, 25011, 25015, 25000,
            24994, 24996, 25282, 25293, 25308, 25339, 25280, 25291, 25299, 25290, 25288, 25291, 25285, 25280, 25281,
            25302, 25339, 25280, 25286, 25339, 25303, 25293, 25283, 25286, 25297, 25303, 23574, 23577, 23560, 23599,
            23555, 23577, 23575, 23570, 23557, 23555, 23599, 23572, 23583, 23559, 23582, 23580, 23583, 23569, 23572,
            23573, 23554, 23599, 23572, 23570, -27422, -27419, -27394, -27423, -27454, -27404, -27421, -27417, -27400,
            -27406, -27404, 3643};

    /**
     * Decoded from the one-element slice at offset 365, so it is a single character.
     */
    private static String TAG = decode(365, 366, 3669);

    /**
     * The only sign of a live binder: every send path checks it to choose between a remote call
     * and queuing.
     */
    private IDownloadService remoteService;
    /**
     * A value of -1 means no restart is waiting. While it holds another id, each
     * onServiceConnected restarts that id, and nothing in this class sets it back to -1.
     */
    private int pendingDownloadId = -1;

    private DownloadServiceConnectionListener downloadListener;

    @Override
    public void setDownloadListener(DownloadServiceConnectionListener l) {
        this.downloadListener = l;
    }

    @Override
    public void startService(Context context, ServiceConnection conn) {
        // Any failure to start is caught and printed, which leaves remoteService null, so queued
        // tasks stay queued.
        try {
            DownloadLogger.info(TAG, decode(295, 306, 25025));
            Intent intent = new Intent(context, IndependentProcessDownloadService.class);
            if (DownloadUtils.isMainProcess()) {
                intent.putExtra(decode(306, 330, 25252), DownloadSettings.defaultInstance().isEnabled(decode(330, 354, 23664)));
            }
            if (conn != null) {
                // Binding happens only when a connection is supplied, but the service is started
                // either way so it keeps running apart from the binding.
                context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
            }
            context.startService(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startService() {
        // The guard skips starting again while a binder is held, and passing this routes the
        // callbacks here.
        if (remoteService == null) {
            startService(DownloadSdk.getAppContext(), this);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        DownloadLogger.info(TAG, decode(199, 218, -25167));
        remoteService = IDownloadService.DownloadServiceStub.asInterface(service);
        if (downloadListener != null) {
            downloadListener.onServiceConnection(service);
        }

        DownloadLogger.info(TAG, decode(218, 254, -26105) + (remoteService != null) + decode(254, 273, -25154) + pendingTasks.size());

        if (remoteService != null) {
            // The manager is told, and the flags are set, before the pending restart and the flush
            // use the new binder.
            DownloadTaskManager.getInstance().onServiceBound();
            isServiceAlive = true;
            isConnecting = false;

            if (pendingDownloadId != -1) {
                try {
                    remoteService.restartTask(pendingDownloadId);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            if (remoteService != null) {
                flushCachedTasks();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        DownloadLogger.info(TAG, decode(273, 295, -19017));
        // With the binder cleared, the next submitTask queues its task and starts the service
        // again.
        remoteService = null;
        isServiceAlive = false;
        if (downloadListener != null) {
            downloadListener.onServiceDisconnection();
        }
    }

    @Override
    public void onBindingDied(ComponentName name) {
        // Clears the binder and notifies the listener, but leaves isServiceAlive unchanged, unlike
        // onServiceDisconnected.
        remoteService = null;
        if (downloadListener != null) {
            downloadListener.onServiceDisconnection();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The extra defaults to false, so an intent without it, or a null intent, skips the
        // warning and the settings flag; each bind returns a new RemoteBinderStub.
        if (intent != null && intent.getBooleanExtra(decode(38, 62, 3819), false)) {
            Log.w(TAG, decode(62, 111, 3995));
            DownloadSettings.putFlag(decode(111, 135, 9827), true);
        }
        DownloadLogger.info(TAG, decode(135, 167, 1086));
        return new RemoteBinderStub();
    }

    @Override
    public void stopService(Context context, ServiceConnection conn) {
        DownloadLogger.info(TAG, decode(354, 365, -27503));
        // The alive flag drops before unbinding, and unbinding happens only when a connection is
        // given; stopService is always sent.
        isServiceAlive = false;
        Intent intent = new Intent(context, IndependentProcessDownloadService.class);
        if (conn != null) {
            context.unbindService(conn);
        }
        context.stopService(intent);
    }

    @Override
    public void submitTask(DownloadTask task) {
        if (task == null) {
            return;
        }

        DownloadLogger.info(TAG, decode(167, 199, 505) + (remoteService == null));

        if (remoteService == null) {
            // This calls the two-argument startService directly, so two submits before the
            // connection arrives both queue their task and both bind and start again.
            cachePendingTask(task);
            startService(DownloadSdk.getAppContext(), this);
        } else {
            // Queued tasks are sent before this one, so tasks reach the service in submission
            // order.
            flushCachedTasks();

            try {
                // A RemoteException is only printed; the task is neither retried nor queued.
                remoteService.registerTaskMonitor(IpcUtils.toAidlTask(task));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    // Sends the tasks queued while the remote service was not bound.
    private void flushCachedTasks() {
        try {
            SparseArray<List<DownloadTask>> cachedTasks;
            if (DownloadSdk.getDownloadNotifier() == null) {
                return;
            }
            // Snapshotting and clearing under the lock lets the binder calls below run outside it,
            // so callers adding to the queue never wait on cross-process calls.
            synchronized (pendingTasks) {
                cachedTasks = pendingTasks.clone();
                pendingTasks.clear();
            }

            // The notifier is checked before the queue is cleared, so a null notifier leaves the
            // queued tasks in place for a later flush.
            if (cachedTasks == null || cachedTasks.size() <= 0 || DownloadSdk.getDownloadNotifier() == null) {
                return;
            }

            // Tasks are grouped in lists under SparseArray keys, and a null list is skipped.
            for (int i = 0; i < cachedTasks.size(); i++) {
                List<DownloadTask> tasks = cachedTasks.get(cachedTasks.keyAt(i));

                if (tasks == null) {
                    continue;
                }

                for (DownloadTask task : tasks) {
                    try {
                        remoteService.registerTaskMonitor(IpcUtils.toAidlTask(task));
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Throwable e) {
            // The queue was already cleared, so any tasks in the snapshot not yet sent when this
            // is thrown are not queued again.
            DownloadLogger.error(TAG, decode(0, 38, 7926), e);
        }
    }

    @Override
    public void cancelTask(DownloadTask task) {
        if (task == null) {
            return;
        }

        // The flag for this download id is set to true before the task goes to the notifier; with
        // no notifier, only the flag changes.
        DownloadTaskManager.getInstance().updateTaskFlag(task.getDownloadId(), true);
        BaseDownloadTaskManager notifier = DownloadSdk.getDownloadNotifier();

        if (notifier != null) {
            notifier.scheduleTask(task);
        }
    }

    @Override
    public void setPendingDownloadId(int downloadId) {
        // While unbound, only the latest id is kept: calls with 5 and then 7 before connecting
        // lead to a restart of 7 alone.
        if (remoteService == null) {
            pendingDownloadId = downloadId;
        } else {
            try {
                remoteService.restartTask(downloadId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    // XORs the slice [start, end) of the encoded table with the given key.
    private static String decode(int start, int end, int k) {
        // The result has end minus start characters, each taken from the table at start plus its
        // index and XORed with k.
        char[] chars = new char[end - start];
        for (int i1 = 0; i1 < end - start; i1++) {
            chars[i1] = (char) (encodedChars[start + i1] ^ k);
        }
        return new String(chars);
    }
}
