package mediation.core.tracking;

/**
 * Gives the tracking the device id the SDK keeps.
 */
public interface DeviceInfoProvider {

    String provideId();
}
