package com.sigmob.sdk.common.models.ssp.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.Syntax;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import java.util.Map;
import okio.ByteString;

/**
 * One placement of a mediation channel.
 */
public final class MediationElement extends Message<MediationElement, MediationElement.Builder> {
    public static final ProtoAdapter<MediationElement> ADAPTER = ProtoAdapter.newMessageAdapter(MediationElement.class, "type.googleapis.com/com.sigmob.sdk.common.models.ssp.pb.MediationElement", Syntax.PROTO_3);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32", label = WireField.Label.OMIT_IDENTITY)
    public final Integer element_id;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32", label = WireField.Label.OMIT_IDENTITY)
    public final Integer mediation_app_id;

    @WireField(tag = 3, keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final Map<String, String> options;

    private MediationElement(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.element_id = builder.element_id;
        this.mediation_app_id = builder.mediation_app_id;
        this.options = Internal.immutableCopyOf("options", builder.options);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.element_id = element_id;
        builder.mediation_app_id = mediation_app_id;
        builder.options = Internal.copyOf(options);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<MediationElement, Builder> {
        public Integer element_id = 0;
        public Integer mediation_app_id = 0;
        public Map<String, String> options = Internal.newMutableMap();

        public Builder() {
        }

        public Builder element_id(Integer element_id) {
            this.element_id = element_id;
            return this;
        }

        public Builder mediation_app_id(Integer mediation_app_id) {
            this.mediation_app_id = mediation_app_id;
            return this;
        }

        public Builder options(Map<String, String> options) {
            Internal.checkElementsNotNull(options);
            this.options = options;
            return this;
        }

        @Override
        public MediationElement build() {
            return new MediationElement(this, buildUnknownFields());
        }
    }
}
