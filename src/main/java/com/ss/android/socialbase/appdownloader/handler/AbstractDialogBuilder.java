package com.ss.android.socialbase.appdownloader.handler;

import com.ss.android.socialbase.appdownloader.depend.DialogBuilder;

/**
 * Base of the dialog builders the app downloader supplies itself.
 */
public abstract class AbstractDialogBuilder implements DialogBuilder {
}
