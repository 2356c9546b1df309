package com.ss.android.socialbase.downloader.exception;

/** The task may only download over Wi-Fi and the device is on another network. */
public class OnlyWifiException extends BaseException {
    public OnlyWifiException() {
        super(1013, "only wifi");
    }
}
