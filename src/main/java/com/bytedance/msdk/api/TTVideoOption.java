package com.bytedance.msdk.api;

/**
 * How a video ad plays; for now only whether it starts muted.
 */
public class TTVideoOption {
    private final boolean muted;

    public TTVideoOption(boolean muted) {
        this.muted = muted;
    }

    public boolean isMuted() {
        return muted;
    }

    @Override
    public String toString() {
        return "TTVideoOption{muted=" + muted + "}";
    }
}
