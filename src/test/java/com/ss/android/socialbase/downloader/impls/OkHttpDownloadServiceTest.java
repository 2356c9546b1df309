package com.ss.android.socialbase.downloader.impls;

import static org.junit.Assert.assertEquals;

import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.downloader.DownloaderBuilder;
import com.ss.android.socialbase.downloader.downloader.LocalFileServer;
import com.ss.android.socialbase.downloader.format.DownloadUtils;
import com.ss.android.socialbase.downloader.model.HttpHeader;
import com.ss.android.socialbase.downloader.network.HttpConnection2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OkHttpDownloadServiceTest {

    @Test
    public void aHostPinnedToAnAddressIsReachedThere() throws Exception {
        byte[] body = new byte[1000];
        LocalFileServer server = new LocalFileServer(body);
        try {
            int port = server.server.getAddress().getPort();
            // A request pinned to an address goes to the http service the host configured.
            Downloader.initOrCover(new DownloaderBuilder(RuntimeEnvironment.getApplication())
                    .httpService(new OkHttpDownloadService()), true);
            List<HttpHeader> headers = DownloadUtils.buildRequestHeaders(null, null, 100, 199);
            // The host has no DNS entry; the address handed with the request is where it goes.
            HttpConnection2 connection = DownloadSdk.connectWithFallback(true, 1,
                    "http://download.invalid:" + port + "/file-x.bin", "127.0.0.1", headers, 0, false, null);

            assertEquals(206, connection.getResponseCode());
            try (InputStream in = connection.getInputStream()) {
                int read = 0;
                while (in.read() != -1) {
                    read++;
                }
                assertEquals(100, read);
            }
            connection.release();
        } finally {
            server.stop();
        }
    }
}
