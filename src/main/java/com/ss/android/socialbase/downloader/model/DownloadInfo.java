package com.ss.android.socialbase.downloader.model;

public class DownloadInfo {
    public static class Builder {}
}
