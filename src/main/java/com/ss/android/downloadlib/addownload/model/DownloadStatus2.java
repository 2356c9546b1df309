/*
 * Holds a mutable download status and retry count. Its setters return this, so calls can be
 * chained.
 */
package com.ss.android.downloadlib.addownload.model;

import org.json.JSONObject;

public class DownloadStatus2 {

    public static int STATUS_ACTIVE = 1;
    public static int STATUS_PAUSED = 2;
    /**
     * Never assigned, so it is 0 by default, and new objects start with this status.
     */
    public static int STATUS_IDLE;

    private int status = STATUS_IDLE;

    private String tag = "";

    private String label = "";

    private long startTime = 0;

    private JSONObject extras = null;

    private int retryCount = 0;

    public DownloadStatus2 setRetryCount(int retryCount){
        this.retryCount = retryCount;
        return this;
    }

    public boolean isActive() {
        // True only when the status equals STATUS_ACTIVE, which is 1.
        return status == STATUS_ACTIVE;
    }

    public int getRetryCount(){
        return retryCount;
    }

    public DownloadStatus2 setStatus(int status){
        this.status = status;
        return this;
    }
}
