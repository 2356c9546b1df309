package com.sigmob.sdk.common.mta;

/**
 * A crash report point: the stack trace of an uncaught exception.
 */
public class PointEntityCrash extends PointEntitySigmob {
    private final String crash_info;

    private PointEntityCrash(String category, String crashInfo) {
        super(category, null);
        this.crash_info = crashInfo;
    }

    public static PointEntityCrash WindCrash(String category, String crashInfo) {
        return new PointEntityCrash(category, crashInfo);
    }

    /**
     * Sends the report at once.
     */
    public void sendServe() {
        commit();
    }
}
