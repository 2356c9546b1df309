package com.ss.android.downloadlib.addownload.chain;

import com.ss.android.downloadad.api.model.AdDownloadRecord;

/**
 * Lets the action on a record go on once the handler chain (or the dialog it opened) is done.
 */
public interface DownloadActionCallback {
    void onResult(AdDownloadRecord record);
}
