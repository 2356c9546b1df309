/*
 * Upload stage for requests marked to send now. It either uploads through the shared default
 * uploader or, when the flow limit refuses, builds a local response without any network call.
 * Either way the response is stored on the request for the next stage.
 */
package com.efs.sdk.base.core.process.stage;

import com.efs.sdk.base.core.data.NetworkRequest2;
import com.efs.sdk.base.core.stat.StatsFacade;
import com.efs.sdk.base.core.network.FrequencyLimiter;
import com.efs.sdk.base.core.network.UploadHandler;
import com.efs.sdk.base.http.HttpResponse;

public final class SendHandler extends StageHandler {
    private static short[] ENCODED = {2055, 2061, 2062, 2070, 2110, 2061, 2056, 2060, 2056, 2069};

    @Override
    public void handle(NetworkRequest2 networkRequest2) {
        // Requests not marked to send pass through untouched.
        if (!networkRequest2.state.sendNow) {
            forward(networkRequest2);
            return;
        }

        UploadHandler uploadHandler = UploadHandler.getInstance();
        HttpResponse httpResponse;
        // The limiter is asked only when checkFlowLimit is set, using the log type and the current
        // length. A refusal is not counted as a request.
        if (networkRequest2.state.checkFlowLimit &&
                !FrequencyLimiter.getInstance()
                        .isAllowed(networkRequest2.header.logType, networkRequest2.getLength())) {
            httpResponse = new HttpResponse();
            httpResponse.data = decode(0, 10, 2145);
        } else {
            // Counted before the upload, so this stat counts attempts, not results.
            StatsFacade.EventReporter.getInstance().counter.countRequest();
            httpResponse = uploadHandler.defaultUploader.send(networkRequest2, false);
        }
        networkRequest2.state.response = httpResponse;
        forward(networkRequest2);
    }

    // 按位异或还原字符串
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }
}
