package com.ss.android.socialbase.downloader.logger;

public class Logger {
}
