package bidding.mediation.result;

import java.util.List;

import ads.sdk.core.settings.model.AdInfo;
import ads.sdk.core.settings.model.OpaqueStateMachine;
import com.bytedance.msdk.api.AdError;

/**
 * The outcome of a bidding request: the bid slots in load order, how the waterfall is to be
 * refreshed, the time taken, and the error when it failed.
 */
public class BidResult {
    public int bidCount;
    public List<AdInfo> adInfoList;
    public int waterfallRefreshType;
    public long totalTime;
    public String title;
    public boolean hasValidInfo;
    public List<OpaqueStateMachine> entries;
    public AdError adError;
}
