package com.ss.android.socialbase.appdownloader.handler;

import android.content.Context;

import com.ss.android.socialbase.appdownloader.depend.AppDownloadListener;
import com.ss.android.socialbase.appdownloader.depend.DialogBuilder;

/**
 * Always supported and never skips, yet createHandler returns null, so callers need to handle a
 * missing builder.
 */
public class DefaultHandler implements AppDownloadListener {

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public DialogBuilder createHandler(Context context) {
        return null;
    }

    public boolean shouldSkip() {
        return false;
    }
}
