/*
 * Wraps one connection's response, capturing the URL and response code at construction, and reads
 * length, range and other headers through DownloadUtils helpers. Two lengths are cached lazily:
 * contentLength, parsed from a header, and localLength, read from the connection. isLengthUnknown
 * picks its check by a flag, and getContentLength consults it before parsing.
 */
package com.ss.android.socialbase.downloader.model;

import android.text.TextUtils;

import com.ss.android.socialbase.downloader.network.Connection;
import com.ss.android.socialbase.downloader.utils.DownloadFlags;
import com.ss.android.socialbase.downloader.format.DownloadUtils;

import java.io.IOException;

public class ResponseInfo {

    public final Connection response;

    public final String url;

    public final int responseCode;

    /**
     * Stays 0 until first computed and becomes -1 when the length is reported unknown.
     */
    private long contentLength;

    private long localLength;

    private static short[] encodedChars = {6163, 6193, 6193, 6199, 6178, 6182, 6271, 6144, 6195, 6204, 6197, 6199, 6177, 3072, 3121, 3108, 3106, 5637, 5673, 5672, 5682, 5667, 5672, 5682, 5739, 5650, 5695, 5686, 5667, 1112, 1140, 1141, 1135, 1150, 1141, 1135, 1078, 1097, 1146, 1141, 1148, 1150, 1387, 1382, 1396, 1395, 1322, 1386, 1384, 1379, 1390, 1377, 1390, 1378, 1379, 5091, 5070, 5084, 5083, 4994, 5090, 5056, 5067, 5062, 5065, 5062, 5066, 5067, 589, 623, 621, 614, 619, 547, 589, 609, 608, 634, 636, 609, 610};

    /**
     * The response code is read once here, and any IOException from the connection propagates to
     * the caller.
     */
    public ResponseInfo(String url, Connection response) throws IOException {
        this.url = url;
        this.responseCode = response.getResponseCode();
        this.response = response;
    }

    /**
     * Looked up case-insensitively, unlike getHeaderValue and getShortHeaderValue, which ask the
     * connection directly.
     */
    public String getLengthHeader() {
        return DownloadUtils.getHeaderIgnoreCase(response, decode(29, 42, 1051));
    }

    public String getHeaderValue() {
        return response.getResponseHeaderField(decode(17, 29, 5702));
    }

    public String getShortHeaderValue() {
        return response.getResponseHeaderField(decode(13, 17, 3141));
    }

    public String getSizeHeader() {
        return DownloadUtils.getHeaderIgnoreCase(response, decode(68, 81, 526));
    }

    /**
     * Recomputed on every call while the cached value is 0 or less, so an unknown length (-1) or a
     * missing header is evaluated again each time. Once a positive value is parsed, it is kept.
     */
    public long getContentLength() {
        if (contentLength <= 0) {
            if (!isLengthUnknown()) {
                String headerValue = getLengthHeader();
                if (!TextUtils.isEmpty(headerValue)) {
                    contentLength = DownloadUtils.parseLongAfterSeparator(headerValue);
                }
            } else {
                contentLength = -1;
            }
        }

        return contentLength;
    }

    /**
     * Decided from the response code together with one response header.
     */
    public boolean isRangeSupported() {
        return DownloadUtils.isRangeResponse(responseCode, response.getResponseHeaderField(decode(0, 13, 6226)));
    }

    public boolean isHttpSuccess() {
        return DownloadUtils.isSuccessResponseCode(responseCode);
    }

    public long getFileLength() {
        return DownloadUtils.extractLong(getSizeHeader());
    }

    /**
     * Uses the first header and falls back to the second only when the first is null or empty.
     */
    public String getHeaderWithFallback() {
        String value = DownloadUtils.getHeaderIgnoreCase(response, decode(42, 55, 1287));
        if (TextUtils.isEmpty(value)) {
            value = DownloadUtils.getHeaderIgnoreCase(response, decode(55, 68, 5039));
        }
        return value;
    }

    /**
     * Cached only once positive, so a 0 or negative result is fetched again on the next call.
     */
    public long getLocalFileLength() {
        if (localLength <= 0) {
            localLength = DownloadUtils.getContentLength(response);
        }
        return localLength;
    }

    /**
     * With flag 8 set, the connection itself is asked; otherwise the decision rests on the cached
     * local length.
     */
    public boolean isLengthUnknown() {
        if (DownloadFlags.hasFlag(8)) {
            return DownloadUtils.isContentLengthUnknown(response);
        } else {
            return DownloadUtils.isUnknownLength(getLocalFileLength());
        }
    }

    /**
     * Returns the entries of encodedChars from offset up to, but not including, length, each XORed
     * with xor.
     */
    private static String decode(int offset, int length, int xor) {
        char[] array = new char[length - offset];
        for (int i = 0; i < length - offset; i++) {
            array[i] = (char) (encodedChars[offset + i] ^ xor);
        }
        return new String(array);
    }
}
