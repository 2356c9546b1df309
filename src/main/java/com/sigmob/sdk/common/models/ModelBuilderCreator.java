package com.sigmob.sdk.common.models;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.sigmob.sdk.common.ClientMetadata;
import com.sigmob.sdk.common.models.sigdsp.pb.AdSlot;
import com.sigmob.sdk.common.models.sigdsp.pb.App;
import com.sigmob.sdk.common.models.sigdsp.pb.BidRequest;
import com.sigmob.sdk.common.models.sigdsp.pb.Device;
import com.sigmob.sdk.common.models.sigdsp.pb.DeviceId;
import com.sigmob.sdk.common.models.sigdsp.pb.Geo;
import com.sigmob.sdk.common.models.sigdsp.pb.Network;
import com.sigmob.sdk.common.models.ssp.pb.SdkConfigRequest;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Builders of the request messages, filled with what the SDK knows of the app and the device.
 */
public class ModelBuilderCreator {

    public static App.Builder createApp() {
        return new App.Builder();
    }

    public static DeviceId.Builder createDeviceId() {
        DeviceId.Builder builder = new DeviceId.Builder();
        ClientMetadata metadata = ClientMetadata.getInstance();
        if (metadata != null) {
            builder.android_id(metadata.getAndroidId());
            builder.gaid(metadata.getAdvertisingId());
        }
        return builder;
    }

    public static Device.Builder createDevice() {
        Device.Builder builder = new Device.Builder();
        builder.os_version(Build.VERSION.RELEASE);
        builder.vendor(Build.MANUFACTURER);
        builder.model(Build.MODEL);
        builder.language(currentLocale().getLanguage());
        return builder;
    }

    public static Geo.Builder createGeo() {
        Geo.Builder builder = new Geo.Builder();
        Locale locale = currentLocale();
        builder.country(locale.getCountry());
        builder.language(locale.getLanguage());
        builder.time_zone(TimeZone.getDefault().getID());
        return builder;
    }

    /**
     * The connection type as the platform numbers it, or -1 when unknown.
     */
    public static Network.Builder createNetwork() {
        Network.Builder builder = new Network.Builder();
        int type = -1;
        ClientMetadata metadata = ClientMetadata.getInstance();
        if (metadata != null) {
            try {
                ConnectivityManager manager = (ConnectivityManager) metadata.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
                if (info != null) {
                    type = info.getType();
                }
            } catch (Exception e) {
                // type stays unknown
            }
        }
        builder.connection_type(type);
        return builder;
    }

    public static AdSlot.Builder createAdSlot() {
        return new AdSlot.Builder();
    }

    public static BidRequest.Builder createBidRequest() {
        return new BidRequest.Builder();
    }

    public static SdkConfigRequest.Builder createSdkConfigRequest() {
        return new SdkConfigRequest.Builder();
    }

    private static Locale currentLocale() {
        ClientMetadata metadata = ClientMetadata.getInstance();
        return metadata != null ? metadata.getLocale() : Locale.getDefault();
    }
}
