package app.sdk.net.lib.core.transport.client;

/**
 * Per-request settings attached to a request as its RequestConfig tag.
 */
public final class RequestConfig {
    private final long timeoutMillis;

    private RequestConfig(Builder builder) {
        this.timeoutMillis = builder.timeoutMillis;
    }

    public static final class Builder {
        private long timeoutMillis;

        public Builder withDefaults() {
            timeoutMillis = 10_000L;
            return this;
        }

        public RequestConfig build() {
            return new RequestConfig(this);
        }
    }
}
