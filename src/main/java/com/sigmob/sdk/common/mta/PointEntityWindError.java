package com.sigmob.sdk.common.mta;

/**
 * An error point of the public ad API.
 */
public class PointEntityWindError extends PointEntitySigmobError {

    private PointEntityWindError(String category, int errorCode, String errorMessage) {
        super(category, errorCode, errorMessage);
    }

    public static PointEntityWindError WindError(String category, int errorCode, String errorMessage) {
        return new PointEntityWindError(category, errorCode, errorMessage);
    }
}
