package com.ss.android.downloadlib.util;

import android.os.Handler;
import android.os.Looper;

import com.ss.android.downloadlib.AsyncExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps run one after another, each given the result of the one before: the first on a worker
 * thread (it may block, e.g. on a request), the later ones on the main thread.
 */
public class TaskChain<I, O> {
    public interface ChainStep<I, O> {
        O apply(I input);
    }

    private final List<ChainStep> steps;
    private final Object input;

    private TaskChain(List<ChainStep> steps, Object input) {
        this.steps = steps;
        this.input = input;
    }

    public static <I, O> TaskChain<I, O> start(ChainStep<I, O> step, I input) {
        List<ChainStep> steps = new ArrayList<>();
        steps.add(step);
        return new TaskChain<>(steps, input);
    }

    public <R> TaskChain<O, R> then(ChainStep<O, R> step) {
        steps.add(step);
        return new TaskChain<>(steps, input);
    }

    public void execute() {
        AsyncExecutor.getInstance().executeInWorkerDefault(new Runnable() {
            @Override
            public void run() {
                @SuppressWarnings("unchecked")
                Object result = steps.get(0).apply(input);
                runRest(1, result);
            }
        });
    }

    private void runRest(final int index, final Object previous) {
        if (index >= steps.size()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                @SuppressWarnings("unchecked")
                Object result = steps.get(index).apply(previous);
                runRest(index + 1, result);
            }
        });
    }
}
