/*
 * Runs download requests over OkHttp and adapts each response to the library's HttpConnection
 * interface. Request headers are copied across, except the first header whose name matches a fixed
 * string. When that header's value is non-empty, it selects a client whose DNS maps the URL's host
 * to that value. Such clients are built from DownloadSdk's builder and cached per host-and-value
 * key in clientCache. Otherwise the shared SDK client is used. The connection exposes a possibly
 * gzip-unwrapped stream, the response code and headers, cancel, and release.
 */
package com.ss.android.socialbase.downloader.impls;

import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.format.CacheMap;
import com.ss.android.socialbase.downloader.format.DownloadUtils;
import com.ss.android.socialbase.downloader.model.HttpHeader;
import com.ss.android.socialbase.downloader.network.HttpConnection;
import com.ss.android.socialbase.downloader.network.HttpConnection2;
import com.ss.android.socialbase.downloader.network.IDownloadHttpService;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;

import okhttp3.Call;
import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpDownloadService implements IDownloadHttpService {
    /**
     * All reads and writes of this cache happen inside synchronized blocks on the map itself, in
     * createHostResolvedClient.
     */
    private final CacheMap<String, OkHttpClient> clientCache = new CacheMap<>(4, 8);

    @Override
    public HttpConnection2 downloadWithConnection(int downloadId, String url, List<HttpHeader> headers) throws IOException {
        Request.Builder builder = new Request.Builder().url(url);
        String backUrlV = null;
        // With a null or empty list, the request is sent with no extra headers.
        if (headers != null && headers.size() > 0) {
            for (HttpHeader header : headers) {
                String name = header.getName();
                // 该请求头不发送，其值用作 host 解析的 IP
                if (null == backUrlV && decodeString(1, 25, 18877).equals(name)) {
                    backUrlV = header.getValue();
                } else {
                    // Values pass through escapeNonPrintable before OkHttp sees them.
                    String value = DownloadUtils.escapeNonPrintable(header.getValue());
                    builder.addHeader(name, value);
                }
            }
        }
        OkHttpClient okHttpClient;
        // A null or empty value falls back to the shared client from DownloadSdk.
        if (!TextUtils.isEmpty(backUrlV)) {
            okHttpClient = createHostResolvedClient(url, backUrlV);
        } else {
            okHttpClient = DownloadSdk.getOkHttpClient();
        }
        // Either source may yield null. That case becomes an IOException before any request is
        // made.
        if (okHttpClient == null) {
            throw new IOException(decodeString(63, 83, 23581));
        }
        final Call call = okHttpClient.newCall(builder.build());
        // execute is synchronous and blocks the calling thread until response headers arrive.
        // Network failures surface as IOException.
        final Response response = call.execute();
        if (response == null) {
            throw new IOException(decodeString(45, 63, 21565));
        }
        final ResponseBody body = response.body();
        // A response without a body yields null rather than a connection, so callers must handle
        // null.
        if (body == null) {
            return null;
        }
        InputStream is = body.byteStream();

        String encoding = response.header(decodeString(25, 41, 20318));
        final InputStream decodedStream;
        // The stream is wrapped only when the header matches case-insensitively and it is not
        // already a GZIPInputStream. The GZIPInputStream constructor reads the gzip header at
        // once, so a bad body throws IOException here.
        if (encoding != null && decodeString(41, 45, 28899).equalsIgnoreCase(encoding)
                && !(is instanceof GZIPInputStream)) {
            decodedStream = new GZIPInputStream(is);
        } else {
            decodedStream = is;
        }

        return new HttpConnection() {
            @Override
            public InputStream getInputStream() throws IOException {
                return decodedStream;
            }

            @Override
            public String getHostAddress() {
                // No address is reported; the empty string is returned.
                return "";
            }

            @Override
            public int getResponseCode() throws IOException {
                return response.code();
            }

            @Override
            public String getResponseHeaderField(String name) {
                return response.header(name);
            }

            @Override
            public void cancel() {
                // Cancel is skipped when the call is already cancelled.
                if (null != call && !call.isCanceled()) {
                    call.cancel();
                }
            }

            @Override
            public void release() {
                // The body is closed first, then the call is cancelled. Any Throwable from either
                // step is swallowed, so release never throws.
                try {
                    if (body != null)
                        body.close();
                    if (null != call && !call.isCanceled()) {
                        call.cancel();
                    }
                } catch (Throwable th) {
                }
            }
        };
    }

    /**
     * Returns a client that resolves the URL's host to backUrl. It falls back to the shared SDK
     * client when the host or backUrl is empty, or when anything throws.
     */
    private OkHttpClient createHostResolvedClient(String url, String backUrl) {
        try {
            final String host = Uri.parse(url).getHost();
            final String ip = backUrl;
            if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(backUrl)) {
                String hostUrl = host + decodeString(0, 1, 261) + backUrl;
                OkHttpClient cacheClient;
                // The lock is held only for the lookup. The client is built outside it, and the
                // put below takes the lock again.
                synchronized (clientCache) {
                    cacheClient = clientCache.get(hostUrl);
                    if (cacheClient != null) {
                        return cacheClient;
                    }
                }

                // Only the DNS of the builder from DownloadSdk is replaced here.
                final OkHttpClient.Builder builder = DownloadSdk.createOkHttpBuilder();
                // 将该 host 解析到指定 IP，其余走系统 DNS
                builder.dns(new Dns() {
                    @Override
                    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                        // For the matching host, getByName on a literal IP returns that address
                        // without a DNS query. Any other hostname, such as a redirect target, goes
                        // to Dns.SYSTEM.
                        if (TextUtils.equals(host, hostname)) {
                            return Collections.singletonList(InetAddress.getByName(ip));
                        }
                        return Dns.SYSTEM.lookup(hostname);
                    }
                });

                cacheClient = builder.build();
                synchronized (clientCache) {
                    clientCache.put(hostUrl, cacheClient);
                }

                return cacheClient;
            }
            // This return is reached when the parsed host or backUrl is empty.
            return DownloadSdk.getOkHttpClient();
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        return DownloadSdk.getOkHttpClient();
    }


    /**
     * Char k of the result is encodedStrings[i + k] XOR i3, for i2 - i chars in all.
     */
    private static String decodeString(int i, int i2, int i3) {
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encodedStrings[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    private static short[] encodedStrings = {(short) 346, (short) 18894, (short) 18894, (short) 18914, (short) 18905, (short) 18914, (short) 18895, (short) 18904, (short) 18892, (short) 18888, (short) 18904, (short) 18894, (short) 18889, (short) 18914, (short) 18901, (short) 18898, (short) 18894, (short) 18889, (short) 18914, (short) 18900, (short) 18893, (short) 18914, (short) 18828, (short) 18828, (short) 18825, (short) 20253, (short) 20273, (short) 20272, (short) 20266, (short) 20283, (short) 20272, (short) 20266, (short) 20339, (short) 20251, (short) 20272, (short) 20285, (short) 20273, (short) 20282, (short) 20279, (short) 20272, (short) 20281, (short) 28804, (short) 28825, (short) 28810, (short) 28819, (short) 21598, (short) 21596, (short) 21587, (short) 21530, (short) 21577, (short) 21533, (short) 21594, (short) 21592, (short) 21577, (short) 21533, (short) 21583, (short) 21592, (short) 21582, (short) 21581, (short) 21586, (short) 21587, (short) 21582, (short) 21592, (short) 23678, (short) 23676, (short) 23667, (short) 23610, (short) 23657, (short) 23613, (short) 23674, (short) 23672, (short) 23657, (short) 23613, (short) 23669, (short) 23657, (short) 23657, (short) 23661, (short) 23646, (short) 23665, (short) 23668, (short) 23672, (short) 23667, (short) 23657};

}
