package app.runtime.monitor.core.upload;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import app.http.request.RequestBuilder;
import app.runtime.internal.base.util.DebugLog;
import app.sdk.net.lib.core.http.NetworkRequest2;
import okhttp3.OkHttpClient;

/**
 * Posts one report body to its upload url, gzipped when asked.
 */
public final class RecordSender {
    private static final OkHttpClient client = new OkHttpClient();

    public static Result send(String url, String body, boolean compress) {
        try {
            RequestBuilder request = new RequestBuilder(client);
            request.setUrl(url);
            if (compress) {
                request.addHeader("Content-Encoding", "gzip");
                request.setBody("application/json; charset=utf-8", gzip(body));
            } else {
                request.setTextBody(body);
            }
            NetworkRequest2 response = request.executeSync();
            return new Result(response != null && response.getCode() >= 200 && response.getCode() < 300);
        } catch (Throwable e) {
            DebugLog.logWarn(e);
            return new Result(false);
        }
    }

    private static byte[] gzip(String body) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream zip = new GZIPOutputStream(out);
        zip.write(body.getBytes(StandardCharsets.UTF_8));
        zip.close();
        return out.toByteArray();
    }

    public static final class Result {
        private final boolean success;

        Result(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }
    }
}
