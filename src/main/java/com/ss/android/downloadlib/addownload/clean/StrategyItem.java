package com.ss.android.downloadlib.addownload.clean;

/**
 * Marker of a space-cleaning strategy registered with SpaceCleanManager for an ad.
 */
public interface StrategyItem {
}
