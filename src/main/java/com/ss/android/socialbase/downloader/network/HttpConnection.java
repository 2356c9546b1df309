package com.ss.android.socialbase.downloader.network;

/** The default okhttp connection, which can tell the address it reached. */
public interface HttpConnection extends HttpConnection2 {
    String getHostAddress();
}
