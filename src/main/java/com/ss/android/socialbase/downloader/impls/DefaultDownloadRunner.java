package com.ss.android.socialbase.downloader.impls;

/** The service provider's runner for downloads in this process: the in-process service handler. */
public class DefaultDownloadRunner extends DownloadServiceController {
}
