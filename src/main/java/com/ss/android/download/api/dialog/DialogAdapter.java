package com.ss.android.download.api.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.ss.android.download.api.config.DownloadUi;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.model.DialogModel;

/**
 * The toasts and dialogs used while the host has set no DownloadUi: plain Toasts and AlertDialogs.
 */
public class DialogAdapter implements DownloadUi {

    @Override
    public void showToast(int type, Context context, DownloadModel downloadModel, String message, Drawable icon, int duration) {
        if (context == null || message == null) {
            return;
        }
        Toast.makeText(context, message, duration == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    @Override
    public Dialog buildDialog(final DialogModel dialogModel) {
        if (dialogModel == null || dialogModel.context == null) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(dialogModel.context)
                .setTitle(dialogModel.title)
                .setMessage(dialogModel.message)
                .setIcon(dialogModel.icon)
                .setCancelable(dialogModel.cancelable);
        if (dialogModel.positiveText != null) {
            builder.setPositiveButton(dialogModel.positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialogModel.listener != null) {
                        dialogModel.listener.onPositiveClick(dialog);
                    }
                }
            });
        }
        if (dialogModel.negativeText != null) {
            builder.setNegativeButton(dialogModel.negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialogModel.listener != null) {
                        dialogModel.listener.onNegativeClick(dialog);
                    }
                }
            });
        }
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (dialogModel.listener != null) {
                    dialogModel.listener.onCancel(dialog);
                }
            }
        });
        return builder.create();
    }

    @Override
    public Dialog showAlertDialog(DialogModel dialogModel) {
        Dialog dialog = buildDialog(dialogModel);
        if (dialog != null) {
            dialog.show();
        }
        return dialog;
    }
}
