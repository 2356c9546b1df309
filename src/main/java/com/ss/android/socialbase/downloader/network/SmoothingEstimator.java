package com.ss.android.socialbase.downloader.network;

/** An exponential moving average: each sample moves the estimate by the given weight. */
public class SmoothingEstimator {
    private final double weight;
    private double value = -1;

    public SmoothingEstimator(double weight) {
        this.weight = weight;
    }

    public synchronized void update(double sample) {
        if (value < 0) {
            value = sample;
        } else {
            value = weight * sample + (1 - weight) * value;
        }
    }

    /** The current estimate, or -1 before the first sample. */
    public synchronized double estimate() {
        return value;
    }
}
