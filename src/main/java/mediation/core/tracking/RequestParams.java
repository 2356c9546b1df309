package mediation.core.tracking;

/**
 * The tracking's start values: its app id and channel, what it may read, and where the device id
 * comes from.
 */
public class RequestParams {
    final String appId;
    final String channel;
    boolean canUsePhoneState;
    boolean canUseLocation;
    DeviceInfoProvider deviceInfoProvider;

    public RequestParams(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setCanUsePhoneState(boolean canUsePhoneState) {
        this.canUsePhoneState = canUsePhoneState;
    }

    public void setCanUseLocation(boolean canUseLocation) {
        this.canUseLocation = canUseLocation;
    }

    public void setDeviceInfoProvider(DeviceInfoProvider deviceInfoProvider) {
        this.deviceInfoProvider = deviceInfoProvider;
    }
}
