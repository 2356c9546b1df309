package ads.sdk.core.settings.model;

import com.bytedance.msdk.api.AdSlot;

/**
 * Copies a slot before a load changes it; no slot gives no copy.
 */
public class AdSlotCopier {

    public static AdSlot getShallowCopy(AdSlot adSlot) {
        return adSlot == null ? null : adSlot.clone();
    }
}
