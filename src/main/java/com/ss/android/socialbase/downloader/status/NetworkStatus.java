package com.ss.android.socialbase.downloader.status;

public class NetworkStatus {
}
