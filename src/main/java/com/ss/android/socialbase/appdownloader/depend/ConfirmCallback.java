package com.ss.android.socialbase.appdownloader.depend;

/**
 * The user's answer to a confirm dialog.
 */
public interface ConfirmCallback {

    void onConfirm();

    void onCancel();
}
