package com.ss.android.socialbase.downloader.network;

/** A connection that keeps a description of the request it made. */
public interface DetailedHttpConnection extends HttpConnection2 {
    String getMessage();
}
