package com.bytedance.msdk.api.error;

import com.bytedance.msdk.api.AdError;

/**
 * A load that was broken off before it ran.
 */
public class AdBreakError extends AdError {

    public AdBreakError(int code, String message) {
        super(code, message);
    }
}
