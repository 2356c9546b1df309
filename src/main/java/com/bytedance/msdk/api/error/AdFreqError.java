package com.bytedance.msdk.api.error;

import com.bytedance.msdk.api.AdError;

/**
 * A network slot held back by a frequency rule: how many shows the rule allows and which rule it is.
 */
public class AdFreqError extends AdError {
    private final String blockShowCount;
    private final String ruleId;

    public AdFreqError(int code, String message, String blockShowCount, String ruleId) {
        super(code, message);
        this.blockShowCount = blockShowCount;
        this.ruleId = ruleId;
    }

    public String getBlockShowCount() {
        return blockShowCount;
    }

    public String getRuleId() {
        return ruleId;
    }
}
