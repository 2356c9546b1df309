package bidding.mediation.result;

import java.util.List;

import ads.sdk.core.settings.model.AdInfo;
import ads.sdk.core.settings.model.BidParams;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.base.TTBaseAd;

/**
 * What a bidding request is made of: the slot, its waterfall, the ads already loaded for it, the
 * strategy, the config version and whether the request is a real one.
 */
public class BidRequest2 {
    public AdSlot adSlot;
    public List<AdInfo> waterfall;
    public List<TTBaseAd> slotConfig;
    public BidParams bidParams;
    public int loadConfig;
    public boolean extraInfo;
}
