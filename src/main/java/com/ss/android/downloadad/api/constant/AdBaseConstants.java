package com.ss.android.downloadad.api.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class AdBaseConstants {

    private AdBaseConstants() {
    }

    /**
     * Marks an int that holds an ad's funnel type (1 by default).
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FunnelType {
    }
}
