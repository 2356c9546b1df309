package com.sigmob.sdk.common.models.ssp.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.Syntax;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * One mediation channel (ad network).
 */
public final class MediationChannel extends Message<MediationChannel, MediationChannel.Builder> {
    public static final ProtoAdapter<MediationChannel> ADAPTER = ProtoAdapter.newMessageAdapter(MediationChannel.class, "type.googleapis.com/com.sigmob.sdk.common.models.ssp.pb.MediationChannel", Syntax.PROTO_3);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32", label = WireField.Label.OMIT_IDENTITY)
    public final Integer channel_id;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY)
    public final String name;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32", label = WireField.Label.OMIT_IDENTITY)
    public final Integer ad_expire_time;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#BOOL", label = WireField.Label.OMIT_IDENTITY)
    public final Boolean enable_extra_close_callback;

    private MediationChannel(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.channel_id = builder.channel_id;
        this.name = builder.name;
        this.ad_expire_time = builder.ad_expire_time;
        this.enable_extra_close_callback = builder.enable_extra_close_callback;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.channel_id = channel_id;
        builder.name = name;
        builder.ad_expire_time = ad_expire_time;
        builder.enable_extra_close_callback = enable_extra_close_callback;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<MediationChannel, Builder> {
        public Integer channel_id = 0;
        public String name = "";
        public Integer ad_expire_time = 0;
        public Boolean enable_extra_close_callback = false;

        public Builder() {
        }

        public Builder channel_id(Integer channel_id) {
            this.channel_id = channel_id;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder ad_expire_time(Integer ad_expire_time) {
            this.ad_expire_time = ad_expire_time;
            return this;
        }

        public Builder enable_extra_close_callback(Boolean enable_extra_close_callback) {
            this.enable_extra_close_callback = enable_extra_close_callback;
            return this;
        }

        @Override
        public MediationChannel build() {
            return new MediationChannel(this, buildUnknownFields());
        }
    }
}
