package com.ss.android.socialbase.downloader.downloader;

/** What the host tells the monitor about the network: carrier, address and type. */
public interface MonitorConfig {
    String getCarrier();

    String getIp();

    int getNetworkType();
}
