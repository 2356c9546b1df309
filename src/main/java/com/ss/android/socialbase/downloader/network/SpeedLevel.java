package com.ss.android.socialbase.downloader.network;

public enum SpeedLevel {
    UNKNOWN, POOR, MODERATE, GOOD, EXCELLENT
}
