package com.sigmob.sdk.common.models.ssp.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.Syntax;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import java.util.List;
import okio.ByteString;

/**
 * Strategy answer: the waterfall and its elements, apps and channels.
 */
public final class StrategyResponseV4 extends Message<StrategyResponseV4, StrategyResponseV4.Builder> {
    public static final ProtoAdapter<StrategyResponseV4> ADAPTER = ProtoAdapter.newMessageAdapter(StrategyResponseV4.class, "type.googleapis.com/com.sigmob.sdk.common.models.ssp.pb.StrategyResponseV4", Syntax.PROTO_3);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32", label = WireField.Label.OMIT_IDENTITY)
    public final Integer code;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY)
    public final String error_message;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY)
    public final String strategy_id;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#BOOL", label = WireField.Label.OMIT_IDENTITY)
    public final Boolean enable_ab_test;

    @WireField(tag = 5, adapter = "com.sigmob.sdk.common.models.ssp.pb.StrategyWaterFall#ADAPTER")
    public final StrategyWaterFall strategy_waterfall;

    @WireField(tag = 6, adapter = "com.sigmob.sdk.common.models.ssp.pb.MediationElement#ADAPTER", label = WireField.Label.REPEATED)
    public final List<MediationElement> elements;

    @WireField(tag = 7, adapter = "com.sigmob.sdk.common.models.ssp.pb.MediationApp#ADAPTER", label = WireField.Label.REPEATED)
    public final List<MediationApp> apps;

    @WireField(tag = 8, adapter = "com.sigmob.sdk.common.models.ssp.pb.MediationChannel#ADAPTER", label = WireField.Label.REPEATED)
    public final List<MediationChannel> channels;

    @WireField(tag = 9, adapter = "com.squareup.wire.ProtoAdapter#INT32", label = WireField.Label.OMIT_IDENTITY)
    public final Integer single_channel_timeout;

    @WireField(tag = 10, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY)
    public final String uid;

    private StrategyResponseV4(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.code = builder.code;
        this.error_message = builder.error_message;
        this.strategy_id = builder.strategy_id;
        this.enable_ab_test = builder.enable_ab_test;
        this.strategy_waterfall = builder.strategy_waterfall;
        this.elements = Internal.immutableCopyOf("elements", builder.elements);
        this.apps = Internal.immutableCopyOf("apps", builder.apps);
        this.channels = Internal.immutableCopyOf("channels", builder.channels);
        this.single_channel_timeout = builder.single_channel_timeout;
        this.uid = builder.uid;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.code = code;
        builder.error_message = error_message;
        builder.strategy_id = strategy_id;
        builder.enable_ab_test = enable_ab_test;
        builder.strategy_waterfall = strategy_waterfall;
        builder.elements = Internal.copyOf(elements);
        builder.apps = Internal.copyOf(apps);
        builder.channels = Internal.copyOf(channels);
        builder.single_channel_timeout = single_channel_timeout;
        builder.uid = uid;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<StrategyResponseV4, Builder> {
        public Integer code = 0;
        public String error_message = "";
        public String strategy_id = "";
        public Boolean enable_ab_test = false;
        public StrategyWaterFall strategy_waterfall = null;
        public List<MediationElement> elements = Internal.newMutableList();
        public List<MediationApp> apps = Internal.newMutableList();
        public List<MediationChannel> channels = Internal.newMutableList();
        public Integer single_channel_timeout = 0;
        public String uid = "";

        public Builder() {
        }

        public Builder code(Integer code) {
            this.code = code;
            return this;
        }

        public Builder error_message(String error_message) {
            this.error_message = error_message;
            return this;
        }

        public Builder strategy_id(String strategy_id) {
            this.strategy_id = strategy_id;
            return this;
        }

        public Builder enable_ab_test(Boolean enable_ab_test) {
            this.enable_ab_test = enable_ab_test;
            return this;
        }

        public Builder strategy_waterfall(StrategyWaterFall strategy_waterfall) {
            this.strategy_waterfall = strategy_waterfall;
            return this;
        }

        public Builder elements(List<MediationElement> elements) {
            Internal.checkElementsNotNull(elements);
            this.elements = elements;
            return this;
        }

        public Builder apps(List<MediationApp> apps) {
            Internal.checkElementsNotNull(apps);
            this.apps = apps;
            return this;
        }

        public Builder channels(List<MediationChannel> channels) {
            Internal.checkElementsNotNull(channels);
            this.channels = channels;
            return this;
        }

        public Builder single_channel_timeout(Integer single_channel_timeout) {
            this.single_channel_timeout = single_channel_timeout;
            return this;
        }

        public Builder uid(String uid) {
            this.uid = uid;
            return this;
        }

        @Override
        public StrategyResponseV4 build() {
            return new StrategyResponseV4(this, buildUnknownFields());
        }
    }
}
