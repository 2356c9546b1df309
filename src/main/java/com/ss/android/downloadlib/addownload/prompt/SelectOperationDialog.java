/*
 * Shows a two-button dialog over an activity, finishes that activity when the dialog is dismissed,
 * and reports the choice to a DownloadActionListener. The Builder gathers texts, touch-outside
 * cancelability and the listener, then calls the constructor, which inflates the views at once.
 * The back key is swallowed, so the dialog closes only through its buttons, or a touch outside
 * when that is enabled. dismiss is the single exit: it finishes the activity, then calls onConfirm
 * when confirm set the flag, and onCancel otherwise.
 */
package com.ss.android.downloadlib.addownload.prompt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.R;
import com.ss.android.downloadlib.addownload.listener.DownloadActionListener;

public class SelectOperationDialog  extends Dialog {

    /**
     * Set only by confirm just before dismiss; every other way of closing reports a cancel.
     */
    private boolean confirmed;

    public int getCancelId() {
        return R.id.cancel_tv;
    }

    public int getConfirmId() {
        return R.id.confirm_tv;
    }

    /**
     * The layout must contain the confirm, cancel and message ids, because initViews looks all
     * three up without null checks.
     */
    public int getLayoutId() {
        return R.layout.ttdownloader_dialog_select_operation;
    }

    private TextView messageView;

    private TextView confirmView;
    private TextView cancelView;
    private String cancelText;
    private String confirmText;
    private String message;
    private DownloadActionListener listener;
    private Activity activity;

    /**
     * Inflates with the activity's application context and applies only non-empty texts, so empty
     * or null strings keep the layout's defaults.
     */
    private void initViews() {
        Context ctx = activity.getApplicationContext();
        LayoutInflater inflate = LayoutInflater.from(ctx);
        View contentView = inflate.inflate(getLayoutId(), null);
        setContentView(contentView);
        confirmView = findViewById(getConfirmId());
        cancelView = findViewById(getCancelId());
        messageView = findViewById(R.id.message_tv);
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
        }
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirm();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCancelClick();
            }
        });
    }

    /**
     * Fields are assigned before initViews because initViews reads them; the listener must be
     * non-null, since dismiss calls it on every close.
     */
    public SelectOperationDialog(@NonNull Activity activity, String message, String confirmStr, String cancelStr, boolean canCancelByTouch, @NonNull DownloadActionListener listener) {
        super(activity, R.style.ttdownloader_translucent_dialog);
        this.activity = activity;
        this.listener = listener;
        this.message = message;
        confirmText = confirmStr;
        cancelText = cancelStr;
        this.setCanceledOnTouchOutside(canCancelByTouch);
        initViews();
    }

    /**
     * Order: close the dialog, finish the host activity unless it is already finishing, then
     * notify the listener exactly once for this call.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (!activity.isFinishing()) {
            activity.finish();
        }
        if (confirmed) {
            listener.onConfirm();
        }else {
            listener.onCancel();
        }
    }

    /**
     * Consumes both the press and the release of the back key, so back never closes the dialog.
     */
    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The flag must be set before dismiss, because dismiss reads it to pick onConfirm.
     */
    private void confirm() {
        confirmed = true;
        this.dismiss();
    }

    private void onCancelClick() {
        this.dismiss();
    }

    /**
     * Unset texts stay null, and cancelable defaults to false; it only controls closing by a touch
     * outside.
     */
    public static class Builder {
        private Activity activity;
        private String message;
        private String cancelText;
        private String confirmText;
        private boolean cancelable;
        private DownloadActionListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setListener(DownloadActionListener listener) {
            this.listener = listener;
            return this;
        }

        public SelectOperationDialog build() {
            return new SelectOperationDialog(activity, message, confirmText, cancelText, cancelable, listener);
        }
    }
}
