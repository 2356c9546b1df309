package com.sigmob.sdk.common.models.ssp.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.Syntax;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import java.util.Map;
import okio.ByteString;

/**
 * App registration on a mediation channel.
 */
public final class MediationApp extends Message<MediationApp, MediationApp.Builder> {
    public static final ProtoAdapter<MediationApp> ADAPTER = ProtoAdapter.newMessageAdapter(MediationApp.class, "type.googleapis.com/com.sigmob.sdk.common.models.ssp.pb.MediationApp", Syntax.PROTO_3);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32", label = WireField.Label.OMIT_IDENTITY)
    public final Integer app_id;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32", label = WireField.Label.OMIT_IDENTITY)
    public final Integer mediation_channel_id;

    @WireField(tag = 3, keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final Map<String, String> options;

    private MediationApp(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.app_id = builder.app_id;
        this.mediation_channel_id = builder.mediation_channel_id;
        this.options = Internal.immutableCopyOf("options", builder.options);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.app_id = app_id;
        builder.mediation_channel_id = mediation_channel_id;
        builder.options = Internal.copyOf(options);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<MediationApp, Builder> {
        public Integer app_id = 0;
        public Integer mediation_channel_id = 0;
        public Map<String, String> options = Internal.newMutableMap();

        public Builder() {
        }

        public Builder app_id(Integer app_id) {
            this.app_id = app_id;
            return this;
        }

        public Builder mediation_channel_id(Integer mediation_channel_id) {
            this.mediation_channel_id = mediation_channel_id;
            return this;
        }

        public Builder options(Map<String, String> options) {
            Internal.checkElementsNotNull(options);
            this.options = options;
            return this;
        }

        @Override
        public MediationApp build() {
            return new MediationApp(this, buildUnknownFields());
        }
    }
}
