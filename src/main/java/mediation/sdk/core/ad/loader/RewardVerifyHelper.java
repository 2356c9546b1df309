package mediation.sdk.core.ad.loader;

import android.text.TextUtils;

import java.util.Map;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.base.TTBaseAd;

/**
 * Follows one show of a rewarded video and grants its reward once: the reward named in the slot,
 * verified unless the video was skipped before it completed.
 */
public class RewardVerifyHelper {
    private final String adUnitId;
    private RewardVerifyListener listener;
    private AdSlot adSlot;
    private boolean started;
    private boolean completed;
    private boolean skipped;
    private boolean delivered;

    public RewardVerifyHelper(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public boolean isEnabled() {
        return !TextUtils.isEmpty(adUnitId);
    }

    public void setRewardVerifyListener(RewardVerifyListener listener) {
        this.listener = listener;
    }

    public void start(AdSlot adSlot, TTBaseAd ad) {
        this.adSlot = adSlot;
        this.started = true;
        this.completed = false;
        this.skipped = false;
        this.delivered = false;
    }

    public void markVideoComplete() {
        completed = true;
    }

    public void markSkipped() {
        skipped = true;
    }

    public void markRewardVerified() {
        if (!started || delivered) {
            return;
        }
        delivered = true;
        final boolean verified = completed || !skipped;
        final String name = adSlot != null ? adSlot.getRewardName() : null;
        final float amount = adSlot != null ? adSlot.getRewardAmount() : 0;
        if (listener != null) {
            listener.onRewardVerify(new RewardItem() {
                @Override
                public boolean rewardVerify() {
                    return verified;
                }

                @Override
                public float getAmount() {
                    return amount;
                }

                @Override
                public String getRewardName() {
                    return name;
                }

                @Override
                public Map<String, Object> getCustomData() {
                    return null;
                }
            });
        }
    }

    public void release() {
        listener = null;
        adSlot = null;
        started = false;
    }

    public interface RewardVerifyListener {
        void onRewardVerify(RewardItem rewardItem);
    }
}
