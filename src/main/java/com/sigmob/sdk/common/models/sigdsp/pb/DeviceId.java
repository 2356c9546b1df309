package com.sigmob.sdk.common.models.sigdsp.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.Syntax;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * Identifiers of the device and its user.
 */
public final class DeviceId extends Message<DeviceId, DeviceId.Builder> {
    public static final ProtoAdapter<DeviceId> ADAPTER = ProtoAdapter.newMessageAdapter(DeviceId.class, "type.googleapis.com/com.sigmob.sdk.common.models.sigdsp.pb.DeviceId", Syntax.PROTO_3);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY)
    public final String user_id;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY)
    public final String android_id;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY)
    public final String gaid;

    private DeviceId(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.user_id = builder.user_id;
        this.android_id = builder.android_id;
        this.gaid = builder.gaid;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.user_id = user_id;
        builder.android_id = android_id;
        builder.gaid = gaid;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<DeviceId, Builder> {
        public String user_id = "";
        public String android_id = "";
        public String gaid = "";

        public Builder() {
        }

        public Builder user_id(String user_id) {
            this.user_id = user_id;
            return this;
        }

        public Builder android_id(String android_id) {
            this.android_id = android_id;
            return this;
        }

        public Builder gaid(String gaid) {
            this.gaid = gaid;
            return this;
        }

        @Override
        public DeviceId build() {
            return new DeviceId(this, buildUnknownFields());
        }
    }
}
