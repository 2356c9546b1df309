package ads.sdk.core.settings.model;

/**
 * One network slot a load asked: its slot id and the network it belongs to.
 */
public class AdRequestInfo {
    private final String slotId;
    private final String adnName;

    public AdRequestInfo(String slotId, String adnName) {
        this.slotId = slotId;
        this.adnName = adnName;
    }

    public String getSlotId() {
        return slotId;
    }

    public String getAdnName() {
        return adnName;
    }
}
