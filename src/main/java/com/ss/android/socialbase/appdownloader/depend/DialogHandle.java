package com.ss.android.socialbase.appdownloader.depend;

/**
 * A dialog that has been built.
 */
public interface DialogHandle {

    void show();

    boolean isShowing();
}
