package com.sigmob.sdk.common.models.ssp.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.Syntax;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * SDK config: the endpoints and the tracker retry settings.
 */
public final class SdkConfigResponse extends Message<SdkConfigResponse, SdkConfigResponse.Builder> {
    public static final ProtoAdapter<SdkConfigResponse> ADAPTER = ProtoAdapter.newMessageAdapter(SdkConfigResponse.class, "type.googleapis.com/com.sigmob.sdk.common.models.ssp.pb.SdkConfigResponse", Syntax.PROTO_3);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32", label = WireField.Label.OMIT_IDENTITY)
    public final Integer code;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY)
    public final String ads_url;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY)
    public final String hb_ads_url;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY)
    public final String log_url;

    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY)
    public final String strategy_url;

    @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#INT32", label = WireField.Label.OMIT_IDENTITY)
    public final Integer tracker_max_retry_num;

    @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#INT64", label = WireField.Label.OMIT_IDENTITY)
    public final Long tracker_expired_time;

    private SdkConfigResponse(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.code = builder.code;
        this.ads_url = builder.ads_url;
        this.hb_ads_url = builder.hb_ads_url;
        this.log_url = builder.log_url;
        this.strategy_url = builder.strategy_url;
        this.tracker_max_retry_num = builder.tracker_max_retry_num;
        this.tracker_expired_time = builder.tracker_expired_time;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.code = code;
        builder.ads_url = ads_url;
        builder.hb_ads_url = hb_ads_url;
        builder.log_url = log_url;
        builder.strategy_url = strategy_url;
        builder.tracker_max_retry_num = tracker_max_retry_num;
        builder.tracker_expired_time = tracker_expired_time;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<SdkConfigResponse, Builder> {
        public Integer code = 0;
        public String ads_url = "";
        public String hb_ads_url = "";
        public String log_url = "";
        public String strategy_url = "";
        public Integer tracker_max_retry_num = 0;
        public Long tracker_expired_time = 0L;

        public Builder() {
        }

        public Builder code(Integer code) {
            this.code = code;
            return this;
        }

        public Builder ads_url(String ads_url) {
            this.ads_url = ads_url;
            return this;
        }

        public Builder hb_ads_url(String hb_ads_url) {
            this.hb_ads_url = hb_ads_url;
            return this;
        }

        public Builder log_url(String log_url) {
            this.log_url = log_url;
            return this;
        }

        public Builder strategy_url(String strategy_url) {
            this.strategy_url = strategy_url;
            return this;
        }

        public Builder tracker_max_retry_num(Integer tracker_max_retry_num) {
            this.tracker_max_retry_num = tracker_max_retry_num;
            return this;
        }

        public Builder tracker_expired_time(Long tracker_expired_time) {
            this.tracker_expired_time = tracker_expired_time;
            return this;
        }

        @Override
        public SdkConfigResponse build() {
            return new SdkConfigResponse(this, buildUnknownFields());
        }
    }
}
