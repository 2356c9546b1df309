package com.ss.android.socialbase.appdownloader.depend;

import android.content.DialogInterface;

/**
 * Builds a confirm dialog; every setter returns the builder, and showDialog builds and shows it.
 */
public interface DialogBuilder {

    DialogBuilder setTitle(int titleId);

    DialogBuilder setMessage(String message);

    DialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener);

    DialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener);

    DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener);

    DialogHandle showDialog();
}
