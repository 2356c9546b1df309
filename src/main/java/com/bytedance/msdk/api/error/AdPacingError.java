package com.bytedance.msdk.api.error;

import com.bytedance.msdk.api.AdError;

/**
 * A network slot held back by a pacing rule: the time since its last show and which rule it is.
 */
public class AdPacingError extends AdError {
    private final String blockPacing;
    private final String ruleId;

    public AdPacingError(int code, String message, String blockPacing, String ruleId) {
        super(code, message);
        this.blockPacing = blockPacing;
        this.ruleId = ruleId;
    }

    public String getBlockPacing() {
        return blockPacing;
    }

    public String getRuleId() {
        return ruleId;
    }
}
