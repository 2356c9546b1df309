/*
 * Supplies the downloader layer with a dialog builder backed by the host's dialog settings.
 * createHandler returns a fresh fluent builder that collects title, button texts, message and
 * cancelable flag into a DialogModel.Builder and keeps the button and cancel listeners in its own
 * fields. showDialog wires those listeners into a single ActionListener, sends one event, sets
 * dialog type 3 and asks DownloadConfigHolder.settings() to build the Dialog. It returns a
 * DialogHolder, which shows the dialog as soon as it is created. Setters that change the model
 * therefore have to be called before showDialog.
 */
package com.ss.android.downloadlib.callback;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ss.android.download.api.model.DialogModel;
import com.ss.android.downloadlib.addownload.DownloadConfigHolder;
import com.ss.android.socialbase.appdownloader.depend.AppDownloadListener;
import com.ss.android.socialbase.appdownloader.depend.DialogBuilder;
import com.ss.android.socialbase.appdownloader.depend.DialogHandle;
import com.ss.android.downloadlib.util.DownloadEventSender;

public class DownloadDialogFactory implements AppDownloadListener {

    /**
     * Tag sent with the event that showDialog reports each time a dialog is requested.
     */
    private static String TAG = "g";

    @Override
    public DialogBuilder createHandler(final Context context) {

        // Each call returns a new builder that captures the given context. That context resolves
        // every string resource id and also seeds the model.
        return new DialogBuilder() {

            // Masked table holding the single event name that showDialog decodes.
            private short[] encodedChars = {9749, 9751, 9734, 9766, 9754, 9751, 9759, 9751, 9750, 9779, 9758, 9751,
                    9728, 9734, 9782, 9758, 9749, 9776, 9735, 9755, 9758, 9750, 9751, 9728};

            /**
             * 对话框的数据构造者
             */
            private DialogModel.Builder dialogBuilder;

            /**
             * 确认按钮的点击
             */
            private DialogInterface.OnClickListener positiveListener;

            /**
             * 取消按钮的点击
             */
            private DialogInterface.OnClickListener negativeListener;

            /**
             * 取消事件的通知
             * 该用户点击返回按钮或外部会触发
             */
            private DialogInterface.OnCancelListener cancelListener;

            {
                // Instance initializer runs once per builder, so each createHandler call starts
                // from a fresh model.
                dialogBuilder = new DialogModel.Builder(context);
            }

            @Override
            public DialogBuilder setTitle(int titleId) {
                // The resource id is resolved immediately, so an unknown id fails at this call
                // rather than when the dialog is shown.
                dialogBuilder.setTitle(context.getResources().getString(titleId));
                return this;
            }

            @Override
            public DialogBuilder setPositiveButton(int rid, DialogInterface.OnClickListener listener) {
                dialogBuilder.setPositiveText(context.getResources().getString(rid));
                // The listener is only stored here; showDialog forwards clicks to it with
                // BUTTON_POSITIVE.
                positiveListener = listener;
                return this;
            }

            public DialogBuilder setCancelable(boolean cancelable) {
                // Goes straight into the model. Unlike the other setters it carries no @Override,
                // but it returns this so calls can still be chained.
                dialogBuilder.setCancelable(cancelable);
                return this;
            }

            @Override
            public DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
                // Only stored; onCancel in showDialog consults it when the dialog is cancelled.
                this.cancelListener = listener;
                return this;
            }

            @Override
            public DialogBuilder setNegativeButton(int rid, DialogInterface.OnClickListener listener) {
                dialogBuilder.setNegativeText(context.getResources().getString(rid));
                negativeListener = listener;
                return this;
            }

            @Override
            public DialogBuilder setMessage(String message) {
                dialogBuilder.setMessage(message);
                return this;
            }

            @Override
            public DialogHandle showDialog() {
                // The listener reads the builder's fields at click time, not when it is
                // registered. A listener set after showDialog therefore still receives later
                // clicks, and a button with no listener does nothing here.
                dialogBuilder.setClickListener(new DialogModel.ActionListener() {
                    @Override
                    public void onNegativeClick(DialogInterface dialogInterface) {
                        if (negativeListener != null) {
                            negativeListener.onClick(dialogInterface, DialogInterface.BUTTON_NEGATIVE);
                        }
                    }

                    @Override
                    public void onPositiveClick(DialogInterface dialogInterface) {
                        if (positiveListener != null) {
                            positiveListener.onClick(dialogInterface, DialogInterface.BUTTON_POSITIVE);
                        }
                    }

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // A cancel is passed on only when both a listener and a dialog are
                        // present.
                        if (cancelListener == null || dialog == null) {
                            return;
                        }
                        cancelListener.onCancel(dialog);
                    }
                });
                // The event is sent before the dialog is built, with null extra data, so it is
                // reported even if building later yields no dialog.
                DownloadEventSender.sendDownloadEvent(TAG, decode(0, 24, 9842), null);

                // Type 3 is set after all caller settings, so it is always the type handed to the
                // host's builder.
                dialogBuilder.setDialogType(3);
                Dialog dialog = DownloadConfigHolder.settings().buildDialog(dialogBuilder.build());

                // The holder shows the dialog during construction, so the caller receives a handle
                // to an already visible dialog.
                return new DialogHolder(dialog);
            }

            // Strings are stored XOR-masked; the characters in [start, end) are unmasked with the key.
            private String decode(int start, int end, int key) {
                // The only call, decode(0, 24, 9842), consumes the whole 24-entry table.
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedChars[start + index] ^ key);
                }
                return new String(chars);
            }
        };
    }

    @Override
    public boolean isSupported() {
        // Always reports support, so this factory's builder is offered for every request.
        return true;
    }

    /**
     * 持有对话框，创建时即显示
     */
    private static class DialogHolder implements DialogHandle {

        /**
         * Stays null when no dialog was built; show and isShowing both check for that case.
         */
        private Dialog dialog;

        public DialogHolder(Dialog dialog) {
            // With a null dialog the holder is still returned, but show does nothing and isShowing
            // reports false.
            if (dialog == null) {
                return;
            }
            this.dialog = dialog;
            show();
        }

        @Override
        public void show() {
            if (dialog != null) {
                dialog.show();
            }
        }

        @Override
        public boolean isShowing() {
            if (dialog != null) {
                return dialog.isShowing();
            }
            return false;
        }
    }
}
