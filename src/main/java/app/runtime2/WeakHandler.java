/*
 * Handler that passes each message to a listener it holds only weakly, so the handler does not
 * keep the listener reachable.
 */
package app.runtime2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {
    private final WeakReference<WeakHandler.MessageListener> listenerRef;

    public interface MessageListener {
        void handleMsg(Message msg);
    }

    public WeakHandler(Looper looper, MessageListener listener) {
        super(looper);
        this.listenerRef = new WeakReference<MessageListener>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        WeakHandler.MessageListener listener = this.listenerRef.get();
        // Once the listener has been collected, messages are dropped silently, as are null
        // messages.
        if (listener != null && msg != null) {
            listener.handleMsg(msg);
        }

    }
}
