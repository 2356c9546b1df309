/*
 * Sends a text body as a request to the log URL from SDKConfig through the shared request queue
 * and reports the outcome to an UploadListener. upload rejects an empty body, a missing queue and
 * a host that RequestUtils does not allow, reporting each as a VolleyError without sending, and
 * otherwise queues a new request. The queue later calls deliverResponse or deliverError, which log
 * the URL and pass the result to the listener read under the inherited lock.
 */
package com.sigmob.sdk.common.network;

import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.common.SDKConfig;
import com.sigmob.volley.VolleyError;

import java.net.URL;
import java.util.Map;

public class LogUploadRequest extends BaseRequest {
    /**
     * Character table read by $ for the log messages, error texts and header strings.
     */
    private static short[] $ = new short[]{4825, 4820, 4831, 4802, 4763, 4818, 4808, 4763, 4830, 4822, 4811, 4815, 4802, 3985,
            4006, 4001, 4026, 4022, 4023, 3971, 4028, 4026, 4029, 4007, 3969, 4022, 4002, 4006, 4022, 4000, 4007, 3970,
            4006, 4022, 4006, 4022, 4083, 4026, 4000, 4083, 4022, 4030, 4003, 4007, 4010, 7438, 7429, 7444, 7447, 7439,
            7442, 7435, 7488, 7433, 7443, 7488, 7428, 7433, 7443, 7427, 7439, 7438, 7438, 7429, 7427, 7444, 7488, 3296,
            3307, 3322, 3321, 3297, 3324, 3301, 3246, 3303, 3325, 3246, 3306, 3303, 3325, 3309, 3297, 3296, 3296, 3307,
            3309, 3322, 3246, 2291, 2277, 2286, 2276, 2208, 2276, 2275, 2284, 2287, 2279, 2234, 2208, 4377, 4438, 4439,
            4476, 4427, 4427, 4438, 4427, 4459, 4444, 4426, 4425, 4438, 4439, 4426, 4444, 5777, 5767, 5772, 5766, 5826,
            5766, 5761, 5774, 5773, 5765, 5848, 5826, 4288, 4243, 4245, 4227, 4227, 4229, 4243, 4243, 2698, 2711, 6306,
            6307};
    private String body = "";
    private final UploadListener listener;

    @Override
    public void deliverError(VolleyError volleyError) {
        UploadListener cb;
        // The listener is read under the lock, and the callback runs outside it.
        synchronized (lock) {
            cb = this.listener;
        }
        SigmobLog.i($(89, 101, 2176) + getUrl() + $(101, 117, 4409));
        if (cb != null) {
            cb.onErrorResponse(volleyError);
        }
    }

    public static void upload(String body, UploadListener listener) {
        // A null or empty body fails at once; with a null listener, the failure is silent.
        if (body == null || body.length() == 0) {
            if (listener != null) {
                listener.onErrorResponse(new VolleyError($(0, 13, 4795)));
            }
            return;
        }
        if (RequestManager.getDefaultQueue() == null) {
            if (listener != null) {
                listener.onErrorResponse(new VolleyError($(13, 45, 4051)));
            }
            return;
        }
        try {
            // The URL is parsed only to get its host for the allow check; a malformed URL throws
            // and is handled by the catch below.
            if (RequestUtils.isAllowed(new URL(SDKConfig.sharedInstance().getLogUrl()).getHost())) {
                RequestManager.getDefaultQueue().add(new LogUploadRequest(SDKConfig.sharedInstance().getLogUrl(), body, listener));
                return;
            }
            if (listener != null) {
                listener.onErrorResponse(new VolleyError($(45, 67, 7520)));
            }
        } catch (Throwable e) {
            // Any error during the check or queuing, including a bad URL, is logged and reported
            // to the listener as a VolleyError.
            SigmobLog.e(e.getMessage());
            if (listener != null) {
                listener.onErrorResponse(new VolleyError($(67, 89, 3214)));
            }
        }
    }

    protected void handleResponse(com.sigmob.volley.NetworkResponse response) {
        UploadListener cb;
        synchronized (lock) {
            cb = this.listener;
        }
        SigmobLog.i($(117, 129, 5858) + getUrl() + $(129, 137, 4320));
        if (cb != null) {
            cb.onSuccess();
        }
    }

    public LogUploadRequest(String url, String requestBodyContent, UploadListener listener) {
        // Passes method code 1 and a null third argument to BaseRequest.
        super(url, 1, null);
        this.listener = listener;
        this.body = requestBodyContent;
        // Ten-second timeout and up to two retries; a backoff multiplier of zero keeps the timeout
        // at ten seconds for every retry.
        setRetryPolicy(new com.sigmob.volley.DefaultRetryPolicy(10000, 2, 0.0f));
        setShouldCache(false);
    }

    @Override
    protected void deliverResponse(Object response) {
        // The cast holds because parseNetworkResponse returns the raw NetworkResponse as the
        // result.
        handleResponse((com.sigmob.volley.NetworkResponse) response);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> _headerMap = super.getHeaders();
        // Adds one header; its name and value both come from $.
        _headerMap.put($(137, 139, 2797), $(139, 141, 6349));
        return _headerMap;
    }

    @Override
    public int getPriority() {
        // Fixed priority value that the queue reads for every upload.
        return 100;
    }

    @Override
    public byte[] getBody() {
        // With no charset argument, getBytes uses the platform default charset.
        return this.body.getBytes();
    }

    @Override
    protected com.sigmob.volley.Response<com.sigmob.volley.NetworkResponse> parseNetworkResponse(com.sigmob.volley.NetworkResponse response) {
        // The raw response is passed through unparsed and with no cache entry.
        return com.sigmob.volley.Response.success(response, null);
    }

    /**
     * Same slice builder as in the other classes: chars i to i2 of the table, each XORed with i3.
     */
    private static String $(int i, int i2, int i3) {
        char[] cArr = new char[(i2 - i)];
        int i4 = 0;
        while (i4 < i2 - i) {
            cArr[i4] = (char) (i3 ^ $[i + i4]);
            i4++;
        }
        return new String(cArr);
    }

    /**
     * Receives either the error or the success of an upload, through the queue's delivery methods
     * or directly from upload's early checks.
     */
    public interface UploadListener {
        void onErrorResponse(VolleyError error);

        void onSuccess();
    }
}
