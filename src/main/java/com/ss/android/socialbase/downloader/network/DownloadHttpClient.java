package com.ss.android.socialbase.downloader.network;

import com.ss.android.socialbase.downloader.model.HttpHeader;

import java.io.IOException;
import java.util.List;

/** Opens the HEAD connection that tells a download's size and headers before it starts. */
public interface DownloadHttpClient {
    Connection openHeadConnection(String url, List<HttpHeader> headers) throws IOException;
}
