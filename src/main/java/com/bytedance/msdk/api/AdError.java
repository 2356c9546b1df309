package com.bytedance.msdk.api;

import androidx.annotation.NonNull;

/**
 * An error of the mediation core: a code and its message. The codes the core raises itself have
 * fixed messages (getMessage(int)); the ones an ad network passes on keep the network's text.
 */
public class AdError {
    public static final int ERROR_CODE_UNKNOWN = -1;

    public int code;
    public String message;
    /** The code and message as the ad network gave them; the core's own errors repeat theirs. */
    public int thirdSdkErrorCode;
    public String thirdSdkErrorMessage;

    public AdError() {
        this(ERROR_CODE_UNKNOWN, getMessage(ERROR_CODE_UNKNOWN));
    }

    public AdError(String message) {
        this(ERROR_CODE_UNKNOWN, message);
    }

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
        this.thirdSdkErrorCode = code;
        this.thirdSdkErrorMessage = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The fixed message of a code the core raises; other codes give a generic text holding the code.
     */
    public static String getMessage(int code) {
        switch (code) {
            case 40001:
                return "the config has no waterfall for the slot";
            case 40002:
                return "no network of the waterfall filled";
            case 40003:
                return "the network's adapter is not in the app";
            case 40004:
                return "the network did not answer in time";
            case 40047:
                return "load refused: the previous load of the slot is still running";
            case 40048:
                return "load refused: an ad of the slot was broken off";
            case 40050:
                return "the adapter got no slot of its ad type";
            case 40052:
                return "no ready ad to show";
            case 40061:
                return "the multi-bidding ad has no price level";
            case 40062:
                return "no price for the multi-bidding ad's level";
            case 40063:
                return "show blocked: the call did not come from the ad network";
            case 41041:
                return "ad frequency capped";
            case 41042:
                return "ad pacing limit";
            case 49013:
                return "custom network init failed";
            case ERROR_CODE_UNKNOWN:
                return "unknown error";
            default:
                return "ad error, code " + code;
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "AdError{code=" + code + ", message='" + message + "'}";
    }
}
