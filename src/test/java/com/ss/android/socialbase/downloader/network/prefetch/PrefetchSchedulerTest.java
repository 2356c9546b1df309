package com.ss.android.socialbase.downloader.network.prefetch;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ss.android.socialbase.downloader.downloader.LocalFileServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PrefetchSchedulerTest {

    @Test
    public void aPrefetchAnswersWithTheHeadersAndKeepsTheResponse() throws Exception {
        LocalFileServer server = new LocalFileServer(new byte[2048]);
        try {
            String url = server.url("/file-h.bin");
            final AtomicReference<Map<String, String>> headers = new AtomicReference<>();
            final CountDownLatch answered = new CountDownLatch(1);
            PrefetchScheduler.prefetch(url, h -> {
                headers.set(h);
                answered.countDown();
            });

            assertTrue(answered.await(10, TimeUnit.SECONDS));
            assertNotNull(headers.get());
            assertTrue(PrefetchManager.getInstance().hasPrefetch(url));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFailedPrefetchStillAnswersTheCaller() throws Exception {
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        final CountDownLatch answered = new CountDownLatch(1);
        PrefetchScheduler.prefetch("http://127.0.0.1:" + port + "/gone.bin", h -> answered.countDown());

        assertTrue(answered.await(10, TimeUnit.SECONDS));
    }
}
