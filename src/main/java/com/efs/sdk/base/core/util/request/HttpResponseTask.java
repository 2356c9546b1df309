/*
 * Wraps an HttpRequest as a task that yields an HttpResponse. The constructor hands the request to
 * AbstractTask and also keeps it in the public request field, and executeRequest rewrites that
 * request's method before running the inherited execute.
 */
package com.efs.sdk.base.core.util.request;

import androidx.annotation.NonNull;

import com.efs.sdk.base.core.util.concurrent.AbstractTask;
import com.efs.sdk.base.http.HttpResponse;

public final class HttpResponseTask extends AbstractTask<HttpResponse> {
    public HttpRequest request;

    HttpResponseTask(@NonNull HttpRequest httpRequest) {
        super(httpRequest);
        this.request = httpRequest;
    }

    @NonNull
    public final HttpResponse executeRequest() {
        // This overwrites whatever method the caller set, so every executeRequest call sends with
        // this one decoded value.
        this.request.method = decrypt(0, 4, 6930);
        return execute();
    }

    private static short[] encryptedStrings = {7010, 7037, 7009, 7014};

    // Decodes the XOR-encoded characters in [start, end) of the table.
    private static String decrypt(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encryptedStrings[start + index] ^ key);
        }
        return new String(chars);
    }
}
