package mediation.sdk.core.ad.draw;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.v2.ad.draw.GMDrawAd;
import com.bytedance.msdk.base.TTBaseAd;

/**
 * A loaded draw ad as the host gets it, with the slot it was loaded for and the loader's listener
 * for reuse and a broken slot.
 */
public class DrawAdWrapper implements GMDrawAd {
    private final TTBaseAd ad;
    private final AdSlot adSlot;
    private final Listener listener;
    private boolean reusable;

    public DrawAdWrapper(TTBaseAd ad, AdSlot adSlot, Listener listener) {
        this.ad = ad;
        this.adSlot = adSlot;
        this.listener = listener;
    }

    public void setReusable(boolean reusable) {
        this.reusable = reusable;
    }

    @Override
    public String getAdNetworkRitId() {
        return ad != null ? ad.getAdNetworkSlotId() : null;
    }

    /**
     * Only an ad the loader marked reusable, and that its network allows to reuse.
     */
    @Override
    public boolean canAdReuse() {
        return reusable && ad != null && ad.canAdReuse();
    }

    @Override
    public TTBaseAd getTTBaseAd() {
        return ad;
    }

    public interface Listener {
        void onReuse(GMDrawAd gmDrawAd);

        void onBreak();
    }
}
