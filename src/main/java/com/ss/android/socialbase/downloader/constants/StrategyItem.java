package com.ss.android.socialbase.downloader.constants;

/**
 * The vendor whose own auto-start manager is opened for the permission request (matched against
 * the lower-cased manufacturer).
 */
public class StrategyItem {
    public static final String BRAND = "huawei";
}
