package com.ss.android.download.api.download;

/**
 * Stands for "no event config given": callers that meet it use their own default instead.
 */
public class EmptyDownloadEventConfig extends DefaultDownloadEventConfig {
}
