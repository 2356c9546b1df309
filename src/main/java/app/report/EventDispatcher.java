/*
 * Runs event handling on the worker's own looper: start() launches the worker once and posts it an
 * initial message, after which enqueue() and stop() post messages that the worker, as the Handler
 * callback, processes in the order they were sent.
 */
package app.report;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import app.cache.CacheApi;
import app.network.report.EventValidator;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 应用事件分发器
 */
public class EventDispatcher<T extends Event> {
    private EventWorker<T> worker;
    private Handler handler;
    private AtomicBoolean running;

    public EventDispatcher(String name,
                           CacheApi<T> api,
                           EventValidator<T> validator,
                           EventWorker.ConfigSource configSource,
                           EventWorker.PrivacyCheck privacyCheck) {
        this.worker = new EventWorker<T>(name, api, validator, configSource, privacyCheck);
        this.running = new AtomicBoolean(false);
    }

    public synchronized void start() {
        // Returns early if already started or if the worker already has a looper, so repeated
        // start() calls do not start the worker twice.
        if (running != null && running.get() || worker.getLooper() != null) {
            return;
        }
        if (running != null && !running.get()) {
            worker.start();
            handler = new Handler(worker.getLooper(), worker);
            Message message = handler.obtainMessage();
            message.what = 5;
            handler.sendMessage(message);
            running.set(true);
        }
    }

    /**
     * 逻辑事件入队
     */
    public void enqueue(@NonNull T event) {
        // Events offered before start() are dropped, since handler is still null until then.
        if (!running.get()) {
            return;
        }
        Message message = handler.obtainMessage();
        message.what = 1;
        message.obj = event;
        handler.sendMessage(message);
    }

    public void stop() {
        if (!running.get()) {
            return;
        }
        Message message = handler.obtainMessage();
        message.what = 2;
        handler.sendMessage(message);
    }
}
