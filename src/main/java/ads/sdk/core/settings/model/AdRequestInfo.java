package ads.sdk.core.settings.model;

/**
 * Which network slot a load answered for; passed with the ads or the error of a load.
 */
public class AdRequestInfo {
    private final String slotId;

    public AdRequestInfo(String slotId) {
        this.slotId = slotId;
    }

    public String getSlotId() {
        return slotId;
    }
}
