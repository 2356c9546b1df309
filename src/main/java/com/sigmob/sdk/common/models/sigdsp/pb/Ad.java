package com.sigmob.sdk.common.models.sigdsp.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.Syntax;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import java.util.List;
import okio.ByteString;

/**
 * One ad of a bid response.
 */
public final class Ad extends Message<Ad, Ad.Builder> {
    public static final ProtoAdapter<Ad> ADAPTER = ProtoAdapter.newMessageAdapter(Ad.class, "type.googleapis.com/com.sigmob.sdk.common.models.sigdsp.pb.Ad", Syntax.PROTO_3);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32", label = WireField.Label.OMIT_IDENTITY)
    public final Integer ad_type;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY)
    public final String crid;

    @WireField(tag = 3, adapter = "com.sigmob.sdk.common.models.sigdsp.pb.MaterialMeta#ADAPTER", label = WireField.Label.REPEATED)
    public final List<MaterialMeta> materials;

    @WireField(tag = 4, adapter = "com.sigmob.sdk.common.models.sigdsp.pb.Tracking#ADAPTER", label = WireField.Label.REPEATED)
    public final List<Tracking> ad_tracking;

    private Ad(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.ad_type = builder.ad_type;
        this.crid = builder.crid;
        this.materials = Internal.immutableCopyOf("materials", builder.materials);
        this.ad_tracking = Internal.immutableCopyOf("ad_tracking", builder.ad_tracking);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.ad_type = ad_type;
        builder.crid = crid;
        builder.materials = Internal.copyOf(materials);
        builder.ad_tracking = Internal.copyOf(ad_tracking);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<Ad, Builder> {
        public Integer ad_type = 0;
        public String crid = "";
        public List<MaterialMeta> materials = Internal.newMutableList();
        public List<Tracking> ad_tracking = Internal.newMutableList();

        public Builder() {
        }

        public Builder ad_type(Integer ad_type) {
            this.ad_type = ad_type;
            return this;
        }

        public Builder crid(String crid) {
            this.crid = crid;
            return this;
        }

        public Builder materials(List<MaterialMeta> materials) {
            Internal.checkElementsNotNull(materials);
            this.materials = materials;
            return this;
        }

        public Builder ad_tracking(List<Tracking> ad_tracking) {
            Internal.checkElementsNotNull(ad_tracking);
            this.ad_tracking = ad_tracking;
            return this;
        }

        @Override
        public Ad build() {
            return new Ad(this, buildUnknownFields());
        }
    }
}
