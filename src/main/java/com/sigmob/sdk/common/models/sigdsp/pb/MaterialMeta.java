package com.sigmob.sdk.common.models.sigdsp.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.Syntax;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * Creative material of an ad.
 */
public final class MaterialMeta extends Message<MaterialMeta, MaterialMeta.Builder> {
    public static final ProtoAdapter<MaterialMeta> ADAPTER = ProtoAdapter.newMessageAdapter(MaterialMeta.class, "type.googleapis.com/com.sigmob.sdk.common.models.sigdsp.pb.MaterialMeta", Syntax.PROTO_3);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY)
    public final String image_src;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY)
    public final String landing_page;

    private MaterialMeta(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.image_src = builder.image_src;
        this.landing_page = builder.landing_page;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.image_src = image_src;
        builder.landing_page = landing_page;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<MaterialMeta, Builder> {
        public String image_src = "";
        public String landing_page = "";

        public Builder() {
        }

        public Builder image_src(String image_src) {
            this.image_src = image_src;
            return this;
        }

        public Builder landing_page(String landing_page) {
            this.landing_page = landing_page;
            return this;
        }

        @Override
        public MaterialMeta build() {
            return new MaterialMeta(this, buildUnknownFields());
        }
    }
}
