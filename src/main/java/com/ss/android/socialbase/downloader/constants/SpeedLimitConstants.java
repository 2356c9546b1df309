package com.ss.android.socialbase.downloader.constants;

/** Speed limit units: the limit is in KB a second and checked every 100 ms. */
public class SpeedLimitConstants {
    public static final int LIMIT_SPEED_UNIT = 1024;
    public static final long CHECK_SPEED_INTERVAL = 100;
}
