package com.ss.android.socialbase.downloader.network;

import com.ss.android.socialbase.downloader.model.HttpHeader;

import java.io.IOException;
import java.util.List;

/** Opens the GET connection a download reads from. */
public interface IDownloadHttpService {
    HttpConnection2 downloadWithConnection(int downloadId, String url, List<HttpHeader> headers) throws IOException;
}
