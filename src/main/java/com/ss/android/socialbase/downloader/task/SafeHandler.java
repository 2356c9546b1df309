package com.ss.android.socialbase.downloader.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** A Handler that hands each message to a callback and keeps a failing callback from crashing the looper. */
public class SafeHandler extends Handler {
    public interface MessageCallback {
        void onHandleMessage(Message msg);
    }

    private final MessageCallback callback;

    public SafeHandler(Looper looper, MessageCallback callback) {
        super(looper);
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        if (callback == null) {
            return;
        }
        try {
            callback.onHandleMessage(msg);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
