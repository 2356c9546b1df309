/*
 * Handler that forwards each message to a callback it holds only through a weak reference, so
 * queued messages never keep the callback alive; once the callback is collected, messages are
 * dropped silently.
 */
package com.ss.android.downloadlib.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler2 extends Handler {

    WeakReference<MessageCallback> listenerRef;

    public WeakHandler2(Looper looper, MessageCallback listener) {
        super(looper);
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {

        MessageCallback callback = listenerRef.get();
        if (callback != null && msg != null) {
            callback.onMessage(msg);
        }

    }

    public interface MessageCallback {
        void onMessage(Message message);
    }

}
