package com.ss.android.socialbase.appdownloader.handler;

/**
 * Called when a step before an install is done and the install may go on.
 */
public interface InstallCompleteCallback {

    void onComplete();
}
