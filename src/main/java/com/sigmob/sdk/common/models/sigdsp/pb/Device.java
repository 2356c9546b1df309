package com.sigmob.sdk.common.models.sigdsp.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.Syntax;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * The device that asks for ads.
 */
public final class Device extends Message<Device, Device.Builder> {
    public static final ProtoAdapter<Device> ADAPTER = ProtoAdapter.newMessageAdapter(Device.class, "type.googleapis.com/com.sigmob.sdk.common.models.sigdsp.pb.Device", Syntax.PROTO_3);

    @WireField(tag = 1, adapter = "com.sigmob.sdk.common.models.sigdsp.pb.DeviceId#ADAPTER")
    public final DeviceId did;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY)
    public final String os_version;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY)
    public final String vendor;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY)
    public final String model;

    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY)
    public final String language;

    private Device(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.did = builder.did;
        this.os_version = builder.os_version;
        this.vendor = builder.vendor;
        this.model = builder.model;
        this.language = builder.language;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.did = did;
        builder.os_version = os_version;
        builder.vendor = vendor;
        builder.model = model;
        builder.language = language;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<Device, Builder> {
        public DeviceId did = null;
        public String os_version = "";
        public String vendor = "";
        public String model = "";
        public String language = "";

        public Builder() {
        }

        public Builder did(DeviceId did) {
            this.did = did;
            return this;
        }

        public Builder os_version(String os_version) {
            this.os_version = os_version;
            return this;
        }

        public Builder vendor(String vendor) {
            this.vendor = vendor;
            return this;
        }

        public Builder model(String model) {
            this.model = model;
            return this;
        }

        public Builder language(String language) {
            this.language = language;
            return this;
        }

        @Override
        public Device build() {
            return new Device(this, buildUnknownFields());
        }
    }
}
