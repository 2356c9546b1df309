package com.sigmob.sdk.common.models.sigdsp.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.Syntax;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import java.util.List;
import okio.ByteString;

/**
 * Bid response: the ads for the requested slot, or an error code.
 */
public final class BidResponse extends Message<BidResponse, BidResponse.Builder> {
    public static final ProtoAdapter<BidResponse> ADAPTER = ProtoAdapter.newMessageAdapter(BidResponse.class, "type.googleapis.com/com.sigmob.sdk.common.models.sigdsp.pb.BidResponse", Syntax.PROTO_3);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY)
    public final String request_id;

    @WireField(tag = 2, adapter = "com.sigmob.sdk.common.models.sigdsp.pb.Ad#ADAPTER", label = WireField.Label.REPEATED)
    public final List<Ad> ads;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32", label = WireField.Label.OMIT_IDENTITY)
    public final Integer error_code;

    @WireField(tag = 4, adapter = "com.sigmob.sdk.common.models.sigdsp.pb.SlotAdSetting#ADAPTER")
    public final SlotAdSetting slot_ad_setting;

    private BidResponse(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.request_id = builder.request_id;
        this.ads = Internal.immutableCopyOf("ads", builder.ads);
        this.error_code = builder.error_code;
        this.slot_ad_setting = builder.slot_ad_setting;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.request_id = request_id;
        builder.ads = Internal.copyOf(ads);
        builder.error_code = error_code;
        builder.slot_ad_setting = slot_ad_setting;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<BidResponse, Builder> {
        public String request_id = "";
        public List<Ad> ads = Internal.newMutableList();
        public Integer error_code = 0;
        public SlotAdSetting slot_ad_setting = null;

        public Builder() {
        }

        public Builder request_id(String request_id) {
            this.request_id = request_id;
            return this;
        }

        public Builder ads(List<Ad> ads) {
            Internal.checkElementsNotNull(ads);
            this.ads = ads;
            return this;
        }

        public Builder error_code(Integer error_code) {
            this.error_code = error_code;
            return this;
        }

        public Builder slot_ad_setting(SlotAdSetting slot_ad_setting) {
            this.slot_ad_setting = slot_ad_setting;
            return this;
        }

        @Override
        public BidResponse build() {
            return new BidResponse(this, buildUnknownFields());
        }
    }
}
