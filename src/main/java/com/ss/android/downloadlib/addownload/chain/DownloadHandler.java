package com.ss.android.downloadlib.addownload.chain;

import com.ss.android.downloadad.api.model.AdDownloadRecord;

/**
 * One link of HandlerChain: returns true when it takes over the action, and then calls the
 * callback itself later (or never, to block it).
 */
public interface DownloadHandler {
    boolean handle(AdDownloadRecord adModel, int opType, DownloadActionCallback callback);
}
