package com.ss.android.download.api.download;

/**
 * Stands for "no controller given": callers that meet it use their own default instead.
 */
public class EmptyDownloadController extends DefaultDownloadController {
}
