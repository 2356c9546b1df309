package ads.sdk.core.settings.model;

/**
 * One network slot a load asked.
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
