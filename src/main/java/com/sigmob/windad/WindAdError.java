package com.sigmob.windad;

/**
 * Errors reported to the listeners of the public ad types.
 */
public enum WindAdError {
    ERROR_SIGMOB_REQUEST(600200, "request failed"),
    ERROR_SIGMOB_NETWORK(600201, "network error"),
    ERROR_SIGMOB_INFORMATION_LOSE(600202, "ad information missing"),
    ERROR_SIGMOB_PLACEMENTID_EMPTY(600203, "placement id is empty"),
    ERROR_SIGMOB_AD_PLAY(600204, "ad play failed"),
    ERROR_SIGMOB_FILE_DOWNLOAD(600205, "file download failed"),
    ERROR_SIGMOB_NO_AD(600206, "no ad for the slot"),
    ERROR_SIGMOB_NOT_READY(600207, "ad not ready"),
    ERROR_AD_LOAD_FAIL_PLAYING(600208, "an ad is playing"),
    ERROR_SIGMOB_STRATEGY(600209, "no strategy for the slot");

    private final int errorCode;
    private final String message;

    WindAdError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The error with this code, or the fallback when none has it.
     */
    public static WindAdError valueOf(int errorCode, WindAdError fallback) {
        for (WindAdError error : values()) {
            if (error.errorCode == errorCode) {
                return error;
            }
        }
        return fallback;
    }

    @Override
    public String toString() {
        return name() + "(" + errorCode + ", " + message + ")";
    }
}
