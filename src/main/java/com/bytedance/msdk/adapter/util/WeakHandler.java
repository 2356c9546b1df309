package com.bytedance.msdk.adapter.util;

import android.os.Looper;

/**
 * The mediation core's name for app.runtime2.WeakHandler: the listener is held weakly and a
 * message for a collected listener is dropped.
 */
public class WeakHandler extends app.runtime2.WeakHandler {

    public interface IHandler extends app.runtime2.WeakHandler.MessageListener {
    }

    public WeakHandler(Looper looper, IHandler handler) {
        super(looper, handler);
    }
}
