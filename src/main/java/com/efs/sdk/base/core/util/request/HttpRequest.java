package com.efs.sdk.base.core.util.request;

import androidx.annotation.Nullable;

import com.efs.sdk.base.core.util.Log;
import com.efs.sdk.base.core.util.concurrent.Request2;
import com.efs.sdk.base.http.HttpEnv;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Dispatches on method to the HttpUtil held by HttpEnv. url is package-private, so it is filled in
 * within this package. The params and the added headers are both sent as request headers;
 * ResponseListener takes the added headers over into the response.
 */
public final class HttpRequest implements Request2 {
    public byte[] body;
    public boolean asFile = false;
    public File file;
    public String method;
    public Map<String, String> params;

    String url;
    public Map<String, String> headers;

    @Override // com.efs.sdk.base.core.util.concurrent.Request2
    @Nullable
    public final Object execute() {
        int methodIndex;
        String method = this.method;
        // A null method throws here. The hash picks the candidate and equals confirms it, so a
        // colliding string never matches. Any unmatched value is logged and yields null.
        int hashCode = method.hashCode();
        if (hashCode != 102230) {
            if (hashCode == 3446944 && method.equals(decrypt(0, 4, 3407))) {
                methodIndex = 1;
            } else {
                methodIndex = -1;
            }
        } else if (method.equals(decrypt(4, 7, 1585))) {
            methodIndex = 0;
        } else {
            methodIndex = -1;
        }
        Map<String, String> headers = sentHeaders();
        if (methodIndex == 0) {
            return HttpEnv.getInstance().getHttpUtil().get(this.url, headers);
        }
        if (methodIndex != 1) {
            Log.e(decrypt(7, 20, 2031), decrypt(20, 48, 4511) + this.method + decrypt(48, 49, 596));
            return null;
        } else if (this.body == null || body.length <= 0) {
            return HttpEnv.getInstance().getHttpUtil().post(this.url, headers, this.file);
        } else {
            if (this.asFile) {
                return HttpEnv.getInstance().getHttpUtil().postAsFile(this.url, headers, this.body);
            }
            return HttpEnv.getInstance().getHttpUtil().post(this.url, headers, this.body);
        }
    }

    /**
     * The request's params and its added headers, both sent as request headers.
     */
    private Map<String, String> sentHeaders() {
        Map<String, String> sent = new HashMap<>();
        if (this.params != null) sent.putAll(this.params);
        if (this.headers != null) sent.putAll(this.headers);
        return sent;
    }

    private static short[] encryptedStrings = {3391, 3360, 3388, 3387, 1622, 1620, 1605, 1930, 1929, 1948, 1985, 1946, 1947, 1926, 1923, 1985, 1927, 1947, 1947, 1951, 4589, 4602, 4590, 4586, 4602, 4588, 4587, 4543, 4593, 4592, 4587, 4543, 4588, 4586, 4591, 4591, 4592, 4589, 4587, 4543, 4594, 4602, 4587, 4599, 4592, 4603, 4543, 4536, 627};

    // Decodes the XOR-encoded characters in [start, end) of the table.
    private static String decrypt(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encryptedStrings[start + index] ^ key);
        }
        return new String(chars);
    }
}
