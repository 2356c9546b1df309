package com.ss.android.socialbase.appdownloader.resume;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ss.android.socialbase.appdownloader.handler.AbstractDialogBuilder;
import com.ss.android.socialbase.appdownloader.depend.DialogBuilder;
import com.ss.android.socialbase.appdownloader.depend.DialogHandle;

/**
 * Every setter returns this for chaining and does nothing if builder is null.
 */
public class DefaultDialogBuilder extends AbstractDialogBuilder {
    private AlertDialog.Builder builder;

    public DefaultDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    @Override
    public DialogBuilder setNegativeButton(int messageId, DialogInterface.OnClickListener clickListener) {
        if (builder != null) {
            builder.setNegativeButton(messageId, clickListener);
        }

        return this;
    }

    @Override
    public DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        if (builder != null) {
            builder.setOnCancelListener(listener);
        }

        return this;
    }

    @Override
    public DialogBuilder setMessage(String message) {
        if (builder != null) {
            builder.setMessage(message);
        }
        return this;
    }

    @Override
    public DialogBuilder setTitle(int titleId) {
        if (builder != null) {
            builder.setTitle(titleId);
        }

        return this;
    }

    @Override
    public DialogHandle showDialog() {
        // Shows right away, because the ShownDialog constructor calls builder.show(). Each call
        // creates and displays a new dialog, and setters called afterwards don't change one
        // already shown.
        return new ShownDialog(builder);
    }

    @Override
    public DialogBuilder setPositiveButton(int messageId, DialogInterface.OnClickListener clickListener) {
        if (builder != null) {
            builder.setPositiveButton(messageId, clickListener);
        }

        return this;
    }

    /**
     * dialog stays null when given a null builder; isShowing then returns false and show does
     * nothing.
     */
    private static class ShownDialog implements DialogHandle {
        private AlertDialog dialog;

        @Override
        public boolean isShowing() {
            if (dialog != null) {
                return dialog.isShowing();
            }

            return false;
        }

        public ShownDialog(AlertDialog.Builder builder) {
            if (builder != null) {
                dialog = builder.show();
            }
        }

        @Override
        public void show() {
            // Shows the same dialog instance again rather than building a new one.
            if (dialog != null) {
                dialog.show();
            }
        }
    }
}
