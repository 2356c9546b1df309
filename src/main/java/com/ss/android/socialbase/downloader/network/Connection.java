package com.ss.android.socialbase.downloader.network;

import java.io.IOException;

/** A response whose status and headers can be read; HEAD requests answer with one. */
public interface Connection {
    int getResponseCode() throws IOException;

    String getResponseHeaderField(String name);

    void cancel();
}
