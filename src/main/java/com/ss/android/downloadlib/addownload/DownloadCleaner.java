/*
 * Runs an optional cleanup of a finished download, controlled by a settings flag. When the flag
 * equals 1, cleanDownload deletes the download's file, clears the downloader's stored data for its
 * id, and then posts a toast to the main looper. It also tells the controller registered for the
 * download's URL that it is idle. The instance comes from getInstance through double-checked
 * locking, and the Handler is created on first use and then reused.
 */
package com.ss.android.downloadlib.addownload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ss.android.downloadlib.DownloadTaskManager;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;

public class DownloadCleaner {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object.
     */
    private volatile static DownloadCleaner instance;

    private static short[] DATA = {8759, 8766, 8739, 8755, 8760, 8757, 8718, 8760, 8767, 8743, 8752, 8765, 8760, 8757,
            8741, 8756, 8718, 8757, 8766, 8742, 8767, 8765, 8766, 8752, 8757, 8718, 8759, 8760, 8765, 8756, 8718, 8760,
            8767, 8738, 8741, 8752, 8765, 8765};

    /**
     * Created on the first cleanDownload call that passes the checks, bound to the main looper,
     * then kept.
     */
    private Handler handler = null;

    public void cleanDownload(final Context context, DownloadInfo info) {
        // The flag is checked first, so with the setting off nothing is deleted, cleared or shown.
        if (!isEnabled()) {
            return;
        }

        if (info == null) {
            return;
        }

        try {
            // The path is the save directory plus the file name. The isFile check skips
            // directories, and any exception is caught so that clearing the data and showing the
            // toast still happen.
            File file = new File(info.getSavePath(), info.getName());
            if (file.isFile() && file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // The URL is captured in a final local so the posted Runnable can look up the controller
        // after info is out of scope.
        final String url = info.getUrl();
        // Clearing happens on the calling thread before anything is posted, so the toast and the
        // idle notice follow it.
        Downloader.getInstance(context).clearDownloadData(info.getId());
        handler.post(new Runnable() {
            // The nine values are turned into the toast text by decodeMessage with its fixed key.
            private final short[] messageData = {-10503, 6031, -15933, 5591, 26622, 4869, 2367, 4903, 26611};

            @Override
            public void run() {
                String name = decodeMessage(0, 9, -26382);
                DownloadConfigHolder.settings().showToast(3, DownloadConfigHolder.getContext(), null, name, null, 0);
                // If no controller is registered for the URL, only the toast is shown.
                AdDownloadController2 controller = DownloadTaskManager.getInstance().getAddDownloadTask(url);
                if (controller != null) {
                    controller.notifyIdle();
                }
            }

            // XOR-decodes a slice of messageData with the given key
            private String decodeMessage(int start, int end, int key) {
                // The output has end - start chars, each a messageData value XORed with the key.
                // The range must lie within the nine values.
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (messageData[start + index] ^ key);
                }
                return new String(chars);
            }
        });
    }

    public boolean isEnabled() {
        // Cleanup is enabled only when the setting is exactly 1. The default of 0 keeps it off
        // when the key is missing.
        return DownloadConfigHolder.getSettings().optInt(decode(0, 38, 8785), 0) == 1;
    }


    public static DownloadCleaner getInstance() {
        if (instance == null) {
            synchronized (DownloadCleaner.class) {
                if (instance == null) {
                    instance = new DownloadCleaner();
                }
            }
        }
        return instance;
    }

    // XOR-decodes a slice of DATA with the given key
    private static String decode(int start, int end, int key) {
        // Same XOR scheme as decodeMessage, but over DATA. The call in isEnabled reads all 38
        // values.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (DATA[start + index] ^ key);
        }
        return new String(chars);
    }
}
