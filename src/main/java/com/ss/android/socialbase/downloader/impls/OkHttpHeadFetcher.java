/*
 * Sends HEAD requests with the shared OkHttp client from DownloadSdk and exposes the response
 * code, headers and cancellation through the library's Connection interface. Header values are
 * escaped the same way as on the download path. When a global flag is set, the response is closed
 * right after execution.
 */
package com.ss.android.socialbase.downloader.impls;

import java.io.IOException;
import java.util.List;

import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.utils.DownloadFlags;
import com.ss.android.socialbase.downloader.format.DownloadUtils;
import com.ss.android.socialbase.downloader.model.HttpHeader;
import com.ss.android.socialbase.downloader.network.Connection;
import com.ss.android.socialbase.downloader.network.DownloadHttpClient;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpHeadFetcher implements DownloadHttpClient {

    @Override
    public Connection openHeadConnection(String url, List<HttpHeader> headers) throws IOException {
        OkHttpClient okHttpClient = DownloadSdk.getOkHttpClient();
        // If the shared client is missing, an IOException is raised before any request is built.
        if (okHttpClient == null) {
            throw new IOException(decodeString(18, 38, 8596));
        }

        // head() makes OkHttp send a HEAD request, so no response body is expected.
        Request.Builder builder = new Request.Builder().url(url).head();
        if (headers != null && headers.size() > 0) {
            for (HttpHeader header : headers) {
                String name = header.getName();
                String value = DownloadUtils.escapeNonPrintable(header.getValue());
                builder.addHeader(name, value);
            }
        }
        final Call call = okHttpClient.newCall(builder.build());
        // This call blocks the calling thread until the response headers arrive.
        final Response response = call.execute();
        if (response == null) {
            throw new IOException(decodeString(0, 18, 1033));
        }
        boolean closeEarly = DownloadFlags.hasFlag(2097152);
        if (closeEarly) {
            // Closing releases only the body. The code and headers stay in the Response object and
            // remain readable through the returned connection.
            response.close();
        }
        return new Connection() {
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
        };
    }

    /**
     * Char k is encodedStrings[i + k] XOR i3, over i2 - i chars.
     */
    private static String decodeString(int i, int i2, int i3) {
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encodedStrings[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    private static short[] encodedStrings = {(short) 1130, (short) 1128, (short) 1127, (short) 1070, (short) 1149, (short) 1065, (short) 1134, (short) 1132, (short) 1149, (short) 1065, (short) 1147, (short) 1132, (short) 1146, (short) 1145, (short) 1126, (short) 1127, (short) 1146, (short) 1132, (short) 8695, (short) 8693, (short) 8698, (short) 8627, (short) 8672, (short) 8628, (short) 8691, (short) 8689, (short) 8672, (short) 8628, (short) 8700, (short) 8672, (short) 8672, (short) 8676, (short) 8663, (short) 8696, (short) 8701, (short) 8689, (short) 8698, (short) 8672};
}
