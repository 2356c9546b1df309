package com.sigmob.sdk.common.models.sigdsp.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.Syntax;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import java.util.List;
import java.util.Map;
import okio.ByteString;

/**
 * One ad slot of a bid request.
 */
public final class AdSlot extends Message<AdSlot, AdSlot.Builder> {
    public static final ProtoAdapter<AdSlot> ADAPTER = ProtoAdapter.newMessageAdapter(AdSlot.class, "type.googleapis.com/com.sigmob.sdk.common.models.sigdsp.pb.AdSlot", Syntax.PROTO_3);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY)
    public final String adslot_id;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32", label = WireField.Label.PACKED)
    public final List<Integer> adslot_type;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32", label = WireField.Label.PACKED)
    public final List<Integer> material_type;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT32", label = WireField.Label.PACKED)
    public final List<Integer> creative_type;

    @WireField(tag = 5, keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", adapter = "com.sigmob.sdk.common.models.sigdsp.pb.AdCache#ADAPTER")
    public final Map<String, AdCache> ad_caches;

    @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#INT32", label = WireField.Label.OMIT_IDENTITY)
    public final Integer sdk_strategy_index;

    @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY)
    public final String latest_crid;

    @WireField(tag = 8, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY)
    public final String latest_camp_id;

    @WireField(tag = 9, adapter = "com.squareup.wire.ProtoAdapter#INT32", label = WireField.Label.OMIT_IDENTITY)
    public final Integer ad_count;

    private AdSlot(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.adslot_id = builder.adslot_id;
        this.adslot_type = Internal.immutableCopyOf("adslot_type", builder.adslot_type);
        this.material_type = Internal.immutableCopyOf("material_type", builder.material_type);
        this.creative_type = Internal.immutableCopyOf("creative_type", builder.creative_type);
        this.ad_caches = Internal.immutableCopyOf("ad_caches", builder.ad_caches);
        this.sdk_strategy_index = builder.sdk_strategy_index;
        this.latest_crid = builder.latest_crid;
        this.latest_camp_id = builder.latest_camp_id;
        this.ad_count = builder.ad_count;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.adslot_id = adslot_id;
        builder.adslot_type = Internal.copyOf(adslot_type);
        builder.material_type = Internal.copyOf(material_type);
        builder.creative_type = Internal.copyOf(creative_type);
        builder.ad_caches = Internal.copyOf(ad_caches);
        builder.sdk_strategy_index = sdk_strategy_index;
        builder.latest_crid = latest_crid;
        builder.latest_camp_id = latest_camp_id;
        builder.ad_count = ad_count;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<AdSlot, Builder> {
        public String adslot_id = "";
        public List<Integer> adslot_type = Internal.newMutableList();
        public List<Integer> material_type = Internal.newMutableList();
        public List<Integer> creative_type = Internal.newMutableList();
        public Map<String, AdCache> ad_caches = Internal.newMutableMap();
        public Integer sdk_strategy_index = 0;
        public String latest_crid = "";
        public String latest_camp_id = "";
        public Integer ad_count = 0;

        public Builder() {
        }

        public Builder adslot_id(String adslot_id) {
            this.adslot_id = adslot_id;
            return this;
        }

        public Builder adslot_type(List<Integer> adslot_type) {
            Internal.checkElementsNotNull(adslot_type);
            this.adslot_type = adslot_type;
            return this;
        }

        public Builder material_type(List<Integer> material_type) {
            Internal.checkElementsNotNull(material_type);
            this.material_type = material_type;
            return this;
        }

        public Builder creative_type(List<Integer> creative_type) {
            Internal.checkElementsNotNull(creative_type);
            this.creative_type = creative_type;
            return this;
        }

        public Builder ad_caches(Map<String, AdCache> ad_caches) {
            Internal.checkElementsNotNull(ad_caches);
            this.ad_caches = ad_caches;
            return this;
        }

        public Builder sdk_strategy_index(Integer sdk_strategy_index) {
            this.sdk_strategy_index = sdk_strategy_index;
            return this;
        }

        public Builder latest_crid(String latest_crid) {
            this.latest_crid = latest_crid;
            return this;
        }

        public Builder latest_camp_id(String latest_camp_id) {
            this.latest_camp_id = latest_camp_id;
            return this;
        }

        public Builder ad_count(Integer ad_count) {
            this.ad_count = ad_count;
            return this;
        }

        @Override
        public AdSlot build() {
            return new AdSlot(this, buildUnknownFields());
        }
    }
}
