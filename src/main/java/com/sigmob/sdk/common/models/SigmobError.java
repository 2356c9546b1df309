package com.sigmob.sdk.common.models;

/**
 * Errors of the SDK's own requests and loads.
 */
public enum SigmobError {
    ERROR_SIGMOB_REQUEST(600200, "request failed"),
    ERROR_SIGMOB_NETWORK(600201, "network error"),
    ERROR_SIGMOB_INFORMATION_LOSE(600202, "ad information missing"),
    ERROR_SIGMOB_PLACEMENTID_EMPTY(600203, "placement id is empty"),
    ERROR_SIGMOB_AD_PLAY(600204, "ad play failed"),
    ERROR_SIGMOB_FILE_DOWNLOAD(600205, "file download failed"),
    ERROR_REQUEST_NEED_AD_SLOTS_INFO(600206, "no ad for the slot");

    private final int errorCode;
    private final String message;

    SigmobError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
