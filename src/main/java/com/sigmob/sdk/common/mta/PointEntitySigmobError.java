package com.sigmob.sdk.common.mta;

/**
 * An error point: the error code and message of a failed step.
 */
public class PointEntitySigmobError extends PointEntitySigmob {
    private final int error_code;
    private final String error_message;

    public PointEntitySigmobError(String category, int errorCode, String errorMessage) {
        super(category, null);
        this.error_code = errorCode;
        this.error_message = errorMessage;
    }
}
