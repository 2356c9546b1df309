package adapter.config;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import app.http.request.RequestBuilder;
import mediation.sdk.core.request.InitCallback;
import okhttp3.OkHttpClient;

/**
 * Hands out the one HTTP client the config, report and bidding requests share.
 */
public class RequestFactory {
    private static volatile RequestFactory instance;
    private final Client client = new Client();

    public static RequestFactory getInstance() {
        if (instance == null) {
            synchronized (RequestFactory.class) {
                if (instance == null) {
                    instance = new RequestFactory();
                }
            }
        }
        return instance;
    }

    public Client getClient() {
        return client;
    }

    public static class Client {
        private OkHttpClient okHttpClient;

        /**
         * Builds the shared client anew, with the network settings of the moment, and tells the
         * callback it is ready.
         */
        public void init(Context context, boolean debug, boolean retryOnFailure, InitCallback callback) {
            synchronized (this) {
                okHttpClient = null;
                getOkHttpClient(retryOnFailure);
            }
            if (callback != null) {
                callback.onInitFinished(debug);
            }
        }

        public RequestBuilder newRequest() {
            return new RequestBuilder(getOkHttpClient(true));
        }

        private synchronized OkHttpClient getOkHttpClient(boolean retryOnFailure) {
            if (okHttpClient == null) {
                okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(10, TimeUnit.SECONDS)
                        .writeTimeout(10, TimeUnit.SECONDS)
                        .retryOnConnectionFailure(retryOnFailure)
                        .build();
            }
            return okHttpClient;
        }
    }
}
