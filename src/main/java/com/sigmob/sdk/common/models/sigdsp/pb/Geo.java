package com.sigmob.sdk.common.models.sigdsp.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.Syntax;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * Locale of the device.
 */
public final class Geo extends Message<Geo, Geo.Builder> {
    public static final ProtoAdapter<Geo> ADAPTER = ProtoAdapter.newMessageAdapter(Geo.class, "type.googleapis.com/com.sigmob.sdk.common.models.sigdsp.pb.Geo", Syntax.PROTO_3);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY)
    public final String country;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY)
    public final String language;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY)
    public final String time_zone;

    private Geo(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.country = builder.country;
        this.language = builder.language;
        this.time_zone = builder.time_zone;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.country = country;
        builder.language = language;
        builder.time_zone = time_zone;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<Geo, Builder> {
        public String country = "";
        public String language = "";
        public String time_zone = "";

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

        public Builder time_zone(String time_zone) {
            this.time_zone = time_zone;
            return this;
        }

        @Override
        public Geo build() {
            return new Geo(this, buildUnknownFields());
        }
    }
}
