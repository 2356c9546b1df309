package com.sigmob.sdk.common.models.ssp.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.Syntax;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import java.util.List;
import okio.ByteString;

/**
 * Order in which the mediation elements are tried.
 */
public final class StrategyWaterFall extends Message<StrategyWaterFall, StrategyWaterFall.Builder> {
    public static final ProtoAdapter<StrategyWaterFall> ADAPTER = ProtoAdapter.newMessageAdapter(StrategyWaterFall.class, "type.googleapis.com/com.sigmob.sdk.common.models.ssp.pb.StrategyWaterFall", Syntax.PROTO_3);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32", label = WireField.Label.PACKED)
    public final List<Integer> element_ids;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32", label = WireField.Label.OMIT_IDENTITY)
    public final Integer concurrent_count;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32", label = WireField.Label.OMIT_IDENTITY)
    public final Integer ab_flag;

    private StrategyWaterFall(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.element_ids = Internal.immutableCopyOf("element_ids", builder.element_ids);
        this.concurrent_count = builder.concurrent_count;
        this.ab_flag = builder.ab_flag;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.element_ids = Internal.copyOf(element_ids);
        builder.concurrent_count = concurrent_count;
        builder.ab_flag = ab_flag;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<StrategyWaterFall, Builder> {
        public List<Integer> element_ids = Internal.newMutableList();
        public Integer concurrent_count = 0;
        public Integer ab_flag = 0;

        public Builder() {
        }

        public Builder element_ids(List<Integer> element_ids) {
            Internal.checkElementsNotNull(element_ids);
            this.element_ids = element_ids;
            return this;
        }

        public Builder concurrent_count(Integer concurrent_count) {
            this.concurrent_count = concurrent_count;
            return this;
        }

        public Builder ab_flag(Integer ab_flag) {
            this.ab_flag = ab_flag;
            return this;
        }

        @Override
        public StrategyWaterFall build() {
            return new StrategyWaterFall(this, buildUnknownFields());
        }
    }
}
