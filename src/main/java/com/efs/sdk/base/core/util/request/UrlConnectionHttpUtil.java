/*
 * Performs HTTP calls over HttpURLConnection through a single lazily created instance. Each public
 * method opens a connection with createConnection, which applies timeouts and caller headers,
 * writes any body, and passes the connection to readResponse, which records the status code and
 * body text. Failures are caught instead of thrown: an unknown host sets code -2 and a timeout
 * sets -3. Every path that reaches the end stamps the request URL on the result. get retries up to
 * three times, while both post overloads and postAsFile make one attempt, and the file and
 * byte-array uploads share postMultipart.
 */
package com.efs.sdk.base.core.util.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.efs.sdk.base.core.util.FileHelper;
import com.efs.sdk.base.core.util.Log;
import com.efs.sdk.base.http.HttpResponse;
import com.efs.sdk.base.http.IHttpUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Map;

public final class UrlConnectionHttpUtil implements IHttpUtil {
    @Override // com.efs.sdk.base.http.IHttpUtil
    @NonNull
    public final HttpResponse get(String url, Map<String, String> headers) {
        // One response object is shared across failed attempts, so after three failures it holds
        // the code from the last failure that set one. A generic error after a timeout leaves -3
        // in place, and three generic errors leave the HttpResponse default.
        HttpResponse httpResponse = new HttpResponse();
        // Only exceptions cause another attempt. readResponse swallows its own errors, so any
        // connect that returns ends the loop, even when the status is an error.
        for (int attempt = 0; attempt < 3; attempt++) {
            HttpURLConnection connection = null;
            try {
                connection = createConnection(url, headers);
                connection.setRequestMethod(decrypt(456, 459, -31384));
                // This undoes the output flag that createConnection turned on, since no body is
                // written here.
                connection.setDoOutput(false);
                connection.setInstanceFollowRedirects(true);
                // It is set after createConnection's header loop, so it replaces any caller header
                // with the same name.
                connection.setRequestProperty(decrypt(459, 469, -32157), decrypt(469, 474, -21120));
                connection.connect();
                httpResponse = readResponse(connection);
                break;
            } catch (UnknownHostException e) {
                httpResponse.setHttpCode(-2);
                Log.e(decrypt(538, 551, -26397), decrypt(551, 564, -21266) + url + decrypt(564, 600, -32576), e);
            } catch (SocketTimeoutException e) {
                httpResponse.setHttpCode(-3);
                Log.e(decrypt(507, 520, -27433), decrypt(520, 531, -28313) + url + decrypt(531, 538, -32502), e);
            } catch (Throwable e) {
                Log.e(decrypt(474, 487, -31458), decrypt(487, 500, -22158) + url + decrypt(500, 507, -26663), e);
            } finally {
                // This runs on every attempt, so each failed connection is released before the
                // next one is opened.
                closeConnection(connection);
            }
        }
        httpResponse.setReqUrl(url);
        return httpResponse;
    }

    @Override // com.efs.sdk.base.http.IHttpUtil
    @NonNull
    public final HttpResponse post(@NonNull String url, @Nullable Map<String, String> headers, @NonNull byte[] data) {
        // There is a single attempt with no retry. On failure the fresh response keeps its default
        // code unless the host was unknown (-2) or the call timed out (-3).
        HttpResponse httpResponse = new HttpResponse();
        HttpURLConnection connection = null;
        OutputStream outputStream = null;
        try {
            connection = createConnection(url, headers);
            connection.setRequestMethod(decrypt(600, 604, -27272));
            connection.setRequestProperty(decrypt(604, 614, -29674), decrypt(614, 619, -32460));
            outputStream = connection.getOutputStream();
            // getOutputStream opens the connection here, since connect is not called explicitly.
            // The whole array is then written raw as the body.
            outputStream.write(data);
            httpResponse = readResponse(connection);
        } catch (UnknownHostException e) {
            httpResponse.setHttpCode(-2);
            Log.e(decrypt(681, 694, -26839), decrypt(694, 708, -29167) + url + decrypt(708, 744, -31874), e);
        } catch (SocketTimeoutException e) {
            httpResponse.setHttpCode(-3);
            Log.e(decrypt(650, 663, -30507), decrypt(663, 674, -32418) + url + decrypt(674, 681, -24932), e);
        } catch (Throwable e) {
            Log.e(decrypt(619, 632, -27728), decrypt(632, 643, -25615) + url + decrypt(643, 650, -24861), e);
        } finally {
            // The output stream is closed before disconnecting. On success readResponse has
            // already closed the input stream.
            FileHelper.close(outputStream);
            closeConnection(connection);
        }
        httpResponse.setReqUrl(url);
        return httpResponse;
    }

    @Override // com.efs.sdk.base.http.IHttpUtil
    @NonNull
    public final HttpResponse post(@NonNull String url, @Nullable Map<String, String> headers, @NonNull File file) {
        // data is passed as null, so postMultipart takes the file branch.
        return postMultipart(url, headers, file, null);
    }

    @Override // com.efs.sdk.base.http.IHttpUtil
    @NonNull
    public final HttpResponse postAsFile(String url, Map<String, String> headers, byte[] data) {
        // Because data is non-null, postMultipart takes the data branch and never looks at the
        // file argument.
        return postMultipart(url, headers, null, data);
    }

    private static void closeConnection(HttpURLConnection connection) {
        if (connection != null) {
            // disconnect comes first, and the input stream is fetched afterwards only to close it.
            // Any error from that late getInputStream is swallowed, so this cleanup never throws.
            connection.disconnect();
            try {
                FileHelper.close(connection.getInputStream());
            } catch (Throwable ignored) {
            }
        }
    }

    @NonNull
    private static HttpResponse postMultipart(@NonNull String url, @Nullable Map<String, String> headers, @Nullable File file, @Nullable byte[] data) {
        // The body is written in a fixed order: a leading text block, then either a header naming
        // the file followed by its bytes, or a fixed header followed by data, then two closing
        // blocks. Only after that is the response read. When both are given, data wins and the
        // file is ignored.
        HttpResponse httpResponse = new HttpResponse();
        HttpURLConnection connection = null;
        OutputStream outputStream = null;
        DataOutputStream dataOutputStream = null;
        FileInputStream fileInputStream = null;
        try {
            connection = createConnection(url, headers);
            connection.setRequestMethod(decrypt(0, 4, 3417));
            connection.setRequestProperty(decrypt(4, 14, 1489), decrypt(14, 19, 2176));
            // These properties are set after the header loop, so they override caller headers with
            // the same names.
            connection.setRequestProperty(decrypt(19, 31, 3269), decrypt(31, 98, 3115));
            outputStream = connection.getOutputStream();
            dataOutputStream = new DataOutputStream(outputStream);
            // This is written before the file check, so on the early return below the leading text
            // has already gone into the stream.
            dataOutputStream.writeBytes(decrypt(98, 140, 2118));
            if (data == null) {
                if (file == null || !file.exists()) {
                    // Nothing to upload: the request is not sent and no URL is recorded.
                    return httpResponse;
                }
                // Only the file's name goes into the header, not its path.
                dataOutputStream.writeBytes(decrypt(140, 193, 1345) + file.getName() + decrypt(193, 196, 2234));
                dataOutputStream.writeBytes(decrypt(196, 198, 5660));
                fileInputStream = new FileInputStream(file);
                // The file is copied in 4096-byte chunks until read returns -1. A zero-length file
                // writes no bytes here but still gets the surrounding header and closing text.
                byte[] buffer = new byte[4096];
                while (true) {
                    int read = fileInputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    dataOutputStream.write(buffer, 0, read);
                }
            } else {
                dataOutputStream.writeBytes(decrypt(198, 255, 3102));
                dataOutputStream.writeBytes(decrypt(255, 257, 8190));
                // The whole array is sent as the part content. An empty non-null array still takes
                // this branch and sends an empty part.
                dataOutputStream.write(data, 0, data.length);
            }
            dataOutputStream.writeBytes(decrypt(257, 259, 2382));
            dataOutputStream.writeBytes(decrypt(259, 303, 375));
            // The status and body are read only after the closing text has been written.
            httpResponse = readResponse(connection);
        } catch (UnknownHostException e) {
            httpResponse.setHttpCode(-2);
            Log.e(decrypt(365, 378, 1141), decrypt(378, 389, 9397) + url + decrypt(389, 425, 8622), e);
        } catch (SocketTimeoutException e) {
            httpResponse.setHttpCode(-3);
            Log.e(decrypt(334, 347, 2471), decrypt(347, 358, 3540) + url + decrypt(358, 365, 2079), e);
        } catch (Throwable e) {
            Log.e(decrypt(303, 316, 3459), decrypt(316, 327, 3942) + url + decrypt(327, 334, 1290), e);
        } finally {
            // The connection is disconnected before the streams are closed. This finally block
            // also runs on the early return for a missing file.
            closeConnection(connection);
            FileHelper.close(outputStream);
            FileHelper.close(dataOutputStream);
            FileHelper.close(fileInputStream);
        }
        httpResponse.setReqUrl(url);
        return httpResponse;
    }

    private static HttpResponse readResponse(HttpURLConnection connection) {
        // A fresh object is used, so a null connection yields a response with the default code and
        // no data.
        HttpResponse httpResponse = new HttpResponse();
        if (connection == null) {
            return httpResponse;
        }
        ByteArrayOutputStream byteArrayOutputStream = null;
        InputStream inputStream = null;
        try {
            // The status is recorded first, so it survives if fetching or reading the body fails
            // later. HttpURLConnection's getInputStream throws for error statuses, which leaves
            // data unset but keeps the code.
            httpResponse.setHttpCode(connection.getResponseCode());
            inputStream = connection.getInputStream();
            byte[] buffer = new byte[1024];
            // available() only sets the buffer's starting capacity. The loop reads until -1
            // regardless of that estimate.
            byteArrayOutputStream = new ByteArrayOutputStream(inputStream.available());
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            // The bytes become text using the platform default charset.
            httpResponse.data = byteArrayOutputStream.toString();
        } catch (Throwable e) {
            // Read failures are logged and swallowed, and the caller gets the partly filled
            // response.
            Log.e(decrypt(425, 438, 2332), decrypt(438, 456, 9444), e);
        } finally {
            FileHelper.close(inputStream);
            FileHelper.close(byteArrayOutputStream);
        }
        return httpResponse;
    }

    /**
     * Connect timeout is 15 s and read timeout 10 s. Output is enabled here, and get disables it
     * again. Null headers are treated as an empty map.
     */
    private static HttpURLConnection createConnection(String url, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(10000);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        if (headers == null) {
            headers = Collections.emptyMap();
        }
        // Each entry becomes a request property. Properties set after this call by the callers
        // replace entries with the same key.
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            connection.setRequestProperty(entry.getKey(), entry.getValue());
        }
        return connection;
    }

    /**
     * INSTANCE is built when this nested class is first initialized, which the first getInstance
     * call triggers. The JVM runs class initialization only once.
     */
    static final class InstanceHolder {
        private static final UrlConnectionHttpUtil INSTANCE = new UrlConnectionHttpUtil((byte) 0);

        InstanceHolder() {
        }
    }

    private UrlConnectionHttpUtil() {
    }

    /**
     * Only InstanceHolder calls this. The byte argument is ignored, and the call delegates to the
     * private constructor.
     */
    UrlConnectionHttpUtil(byte b) {
        this();
    }

    public static UrlConnectionHttpUtil getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static short[] encryptedStrings = {3337, 3350, 3338, 3341, 1426, 1470, 1471, 1471, 1460, 1458, 1445, 1464, 1470, 1471, 2275, 2284, 2287, 2291, 2277, 3206, 3242, 3243, 3249, 3232, 3243, 3249, 3304, 3217, 3260, 3253, 3232, 3142, 3166, 3143, 3167, 3138, 3163, 3146, 3161, 3167, 3076, 3149, 3140, 3161, 3142, 3078, 3151, 3146, 3167, 3146, 3088, 3145, 3140, 3166, 3141, 3151, 3146, 3161, 3154, 3094, 3078, 3078, 3078, 3078, 3196, 3150, 3145, 3168, 3138, 3167, 3181, 3140, 3161, 3142, 3177, 3140, 3166, 3141, 3151, 3146, 3161, 3154, 3195, 3099, 3193, 3149, 3153, 3143, 3149, 3096, 3097, 3138, 3193, 3140, 3174, 3139, 3142, 3145, 2155, 2155, 2155, 2155, 2155, 2155, 2065, 2083, 2084, 2061, 2095, 2098, 2048, 2089, 2100, 2091, 2052, 2089, 2099, 2088, 2082, 2087, 2100, 2111, 2070, 2166, 2068, 2080, 2108, 2090, 2080, 2165, 2164, 2095, 2068, 2089, 2059, 2094, 2091, 2084, 2123, 2124, 1282, 1326, 1327, 1333, 1316, 1327, 1333, 1388, 1285, 1320, 1330, 1329, 1326, 1330, 1320, 1333, 1320, 1326, 1327, 1403, 1377, 1319, 1326, 1331, 1324, 1388, 1317, 1312, 1333, 1312, 1402, 1327, 1312, 1324, 1316, 1404, 1379, 1319, 1320, 1325, 1316, 1379, 1402, 1319, 1320, 1325, 1316, 1327, 1312, 1324, 1316, 1404, 1379, 2200, 2231, 2224, 5649, 5654, 3165, 3185, 3184, 3178, 3195, 3184, 3178, 3123, 3162, 3191, 3181, 3182, 3185, 3181, 3191, 3178, 3191, 3185, 3184, 3108, 3134, 3192, 3185, 3180, 3187, 3123, 3194, 3199, 3178, 3199, 3109, 3184, 3199, 3187, 3195, 3107, 3132, 3192, 3191, 3186, 3195, 3132, 3109, 3192, 3191, 3186, 3195, 3184, 3199, 3187, 3195, 3107, 3132, 3192, 3132, 3091, 3092, 8179, 8180, 2371, 2372, 346, 346, 346, 346, 346, 346, 288, 274, 277, 316, 286, 259, 305, 280, 261, 282, 309, 280, 258, 281, 275, 278, 261, 270, 295, 327, 293, 273, 269, 283, 273, 324, 325, 286, 293, 280, 314, 287, 282, 277, 346, 346, 378, 381, 3558, 3557, 3568, 3501, 3574, 3575, 3562, 3567, 3501, 3563, 3575, 3575, 3571, 3862, 3849, 3861, 3858, 3910, 3840, 3855, 3850, 3843, 3910, 3905, 1325, 1322, 1391, 1400, 1400, 1381, 1400, 2498, 2497, 2516, 2441, 2514, 2515, 2510, 2507, 2441, 2511, 2515, 2515, 2519, 3492, 3515, 3495, 3488, 3572, 3506, 3517, 3512, 3505, 3572, 3571, 2104, 2111, 2170, 2157, 2157, 2160, 2157, 1040, 1043, 1030, 1115, 1024, 1025, 1052, 1049, 1115, 1053, 1025, 1025, 1029, 9413, 9434, 9414, 9409, 9365, 9427, 9436, 9433, 9424, 9365, 9362, 8585, 8590, 8651, 8668, 8668, 8641, 8668, -8542, 8590, 8643, 8655, 8663, 8652, 8651, 8590, 8640, 8651, 8666, 8665, 8641, 8668, 8645, 8590, 8647, 8669, 8590, 8650, 8647, 8669, 8653, 8641, 8640, 8640, 8651, 8653, 8666, 2425, 2426, 2415, 2354, 2409, 2408, 2421, 2416, 2354, 2420, 2408, 2408, 2412, 9347, 9345, 9360, 9412, 9366, 9345, 9367, 9364, 9355, 9354, 9367, 9345, 9412, 9345, 9366, 9366, 9355, 9366, -31441, -31443, -31428, -32224, -32244, -32243, -32243, -32250, -32256, -32233, -32246, -32244, -32243, -21021, -21012, -21009, -21005, -21019, -31365, -31368, -31379, -31440, -31381, -31382, -31369, -31374, -31440, -31370, -31382, -31382, -31378, -22251, -22249, -22266, -22190, -22272, -22249, -22269, -22265, -22249, -22271, -22266, -22190, -22187, -26626, -26631, -26692, -26709, -26709, -26698, -26709, -27470, -27471, -27484, -27399, -27486, -27485, -27458, -27461, -27399, -27457, -27485, -27485, -27481, -28393, -28408, -28396, -28397, -28345, -28415, -28402, -28405, -28414, -28345, -28352, -32467, -32470, -32401, -32392, -32392, -32411, -32392, -26490, -26491, -26480, -26419, -26474, -26473, -26486, -26481, -26419, -26485, -26473, -26473, -26477, -21367, -21365, -21350, -21298, -21348, -21365, -21345, -21349, -21365, -21347, -21350, -21298, -21303, -32537, -32544, -32603, -32590, -32590, -32593, -32590, 32716, -32544, -32595, -32607, -32583, -32606, -32603, -32544, -32594, -32603, -32588, -32585, -32593, -32590, -32597, -32544, -32599, -32589, -32544, -32604, -32599, -32589, -32605, -32593, -32594, -32594, -32603, -32605, -32588, -27352, -27337, -27349, -27348, -29611, -29575, -29576, -29576, -29581, -29579, -29598, -29569, -29575, -29576, -32425, -32424, -32421, -32441, -32431, -27691, -27690, -27709, -27746, -27707, -27708, -27687, -27684, -27746, -27688, -27708, -27708, -27712, -25727, -25698, -25726, -25723, -25647, -25707, -25712, -25723, -25712, -25647, -25642, -24892, -24893, -24954, -24943, -24943, -24948, -24943, -30544, -30541, -30554, -30469, -30560, -30559, -30532, -30535, -30469, -30531, -30559, -30559, -30555, -32466, -32463, -32467, -32470, -32386, -32456, -32457, -32462, -32453, -32386, -32391, -24901, -24900, -24839, -24850, -24850, -24845, -24850, -26804, -26801, -26790, -26873, -26788, -26787, -26816, -26811, -26873, -26815, -26787, -26787, -26791, -29087, -29058, -29086, -29083, -29135, -29067, -29072, -29083, -29072, -29135, -29083, -29058, -29135, -29130, -31911, -31906, -31973, -31988, -31988, -31983, -31988, 31858, -31906, -31981, -31969, -31993, -31972, -31973, -31906, -31984, -31973, -31990, -31991, -31983, -31988, -31979, -31906, -31977, -31987, -31906, -31974, -31977, -31987, -31971, -31983, -31984, -31984, -31973, -31971, -31990};

    // Decodes the XOR-encoded characters in [start, end) of the table.
    private static String decrypt(int start, int end, int key) {
        // Each table entry is XORed with key and narrowed to a char. start and end must lie within
        // the table with end not below start, and equal bounds give an empty string.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encryptedStrings[start + index] ^ key);
        }
        return new String(chars);
    }
}
