package com.sigmob.sdk.common.models.sigdsp.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.Syntax;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import java.util.List;
import okio.ByteString;

/**
 * Tracking URLs of one ad event.
 */
public final class Tracking extends Message<Tracking, Tracking.Builder> {
    public static final ProtoAdapter<Tracking> ADAPTER = ProtoAdapter.newMessageAdapter(Tracking.class, "type.googleapis.com/com.sigmob.sdk.common.models.sigdsp.pb.Tracking", Syntax.PROTO_3);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY)
    public final String tracking_event_type;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.REPEATED)
    public final List<String> tracking_url;

    private Tracking(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.tracking_event_type = builder.tracking_event_type;
        this.tracking_url = Internal.immutableCopyOf("tracking_url", builder.tracking_url);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.tracking_event_type = tracking_event_type;
        builder.tracking_url = Internal.copyOf(tracking_url);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<Tracking, Builder> {
        public String tracking_event_type = "";
        public List<String> tracking_url = Internal.newMutableList();

        public Builder() {
        }

        public Builder tracking_event_type(String tracking_event_type) {
            this.tracking_event_type = tracking_event_type;
            return this;
        }

        public Builder tracking_url(List<String> tracking_url) {
            Internal.checkElementsNotNull(tracking_url);
            this.tracking_url = tracking_url;
            return this;
        }

        @Override
        public Tracking build() {
            return new Tracking(this, buildUnknownFields());
        }
    }
}
