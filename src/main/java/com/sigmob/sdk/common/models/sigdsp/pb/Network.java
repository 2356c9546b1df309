package com.sigmob.sdk.common.models.sigdsp.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.Syntax;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * Network state of the device.
 */
public final class Network extends Message<Network, Network.Builder> {
    public static final ProtoAdapter<Network> ADAPTER = ProtoAdapter.newMessageAdapter(Network.class, "type.googleapis.com/com.sigmob.sdk.common.models.sigdsp.pb.Network", Syntax.PROTO_3);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32", label = WireField.Label.OMIT_IDENTITY)
    public final Integer connection_type;

    private Network(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.connection_type = builder.connection_type;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.connection_type = connection_type;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<Network, Builder> {
        public Integer connection_type = 0;

        public Builder() {
        }

        public Builder connection_type(Integer connection_type) {
            this.connection_type = connection_type;
            return this;
        }

        @Override
        public Network build() {
            return new Network(this, buildUnknownFields());
        }
    }
}
