package com.sigmob.sdk.common.models.sigdsp.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.Syntax;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * Settings of the ad slot in a bid response.
 */
public final class SlotAdSetting extends Message<SlotAdSetting, SlotAdSetting.Builder> {
    public static final ProtoAdapter<SlotAdSetting> ADAPTER = ProtoAdapter.newMessageAdapter(SlotAdSetting.class, "type.googleapis.com/com.sigmob.sdk.common.models.sigdsp.pb.SlotAdSetting", Syntax.PROTO_3);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32", label = WireField.Label.OMIT_IDENTITY)
    public final Integer retry_count;

    private SlotAdSetting(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.retry_count = builder.retry_count;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.retry_count = retry_count;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<SlotAdSetting, Builder> {
        public Integer retry_count = 0;

        public Builder() {
        }

        public Builder retry_count(Integer retry_count) {
            this.retry_count = retry_count;
            return this;
        }

        @Override
        public SlotAdSetting build() {
            return new SlotAdSetting(this, buildUnknownFields());
        }
    }
}
