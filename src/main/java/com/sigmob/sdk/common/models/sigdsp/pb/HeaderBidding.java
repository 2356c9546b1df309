package com.sigmob.sdk.common.models.sigdsp.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.Syntax;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * Header bidding token of a bid request.
 */
public final class HeaderBidding extends Message<HeaderBidding, HeaderBidding.Builder> {
    public static final ProtoAdapter<HeaderBidding> ADAPTER = ProtoAdapter.newMessageAdapter(HeaderBidding.class, "type.googleapis.com/com.sigmob.sdk.common.models.sigdsp.pb.HeaderBidding", Syntax.PROTO_3);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY)
    public final String bid_token;

    private HeaderBidding(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.bid_token = builder.bid_token;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.bid_token = bid_token;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<HeaderBidding, Builder> {
        public String bid_token = "";

        public Builder() {
        }

        public Builder bid_token(String bid_token) {
            this.bid_token = bid_token;
            return this;
        }

        @Override
        public HeaderBidding build() {
            return new HeaderBidding(this, buildUnknownFields());
        }
    }
}
