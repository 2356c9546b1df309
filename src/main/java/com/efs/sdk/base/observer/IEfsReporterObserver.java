package com.efs.sdk.base.observer;

/**
 * Told each time a newer remote config is applied.
 */
public interface IEfsReporterObserver {
    void onConfigChange();
}
