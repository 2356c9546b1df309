/*
 * Sends one stored upload request to the server address from ConfigManager and returns the HTTP
 * response. Request parameters are copied from the request header, and bodyType chooses the path:
 * 0 posts the in-memory body with a signature and extra headers, 1 hands the request's file to
 * RemoteConfigClient, and any other value gets a new HttpResponse without sending anything. When
 * the response reports success and deleteFile is set, the request's file is deleted.
 */
package com.efs.sdk.base.core.network;

import androidx.annotation.NonNull;

import com.efs.sdk.base.core.config.refresh.ConfigManager;
import com.efs.sdk.base.core.data.NetworkRequest2;
import com.efs.sdk.base.core.upload.RemoteConfigClient;
import com.efs.sdk.base.core.upload.RequestParams;
import com.efs.sdk.base.core.upload.ResponseListener;
import com.efs.sdk.base.core.util.FileHelper;
import com.efs.sdk.base.core.util.Log;
import com.efs.sdk.base.core.util.request.RequestBuilder;
import com.efs.sdk.base.http.HttpResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 单上报接口实现
 */
public final class HttpSender implements HttpExecutor {
    private static short[] strings = {7957, 7958, 7939, 8030, 7936, 7944, 8030, 7953, 7936, 7961, 4139, 4142, 4146, 4145,
            4159, 4154, 4222, 4156, 4139, 4152, 4152, 4155, 4140, 4222, 4152, 4151, 4146, 4155, 4210, 4222, 4139, 4140,
            4146, 4222, 4151, 4141, 4222, 641, 646, 669, 731, 670, 659, 663, 658, 659, 644, 8653, 8640, 8649, 8668,
            8818, 8808, 8827, 8804, 5229, 5223, 5220, 5244, 5204, 5223, 5218, 5222, 5218, 5247};

    @NonNull
    @Override
    public final HttpResponse send(NetworkRequest2 input, boolean deleteFile) {

        HttpResponse httpResponse;
        RequestParams requestParams = RequestParams.createDefault();
        requestParams.appId = input.header.appId;
        requestParams.logType = input.header.logType;
        requestParams.serverType = input.header.serverType;
        requestParams.eventId = input.header.eventId;
        requestParams.timestamp = input.getEventTimeStamp();
        // The same server address is used for both upload paths.
        String uri = ConfigManager.getInstance().getServerUrl(false);

        int type = input.header.bodyType;
        if (type == 0) {
            RemoteConfigClient remoteConfigClient = RemoteConfigClient.getInstance();
            byte[] uploadContent = input.body;
            boolean sslEnable = input.options.sslEnable;
            // The signature is computed from the filled parameters before the URL is built, and it
            // is sent as a header rather than in the URL.
            String sign = requestParams.sign();
            String url = RemoteConfigClient.buildUrl(uri, requestParams);
            if (remoteConfigClient.logEnabled) {
                Log.i(decode(0, 10, 8048), decode(10, 37, 4190) + String.valueOf(url));
            }
            Map<String, String> headers = new HashMap<>(1);
            headers.put(decode(37, 47, 758), sign);
            RequestBuilder builder = new RequestBuilder(url).setParams
                    (headers);
            // The raw body bytes are passed to the builder along with asFile set to true.
            builder.config.body = uploadContent;
            builder.config.asFile = true;
            // Event id, timestamp and the SSL flag travel as headers; the timestamp is turned into
            // a string by concatenating with "".
            httpResponse = builder.addHeader(decode(47, 51, 8633), requestParams.eventId)
                    .addHeader(decode(51, 55, 8705), "" + requestParams.timestamp)
                    .addHeader(decode(55, 65, 5131), Boolean.toString(sslEnable))
                    .addListener(ResponseListener.getInstance()).build().executeRequest();
        } else if (1 == type) {
            // For type 1 the upload reads input.file instead of the in-memory body
            // used by type 0.
            httpResponse = RemoteConfigClient.getInstance().request(uri, requestParams, input.file, input.options.sslEnable);
        } else {
            // For an unknown body type no request is made; the result depends only on a new
            // HttpResponse's defaults.
            httpResponse = new HttpResponse();
        }
        if (httpResponse.succ) {
            // 上报成功删除文件
            if (deleteFile) {
                // Deletion happens only after success, so on a failed upload the file stays
                // available.
                FileHelper.delete(input.file);
            }
        }
        return httpResponse;
    }

private static String decode(int offset,int len,int k){
char[] result;
result=new char[len-offset];
for(int index=0;index<len-offset;index++){
  result[index]=(char)(strings[offset+index]^k);
}
return new String(result);
}
}
