package com.sigmob.sdk.common.models.ssp.pb;

import com.sigmob.sdk.common.models.sigdsp.pb.Device;
import com.sigmob.sdk.common.models.sigdsp.pb.Geo;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.Syntax;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * SDK config request: locale and device identifiers.
 */
public final class SdkConfigRequest extends Message<SdkConfigRequest, SdkConfigRequest.Builder> {
    public static final ProtoAdapter<SdkConfigRequest> ADAPTER = ProtoAdapter.newMessageAdapter(SdkConfigRequest.class, "type.googleapis.com/com.sigmob.sdk.common.models.ssp.pb.SdkConfigRequest", Syntax.PROTO_3);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY)
    public final String country;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY)
    public final String language;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY)
    public final String android_id;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY)
    public final String imei;

    @WireField(tag = 5, adapter = "com.sigmob.sdk.common.models.sigdsp.pb.Geo#ADAPTER")
    public final Geo geo;

    @WireField(tag = 6, adapter = "com.sigmob.sdk.common.models.sigdsp.pb.Device#ADAPTER")
    public final Device device;

    @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY)
    public final String gaid;

    private SdkConfigRequest(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.country = builder.country;
        this.language = builder.language;
        this.android_id = builder.android_id;
        this.imei = builder.imei;
        this.geo = builder.geo;
        this.device = builder.device;
        this.gaid = builder.gaid;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.country = country;
        builder.language = language;
        builder.android_id = android_id;
        builder.imei = imei;
        builder.geo = geo;
        builder.device = device;
        builder.gaid = gaid;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<SdkConfigRequest, Builder> {
        public String country = "";
        public String language = "";
        public String android_id = "";
        public String imei = "";
        public Geo geo = null;
        public Device device = null;
        public String gaid = "";

        public Builder() {
        }

        public Builder country(String country) {
            this.country = country;
            return this;
        }

        public Builder language(String language) {
            this.language = language;
            return this;
        }

        public Builder android_id(String android_id) {
            this.android_id = android_id;
            return this;
        }

        public Builder imei(String imei) {
            this.imei = imei;
            return this;
        }

        public Builder geo(Geo geo) {
            this.geo = geo;
            return this;
        }

        public Builder device(Device device) {
            this.device = device;
            return this;
        }

        public Builder gaid(String gaid) {
            this.gaid = gaid;
            return this;
        }

        @Override
        public SdkConfigRequest build() {
            return new SdkConfigRequest(this, buildUnknownFields());
        }
    }
}
