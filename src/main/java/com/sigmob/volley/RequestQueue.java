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
public class RequestQueue {
    private final AtomicInteger sequenceGenerator = new AtomicInteger();
    private final Set<Request<?>> currentRequests = new HashSet<>();
    private final PriorityBlockingQueue<Request<?>> networkQueue = new PriorityBlockingQueue<>();
    private final Network network;
    private final Thread[] dispatchers;
    private final Handler delivery = new Handler(Looper.getMainLooper());

    public RequestQueue(Network network, int threadPoolSize) {
        this.network = network;
        this.dispatchers = new Thread[threadPoolSize];
    }

    /**
     * Starts the worker threads, stopping any running ones first.
     */
    public void start() {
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
    public int getSequenceNumber() {
        return sequenceGenerator.incrementAndGet();
    }

    /**
     * Adds a request to the queue.
     */
    public <T> Request<T> add(Request<T> request) {
        request.setRequestQueue(this);
        synchronized (currentRequests) {
            currentRequests.add(request);
        }
        request.setSequence(getSequenceNumber());
        networkQueue.add(request);
        return request;
    }

    /**
     * Cancels every queued or running request the filter accepts.
     */
    public void cancelAll(RequestFilter filter) {
        synchronized (currentRequests) {
            for (Request<?> request : currentRequests) {
                if (filter.apply(request)) {
                    request.cancel();
                }
            }
        }
    }

    void finish(Request<?> request) {
        synchronized (currentRequests) {
            currentRequests.remove(request);
        }
    }

    private void dispatchLoop() {
        while (!Thread.currentThread().isInterrupted()) {
            Request<?> request;
            try {
                request = networkQueue.take();
            } catch (InterruptedException e) {
                return;
            }
            process(request);
        }
    }

    private <T> void process(final Request<T> request) {
        if (request.isCanceled()) {
            request.finish();
            return;
        }
        try {
            NetworkResponse response = network.performRequest(request);
            final Response<T> result = request.parseNetworkResponse(response);
            delivery.post(new Runnable() {
                @Override
                public void run() {
                    request.finish();
                    if (request.isCanceled()) {
                        return;
                    }
                    if (result.isSuccess()) {
                        request.deliverResponse(result.result);
                    } else {
                        request.deliverError(result.error);
                    }
                }
            });
        } catch (VolleyError error) {
            postError(request, request.parseNetworkError(error));
        } catch (Exception e) {
            postError(request, new VolleyError(e));
        }
    }

    private void postError(final Request<?> request, final VolleyError error) {
        delivery.post(new Runnable() {
            @Override
            public void run() {
                request.finish();
                if (!request.isCanceled()) {
                    request.deliverError(error);
                }
            }
        });
    }

    /**
     * Chooses requests, for cancelling.
     */
    public interface RequestFilter {
        boolean apply(Request<?> request);
    }
}
