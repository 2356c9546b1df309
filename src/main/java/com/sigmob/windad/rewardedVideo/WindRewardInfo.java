package com.sigmob.windad.rewardedVideo;

/**
 * Outcome of a shown ad at its close: whether it was watched to the end.
 */
public class WindRewardInfo {
    private final boolean complete;

    public WindRewardInfo(boolean complete) {
        this.complete = complete;
    }

    public boolean isComplete() {
        return complete;
    }

    @Override
    public String toString() {
        return "WindRewardInfo{complete=" + complete + "}";
    }
}
