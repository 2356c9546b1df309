package com.sigmob.volley;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Request queue: worker threads take requests by priority, run them on the network and post the
 * parsed result or the error to the main thread.
 */
public class m {
    private final AtomicInteger sequenceGenerator = new AtomicInteger();
    private final Set<l<?>> currentRequests = new HashSet<>();
    private final PriorityBlockingQueue<l<?>> networkQueue = new PriorityBlockingQueue<>();
    private final f network;
    private final Thread[] dispatchers;
    private final Handler delivery = new Handler(Looper.getMainLooper());

    public m(f network, int threadPoolSize) {
        this.network = network;
        this.dispatchers = new Thread[threadPoolSize];
    }

    /**
     * Starts the worker threads, stopping any running ones first.
     */
    public void b() {
        stop();
        for (int index = 0; index < dispatchers.length; index++) {
            Thread dispatcher = new Thread(new Runnable() {
                @Override
                public void run() {
                    dispatchLoop();
                }
            }, "sigmob-network-" + index);
            dispatcher.setDaemon(true);
            dispatchers[index] = dispatcher;
            dispatcher.start();
        }
    }

    public void stop() {
        for (int index = 0; index < dispatchers.length; index++) {
            if (dispatchers[index] != null) {
                dispatchers[index].interrupt();
                dispatchers[index] = null;
            }
        }
    }

    /**
     * The next sequence number, which orders requests of the same priority.
     */
    public int a() {
        return sequenceGenerator.incrementAndGet();
    }

    /**
     * Adds a request to the queue.
     */
    public <T> l<T> a(l<T> request) {
        request.setRequestQueue(this);
        synchronized (currentRequests) {
            currentRequests.add(request);
        }
        request.setSequence(a());
        networkQueue.add(request);
        return request;
    }

    /**
     * Cancels every queued or running request the filter accepts.
     */
    public void a(a_2 filter) {
        synchronized (currentRequests) {
            for (l<?> request : currentRequests) {
                if (filter.a(request)) {
                    request.j();
                }
            }
        }
    }

    void finish(l<?> request) {
        synchronized (currentRequests) {
            currentRequests.remove(request);
        }
    }

    private void dispatchLoop() {
        while (!Thread.currentThread().isInterrupted()) {
            l<?> request;
            try {
                request = networkQueue.take();
            } catch (InterruptedException e) {
                return;
            }
            process(request);
        }
    }

    private <T> void process(final l<T> request) {
        if (request.isCanceled()) {
            request.finish();
            return;
        }
        try {
            i response = network.a(request);
            final n<T> result = request.a(response);
            delivery.post(new Runnable() {
                @Override
                public void run() {
                    request.finish();
                    if (request.isCanceled()) {
                        return;
                    }
                    if (result.a()) {
                        request.a(result.a);
                    } else {
                        request.a(result.c);
                    }
                }
            });
        } catch (s error) {
            postError(request, request.b(error));
        } catch (Exception e) {
            postError(request, new s(e));
        }
    }

    private void postError(final l<?> request, final s error) {
        delivery.post(new Runnable() {
            @Override
            public void run() {
                request.finish();
                if (!request.isCanceled()) {
                    request.a(error);
                }
            }
        });
    }

    /**
     * Chooses requests, for cancelling.
     */
    public interface a_2 {
        boolean a(l<?> request);
    }
}
