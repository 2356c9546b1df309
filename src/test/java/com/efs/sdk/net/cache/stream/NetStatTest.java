package com.efs.sdk.net.cache.stream;

import static com.efs.sdk.EfsTestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.efs.sdk.net.cache.NetEntry;
import com.efs.sdk.net.cache.NetStatManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class NetStatTest {
    private static final byte[] TEXT = "first line\nsecond line\n".getBytes(StandardCharsets.UTF_8);

    private static byte[] gzip(byte[] data) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        }
        return out.toByteArray();
    }

    @Test
    public void requestAndResponseAreRecorded() {
        StatCollector collector = StatCollector.getInstance();
        String id = collector.nextId();
        collector.onRequestFinished(new NetStatListener.RequestInfo() {
            public String getId() {
                return id;
            }

            public String getUrl() {
                return "http://localhost/efs";
            }

            public String getIp() {
                return "127.0.0.1";
            }

            public byte[] getBody() {
                return new byte[7];
            }
        });
        collector.onResponse(new NetStatListener.ResponseInfo() {
            public String getId() {
                return id;
            }

            public int getStatusCode() {
                return 204;
            }
        });

        NetEntry entry = NetStatManager.getInstance().getEntry(id);
        assertEquals("127.0.0.1", entry.ip);
        assertEquals("http://localhost/efs", entry.url);
        assertEquals(7, entry.size);
        assertEquals(204, entry.statusCode);
    }

    @Test
    public void gzipBodiesAreMeasuredAndUnpacked() throws Exception {
        byte[] packed = gzip(TEXT);
        String encoding = "x-" + text(StreamDecoder.class, 100, 104, 259);
        InputStream passed = StatCollector.getInstance().decodeStream("gzip-body", encoding,
                text(StreamDecoder.class, 0, 4, 7384), new ByteArrayInputStream(packed));
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        ShowRecord.copy(passed, read, new byte[16]);
        assertArrayEquals(packed, read.toByteArray());
        assertEquals(TEXT.length, NetStatManager.getInstance().getEntry("gzip-body").contentLength);

        ByteArrayOutputStream unpacked = new ByteArrayOutputStream();
        AsyncGunzipOutputStream stream = AsyncGunzipOutputStream.create(unpacked);
        stream.write(packed);
        stream.close();
        assertArrayEquals(TEXT, unpacked.toByteArray());
    }

    @Test
    public void bodyCutOffMidwayIsNotPassedOnAsWhole() throws Exception {
        final byte[] packed = gzip(TEXT);
        InputStream cutOff = new InputStream() {
            int pos;

            public int read() throws IOException {
                if (pos == 10) {
                    throw new IOException("connection reset");
                }
                return packed[pos++] & 0xff;
            }
        };
        String encoding = "x-" + text(StreamDecoder.class, 100, 104, 259);
        InputStream passed = StatCollector.getInstance().decodeStream("cut-body", encoding,
                text(StreamDecoder.class, 0, 4, 7384), cutOff);
        try {
            ShowRecord.copy(passed, new ByteArrayOutputStream(), new byte[16]);
            fail("the first 10 bytes were passed on as the whole body");
        } catch (IOException expected) {
        }
    }
}
