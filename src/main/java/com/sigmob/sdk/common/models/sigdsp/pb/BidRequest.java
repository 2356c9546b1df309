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
 * Bid request: app, slots, device and network.
 */
public final class BidRequest extends Message<BidRequest, BidRequest.Builder> {
    public static final ProtoAdapter<BidRequest> ADAPTER = ProtoAdapter.newMessageAdapter(BidRequest.class, "type.googleapis.com/com.sigmob.sdk.common.models.sigdsp.pb.BidRequest", Syntax.PROTO_3);

    @WireField(tag = 1, adapter = "com.sigmob.sdk.common.models.sigdsp.pb.App#ADAPTER")
    public final App app;

    @WireField(tag = 2, adapter = "com.sigmob.sdk.common.models.sigdsp.pb.AdSlot#ADAPTER", label = WireField.Label.REPEATED)
    public final List<AdSlot> slots;

    @WireField(tag = 3, adapter = "com.sigmob.sdk.common.models.sigdsp.pb.Device#ADAPTER")
    public final Device device;

    @WireField(tag = 4, adapter = "com.sigmob.sdk.common.models.sigdsp.pb.Network#ADAPTER")
    public final Network network;

    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#BOOL", label = WireField.Label.OMIT_IDENTITY)
    public final Boolean disable_mediation;

    @WireField(tag = 6, keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final Map<String, String> options;

    @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#BOOL", label = WireField.Label.OMIT_IDENTITY)
    public final Boolean ad_is_expired;

    @WireField(tag = 8, adapter = "com.squareup.wire.ProtoAdapter#INT32", label = WireField.Label.OMIT_IDENTITY)
    public final Integer request_scene_type;

    @WireField(tag = 9, adapter = "com.sigmob.sdk.common.models.sigdsp.pb.HeaderBidding#ADAPTER")
    public final HeaderBidding header_bidding;

    private BidRequest(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.app = builder.app;
        this.slots = Internal.immutableCopyOf("slots", builder.slots);
        this.device = builder.device;
        this.network = builder.network;
        this.disable_mediation = builder.disable_mediation;
        this.options = Internal.immutableCopyOf("options", builder.options);
        this.ad_is_expired = builder.ad_is_expired;
        this.request_scene_type = builder.request_scene_type;
        this.header_bidding = builder.header_bidding;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.app = app;
        builder.slots = Internal.copyOf(slots);
        builder.device = device;
        builder.network = network;
        builder.disable_mediation = disable_mediation;
        builder.options = Internal.copyOf(options);
        builder.ad_is_expired = ad_is_expired;
        builder.request_scene_type = request_scene_type;
        builder.header_bidding = header_bidding;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<BidRequest, Builder> {
        public App app = null;
        public List<AdSlot> slots = Internal.newMutableList();
        public Device device = null;
        public Network network = null;
        public Boolean disable_mediation = false;
        public Map<String, String> options = Internal.newMutableMap();
        public Boolean ad_is_expired = false;
        public Integer request_scene_type = 0;
        public HeaderBidding header_bidding = null;

        public Builder() {
        }

        public Builder app(App app) {
            this.app = app;
            return this;
        }

        public Builder slots(List<AdSlot> slots) {
            Internal.checkElementsNotNull(slots);
            this.slots = slots;
            return this;
        }

        public Builder device(Device device) {
            this.device = device;
            return this;
        }

        public Builder network(Network network) {
            this.network = network;
            return this;
        }

        public Builder disable_mediation(Boolean disable_mediation) {
            this.disable_mediation = disable_mediation;
            return this;
        }

        public Builder options(Map<String, String> options) {
            Internal.checkElementsNotNull(options);
            this.options = options;
            return this;
        }

        public Builder ad_is_expired(Boolean ad_is_expired) {
            this.ad_is_expired = ad_is_expired;
            return this;
        }

        public Builder request_scene_type(Integer request_scene_type) {
            this.request_scene_type = request_scene_type;
            return this;
        }

        public Builder header_bidding(HeaderBidding header_bidding) {
            this.header_bidding = header_bidding;
            return this;
        }

        @Override
        public BidRequest build() {
            return new BidRequest(this, buildUnknownFields());
        }
    }
}
