package com.ss.android.socialbase.downloader.network;

import java.io.IOException;
import java.io.InputStream;

/** A ranged GET response: status and headers plus the body, released when the download is done with it. */
public interface HttpConnection2 extends Connection {
    InputStream getInputStream() throws IOException;

    void release();
}
