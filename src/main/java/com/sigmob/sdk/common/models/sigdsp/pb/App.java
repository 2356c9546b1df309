package com.sigmob.sdk.common.models.sigdsp.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.Syntax;
import com.squareup.wire.WireField;
import okio.ByteString;

/**
 * The app that asks for ads.
 */
public final class App extends Message<App, App.Builder> {
    public static final ProtoAdapter<App> ADAPTER = ProtoAdapter.newMessageAdapter(App.class, "type.googleapis.com/com.sigmob.sdk.common.models.sigdsp.pb.App", Syntax.PROTO_3);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.OMIT_IDENTITY)
    public final String app_id;

    private App(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.app_id = builder.app_id;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.app_id = app_id;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<App, Builder> {
        public String app_id = "";

        public Builder() {
        }

        public Builder app_id(String app_id) {
            this.app_id = app_id;
            return this;
        }

        @Override
        public App build() {
            return new App(this, buildUnknownFields());
        }
    }
}
