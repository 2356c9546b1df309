package com.ss.android.downloadlib.guide.install;

/**
 * Told once TTDelegateActivity is up (action 9), e.g. to show the install guide over it.
 */
public interface InstallListener {
    void onActivityReady();
}
