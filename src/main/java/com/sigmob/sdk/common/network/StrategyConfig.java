package com.sigmob.sdk.common.network;

/**
 * How a strategy's waterfall is run: how many channels at once and each channel's timeout.
 */
public class StrategyConfig {
    private final int concurrentCount;
    private final int singleChannelTimeout;
    private final String strategyId;
    private final int abFlag;
    private final boolean enableAbTest;

    public StrategyConfig(int concurrentCount, int singleChannelTimeout, String strategyId, int abFlag, boolean enableAbTest) {
        this.concurrentCount = concurrentCount;
        this.singleChannelTimeout = singleChannelTimeout;
        this.strategyId = strategyId;
        this.abFlag = abFlag;
        this.enableAbTest = enableAbTest;
    }

    @Override
    public String toString() {
        return "StrategyConfig{concurrent=" + concurrentCount + ", timeout=" + singleChannelTimeout + ", strategyId=" + strategyId + ", abFlag=" + abFlag + ", ab=" + enableAbTest + "}";
    }
}
