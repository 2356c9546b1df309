package com.ss.android.socialbase.downloader.depend;

/** A task monitor that wants more statuses reported than the default ones. */
public interface MonitorStatusProvider {
    int[] getMonitorStatuses();
}
