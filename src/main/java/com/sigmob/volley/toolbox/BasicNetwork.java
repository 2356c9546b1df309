package com.sigmob.volley.toolbox;

import com.sigmob.volley.Network;
import com.sigmob.volley.Request;
import com.sigmob.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.Collections;

/**
 * Network over an HTTP stack: reads the whole body, turns non-2xx answers into errors and retries
 * timeouts (and 5xx answers where the request allows it) under the request's retry policy.
 */
public class BasicNetwork implements Network {
    private final HurlStack stack;

    public BasicNetwork(HurlStack stack) {
        this.stack = stack;
    }

    @Override
    public com.sigmob.volley.NetworkResponse performRequest(Request<?> request) throws VolleyError {
        long start = System.currentTimeMillis();
        while (true) {
            HttpResponse httpResponse;
            try {
                httpResponse = stack.executeRequest(request, Collections.<String, String>emptyMap());
            } catch (SocketTimeoutException e) {
                request.getRetryPolicy().retry(new VolleyError(e));
                continue;
            } catch (IOException e) {
                throw new VolleyError(e);
            }
            byte[] data;
            try {
                data = readAll(httpResponse.getContent());
            } catch (IOException e) {
                throw new VolleyError(e);
            }
            int statusCode = httpResponse.getStatusCode();
            com.sigmob.volley.NetworkResponse response = new com.sigmob.volley.NetworkResponse(statusCode, data, httpResponse.getHeaders(), System.currentTimeMillis() - start);
            if (statusCode >= 200 && statusCode <= 299) {
                return response;
            }
            if (statusCode >= 500 && request.shouldRetryServerErrors()) {
                request.getRetryPolicy().retry(new VolleyError(response));
                continue;
            }
            throw new VolleyError(response);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
