/*
 * Builds a price record for a loaded mediation ad and decides whether a slot still has an ad that
 * can be shown. buildEcpmInfo copies the ad's network and slot fields, then picks which price to
 * expose from whether the call is pre-bidding, the ad's bidding kind and two local-store flags,
 * using a fixed decoded text when the price is withheld. hasReadyAd first reports all bid lists,
 * then checks the bidding, loaded and pre-bidding ads in that order, then the direct ad configs,
 * and stops at the first candidate that qualifies.
 */
package mediation.sdk.core.util;

import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.adapter.util.TTLogUtil;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.base.TTBaseAd;

import app.ads.core.report.AdReporter;
import ads.settings.SdkManager;
import ads.sdk.core.settings.limit.show.AdShowChecker;
import ads.sdk.core.settings.model.AdInfo;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdEcpmUtil {
    private static short[] encodedChars = {};

    /**
     * Returns null for a null ad; otherwise every call gives a new record, and only the pre-ecpm
     * field depends on the flags.
     */
    public static GMAdEcpmInfo buildEcpmInfo(TTBaseAd ad, boolean isPreBidding) {
        if (ad == null) {
            return null;
        }
        GMAdEcpmInfo ecpmInfo = new GMAdEcpmInfo();
        ecpmInfo.setAdNetworkPlatformId(ad.getAdNetworkPlatformId());
        ecpmInfo.setAdNetworkPlatformName(ad.getAdNetWorkName());
        ecpmInfo.setCustomAdNetworkPlatformName(ad.getCustomAdNetWorkName());
        ecpmInfo.setAdNetworkRitId(ad.getAdNetworkSlotId());
        ecpmInfo.setLevelTag(ad.getLevelTag());
        if (isPreBidding) {
            // On the pre-bidding path the network price is exposed when the bid-price flag is on
            // or the ad is no kind of bidding ad. For example, a client-bidding ad with the flag
            // off gets the fixed text instead of its price.
            if (isBidPriceEnabled() || !(ad.isServerBiddingAd() || ad.isClientBiddingAd() || ad.isMultiBiddingAd())) {
                ecpmInfo.setPreEcpm(ad.getNetWorkPlatFormCpm());
            } else {
                ecpmInfo.setPreEcpm(decodeString(0, 2, 0x412));
            }
        } else {
            // Outside pre-bidding only a server-bidding ad can have its price withheld, and only
            // while the pre-bidding flag is off; all other ads expose their multi price.
            if (isPreBiddingEnabled() || !ad.isServerBiddingAd()) {
                ecpmInfo.setPreEcpm(ad.getMultiCpm());
            } else {
                ecpmInfo.setPreEcpm(decodeString(2, 4, 0x486));
            }
        }
        ecpmInfo.setRequestId(ad.getReqId());
        ecpmInfo.setReqBiddingType(ad.getAdNetworkSlotType());
        ecpmInfo.setErrorMsg(ad.getErrorMsg());
        return ecpmInfo;
    }

    private static boolean isBidPriceEnabled() {
        return SdkManager.getLocalStore().isBidPriceEnabled();
    }

    /**
     * mMutableBiddingList and adIsClosed must not be null, because they are used without a check.
     * The other lists and directAdInfos may be null or empty and are then skipped. The bid lists
     * are reported even when the scan below is skipped.
     */
    public static boolean hasReadyAd(List<TTBaseAd> mMutableBiddingList, List<TTBaseAd> mMutablePreBiddingList, List<TTBaseAd> mLoadSuccessAds, AdSlot adSlot, boolean isFullScreenVideoAd, AtomicBoolean adIsClosed, String logTag, int slotType, List<AdInfo> directAdInfos) {
        AdReporter.reportBidList(mMutableBiddingList, mMutablePreBiddingList, mLoadSuccessAds, adSlot);
        // A full-screen video request or a closed ad always answers false, without any list being
        // checked.
        if (!isFullScreenVideoAd && !adIsClosed.get()) {
            if (mMutableBiddingList.size() > 0) {
                for (TTBaseAd tt : mMutableBiddingList) {
                    if (tt != null) {
                        String slot = TTLogUtil.getTagThirdLevelById(logTag, tt.getAdNetworkSlotId());
                        String adnName_en = com.bytedance.msdk.base.a_2.a(tt.getAdNetworkPlatformId());
                        String msg = slot + decodeString(4, 18, 0xbf) + adnName_en + decodeString(18, 36, 0x15f) + tt.isReady(logTag);
                        Logger.d(decodeString(36, 50, 0x2261), msg);
                        // Only an ad that is ready and not yet shown counts, so a shown ad lets
                        // the search go on to the rest of this list and to the later lists.
                        if (tt.isReady(logTag) && !tt.isHasShown()) {
                            return true;
                        }
                    }
                }
            }
            if (mLoadSuccessAds != null && mLoadSuccessAds.size() > 0) {
                for (TTBaseAd tt : mLoadSuccessAds) {
                    if (tt != null) {
                        String slot = TTLogUtil.getTagThirdLevelById(logTag, tt.getAdNetworkSlotId());
                        String adnName_en = com.bytedance.msdk.base.a_2.a(tt.getAdNetworkPlatformId());
                        String msg = slot + decodeString(50, 64, 0x49) + adnName_en + decodeString(64, 82, 0x1c7e) + tt.isReady(logTag);
                        Logger.d(decodeString(82, 96, 0x765), msg);
                        if (tt.isReady(logTag) && !tt.isHasShown()) {
                            return true;
                        }
                    }
                }
            }
            if (mMutablePreBiddingList != null && mMutablePreBiddingList.size() > 0) {
                for (TTBaseAd tt : mMutablePreBiddingList) {
                    if (tt != null) {
                        String slot = TTLogUtil.getTagThirdLevelById(logTag, tt.getAdNetworkSlotId());
                        String adnName_en = com.bytedance.msdk.base.a_2.a(tt.getAdNetworkPlatformId());
                        String msg = slot + decodeString(96, 121, 0xeb0) + adnName_en + decodeString(121, 139, 0x2b6) + tt.isReady(logTag);
                        Logger.d(decodeString(139, 153, 0x1581), msg);
                        if (tt.isReady(logTag) && !tt.isHasShown()) {
                            return true;
                        }
                    }
                }
            }
            if (directAdInfos != null && directAdInfos.size() > 0) {
                for (AdInfo adDirectlyInfo : directAdInfos) {
                    String mAdType = adDirectlyInfo.getDescription();
                    // A direct ad counts only if it is active, its description passes the show
                    // check for this slot type, and its load state for the slot is exactly 3. The
                    // first such entry ends the search.
                    if (adDirectlyInfo.isActive()
                            && AdShowChecker.getInstance().isShowAllowed(logTag, mAdType, slotType)
                            && AdShowChecker.getInstance().getLoadState(mAdType, adSlot, false) == 3) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static boolean isPreBiddingEnabled() {
        return SdkManager.getLocalStore().isPreBiddingEnabled();
    }

    // XOR-decodes a slice of encodedChars with the given key
    private static String decodeString(int fromIndex, int toIndex, int key) {
        // The result length is toIndex minus fromIndex, so the range 4 to 18 gives 14 characters,
        // each XORed with the same key.
        char[] chars = new char[toIndex - fromIndex];
        for (int i = 0; i < toIndex - fromIndex; i++) {
            chars[i] = (char) (encodedChars[fromIndex + i] ^ key);
        }
        return new String(chars);
    }
}
