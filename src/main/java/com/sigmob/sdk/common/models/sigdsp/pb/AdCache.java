package com.sigmob.sdk.common.models.sigdsp.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.Syntax;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * One ad the device holds in its cache.
 */
public final class AdCache extends Message<AdCache, AdCache.Builder> {
    public static final ProtoAdapter<AdCache> ADAPTER = ProtoAdapter.newMessageAdapter(AdCache.class, "type.googleapis.com/com.sigmob.sdk.common.models.sigdsp.pb.AdCache", Syntax.PROTO_3);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY)
    public final String crid;

    private AdCache(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.crid = builder.crid;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.crid = crid;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<AdCache, Builder> {
        public String crid = "";

        public Builder() {
        }

        public Builder crid(String crid) {
            this.crid = crid;
            return this;
        }

        @Override
        public AdCache build() {
            return new AdCache(this, buildUnknownFields());
        }
    }
}
