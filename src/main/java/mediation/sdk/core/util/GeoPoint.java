package mediation.sdk.core.util;

/**
 * A location as latitude and longitude, as kept by LocationHelper.
 */
public class GeoPoint {
    public final float latitude;
    public final float longitude;

    public GeoPoint(float latitude, float longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
