/*
 * Reschedules DelayedTask objects on one shared background looper and keeps repeating while each
 * task asks for more delay. schedule wraps the task in a message with what 0, and handleMessage
 * calls getDelay and reschedules the task when the result is positive. cancel stops further
 * scheduling for this instance. The looper thread starts the first time LooperHolder is used.
 */
package com.ss.android.socialbase.downloader.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

public final class ThreadHelper2 implements Handler.Callback {

    private volatile Handler handler = new Handler(LooperHolder.looper, this);

    @Override
    public boolean handleMessage(@NonNull Message message) {
        // getDelay is the task's only hook: a result of 0 or less ends the cycle. Any exception,
        // including a failed cast, is printed and the message still counts as handled.
        if (message.what == 0) {
            try {
                DelayedTask task = (DelayedTask) message.obj;
                long delayMillis = task.getDelay();
                if (delayMillis > 0)
                    schedule(task, delayMillis);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public void schedule(DelayedTask task, long delayMillis) {
        Handler handler = this.handler;
        if (handler == null) return;
        Message message = Message.obtain();
        message.what = 0;
        message.obj = task;
        handler.sendMessageDelayed(message, delayMillis);
    }

    public void cancel() {
        Handler handler = this.handler;
        if (handler == null) return;

        // Clearing the field first makes later schedule calls return early.
        // removeCallbacksAndMessages(null) then drops every message queued for this handler.
        this.handler = null;

        handler.removeCallbacksAndMessages(null);
    }

    public static Looper getLooper() {
        return LooperHolder.looper;
    }

    public interface DelayedTask {
        long getDelay();
    }

    private static class LooperHolder {
        private static final Looper looper;

        private static short[] encodedChars = {4986, 4945, 4937, 4944, 4946, 4945, 4959, 4954, 4969, 4959, 4938, 4957, 4950, 4986, 4945, 4953};

        private static String decode(int index, int count, int seed) {
            char[] chars = new char[count - index];
            for (int i = 0; i < count - index; i++) {
                chars[i] = (char) (encodedChars[index + i] ^ seed);
            }
            return new String(chars);
        }

        static {
            HandlerThread thread = new HandlerThread(
                    decode(0, 16, 4926));
            thread.start();
            looper = thread.getLooper();
        }
    }
}
