/*
 * Performs one upload, submitted by UploadHandler through ReceiverRegistry, and reports the
 * outcome back with its task id: 0 on success, otherwise the response's HTTP code.
 */
package com.efs.sdk.base.core.network;

import com.efs.sdk.base.core.data.NetworkRequest2;
import com.efs.sdk.base.http.HttpResponse;

public final class UploadTask implements Runnable {

    private NetworkRequest2 request;

    private HttpExecutor uploader;

    private String taskId;

    @Override
    public final void run() {
        HttpResponse httpResponse;
        // A missing request or uploader skips sending and reports from a fresh default
        // HttpResponse.
        if (this.request == null || this.uploader == null) {
            httpResponse = new HttpResponse();
        } else {
            httpResponse = this.uploader.send(this.request, true);
        }
        UploadHandler.getInstance().onTaskFinished(this.taskId, httpResponse.succ ? 0 : httpResponse.getHttpCode());
        // References are cleared after reporting, so the task keeps no uploader or id once it has
        // run.
        this.uploader = null;
        this.taskId = null;
    }

    public UploadTask(NetworkRequest2 networkRequest2, HttpExecutor httpExecutor, String str) {
        this.request = networkRequest2;
        this.uploader = httpExecutor;
        this.taskId = str;
    }
}
