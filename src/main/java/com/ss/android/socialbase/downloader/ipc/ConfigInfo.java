package com.ss.android.socialbase.downloader.ipc;

public class ConfigInfo {
}
