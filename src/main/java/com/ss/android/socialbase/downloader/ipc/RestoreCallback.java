package com.ss.android.socialbase.downloader.ipc;

public interface RestoreCallback {
}
