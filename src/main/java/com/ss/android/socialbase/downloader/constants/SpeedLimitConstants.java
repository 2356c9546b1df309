package com.ss.android.socialbase.downloader.constants;

public class SpeedLimitConstants {
}
