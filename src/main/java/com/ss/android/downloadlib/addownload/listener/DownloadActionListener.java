package com.ss.android.downloadlib.addownload.listener;

/**
 * The user's answer to a download prompt (the pause, size and percent dialogs).
 */
public interface DownloadActionListener {
    void onConfirm();

    void onCancel();
}
