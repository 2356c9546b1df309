package com.ss.android.download.api.config;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.model.DialogModel;

/**
 * The host's toasts and dialogs.
 */
public interface DownloadUi {

    void showToast(int type, Context context, DownloadModel downloadModel, String message, Drawable icon, int duration);

    Dialog buildDialog(DialogModel dialogModel);

    Dialog showAlertDialog(DialogModel dialogModel);
}
