/*
 * Adapts the Sigmob full-screen interstitial SDK to the GMFullVideoBaseAdapter contract. loadAd
 * checks the ad slot, keeps the context and builds a SigMobFullVideoAd, which picks one of two
 * request paths: if getAdm() is non-empty it loads a WindBiddingInterstitialAd from that adm,
 * otherwise a plain WindInterstitialAd for the slot id. showAd, isReadyStatus and hasDestroyed
 * make the same getAdm() test, so each acts on the object the load path created. One shared
 * WindInterstitialAdListener turns Sigmob callbacks into notifyAdLoaded, notifyAdVideoCache and
 * notifyAdFailed on the adapter, and into show, click, complete, error and close events on the
 * full-video listener. Log texts, the tag and the network name come from XOR tables through
 * decode().
 */
package com.bytedance.msdk.adapter.sigmob;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.JProtect;
import com.bytedance.msdk.adapter.ad.GMFullVideoBaseAdapter;
import com.bytedance.msdk.adapter.listener.ITTAdapterFullVideoAdListener;
import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.adapter.util.TTLogUtil;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.TTAdConstant;
import com.bytedance.msdk.api.v2.GMAdConstant;
import com.bytedance.msdk.base.TTBaseAd;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.bidding.WindBiddingInterstitialAd;
import com.sigmob.windad.interstitial.WindInterstitialAd;
import com.sigmob.windad.interstitial.WindInterstitialAdListener;
import com.sigmob.windad.interstitial.WindInterstitialAdRequest;

import java.util.Map;

public class SigmobFullVideoAdapter extends GMFullVideoBaseAdapter {

    /**
     * Outer key table read only by the outer decode(); it has 31 entries, so an end bound of 31 is
     * the largest that fits.
     */
    private static short[] encodedChars = {21743, 21749, 21755, 21745, 21747, 21758, 22369, 22399, 22369, 22283, 22321, 22335,
            22325, 22327, 22330, 22302, 22317, 22324, 22324, 22286, 22321, 22332, 22333, 22327, 22297, 22332, 22329,
            22312, 22316, 22333, 22314};
    /**
     * decode(9, 31, ...) reads the 22 entries at indices 9 to 30, so TAG is 22 characters long.
     */
    public static String TAG = decode(9, 31, 22360);
    /**
     * Set in loadAd and read later by both inner load paths, which only request an ad when this is
     * an Activity.
     */
    private Context context;
    /**
     * Nothing to release here; the SDK objects and their listener links are dropped in
     * SigMobFullVideoAd.onDestroy.
     */
    @Override
    public void destroy() {

    }

    @Override
    public String getAdNetWorkName() {
        // Six characters from indices 0 to 5 of the outer table.
        return decode(0, 6, 21660);
    }

    @JProtect
    @Override
    public void loadAd(Context context, Map<String, Object> map) {
        // The base class runs first, so mGMAdSlotFullVideo is set before the null check below
        // reads it.
        super.loadAd(context, map);
        // A missing slot is reported as a load failure, and returning here stops the later
        // getUserID() calls from running on null.
        if (mGMAdSlotFullVideo == null) {
            notifyLoadFailBecauseGMAdSlotIsNull();
            return;
        }
        this.context = context;
        // With a null map the method returns before any ad object exists, so no load callback
        // follows.
        if (map == null) {
            return;
        }
        // A new ad object is made for each load call; its fields hold whichever SDK ad that call
        // creates.
        SigMobFullVideoAd sigMobFullVideoAd = new SigMobFullVideoAd();
        sigMobFullVideoAd.loadAd();
    }

    @Override
    public String getSdkVersion() {
        String sdkVersion = "";
        try {
            // If the SDK call throws, the catch puts a fixed decoded text in place of the version.
            sdkVersion = WindAds.getVersion();
        } catch (Exception e) {
            sdkVersion = decode(6, 9, 22353);
        }
        return sdkVersion;
    }

    /**
     * An inner, not static, class, so it can reach the adapter's context, slot, adm and notify
     * methods; it is also the TTBaseAd object handed back in the load callbacks.
     */
    class SigMobFullVideoAd extends TTBaseAd{
        /**
         * At most one of these two is set by a load: interstitialAd on the plain path, biddingAd
         * on the adm path.
         */
        private WindInterstitialAd interstitialAd;
        private WindBiddingInterstitialAd biddingAd;

        /**
         * Set by the load callbacks (true on success, false on load error); the code here never
         * reads it.
         */
        private boolean loaded;

        @JProtect
        public void loadAd() {
            //媒体服务器直投渠道，返回adm进行广告拉取
            if (!TextUtils.isEmpty(SigmobFullVideoAdapter.this.getAdm())) {
                String tag = TTLogUtil.getTagThirdLevelById(SigmobFullVideoAdapter.this.getAdapterRit(), SigmobFullVideoAdapter.this.getAdSlotId()) + decode(107, 167, 9073);
                Logger.d(decode(167, 181, 9379), tag);
                // The adm string is passed to the bidding ad's loadAd, so the creative comes from
                // it rather than from a slot lookup.
                loadBiddingAd(SigmobFullVideoAdapter.this.getAdm());
            }
            // 常规渠道直投，下发广告位信息
            else {
                String tag = TTLogUtil.getTagThirdLevelById(SigmobFullVideoAdapter.this.getAdapterRit(), SigmobFullVideoAdapter.this.getAdSlotId()) + decode(181, 244, 11821);
                Logger.d(decode(244, 258, 9134), tag);
                loadInterstitialAd();
            }
        }

        @JProtect
        private void showInterstitialAd(Activity activity,Map<TTAdConstant.GroMoreExtraKey, Object> extraObj) {
            try {
                if (interstitialAd != null) {
                    // The second show argument is always null, so extraObj does not reach the SDK.
                    interstitialAd.show(activity,null);
                    Logger.e(decode(52, 66, 9571), decode(66, 107, 9224));
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

        }

        @JProtect
        private void showBiddingAd(Activity activity,Map<TTAdConstant.GroMoreExtraKey, Object> extraObj) {
            try {
                if (biddingAd != null) {
                    biddingAd.show(activity,null);
                    Logger.e(decode(0, 14, 5614), decode(14, 52, 5263));
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

        }

        @JProtect
        @Override
        public void showAd(Activity activity,Map<TTAdConstant.GroMoreExtraKey, Object> extraObj) {
            // Repeats the branch test of loadAd; if getAdm() changed between load and show, the
            // other field would be used and it would still be null, so nothing shows.
            if (!TextUtils.isEmpty(SigmobFullVideoAdapter.this.getAdm())) {
                showBiddingAd(activity,extraObj);
            } else {
                // 常规渠道直投，下发广告位信息
                showInterstitialAd(activity,extraObj);
            }
        }


        @JProtect
        private ITTAdapterFullVideoAdListener getFullVideoListener() {
            // Unchecked cast; each listener callback below calls this only after its instanceof
            // check on mTTAdatperCallback passes.
            return (ITTAdapterFullVideoAdListener) mTTAdatperCallback;
        }

        @JProtect
        private void loadBiddingAd(String adm) {
            // If the context is not an Activity, no request is made and neither success nor
            // failure is reported.
            if (SigmobFullVideoAdapter.this.context instanceof Activity) {

                // The request carries the slot id and the slot's user id; the third argument is
                // null, so no extra options are sent.
                WindInterstitialAdRequest windInterstitialAdRequest = new WindInterstitialAdRequest(SigmobFullVideoAdapter.this.getAdSlotId(), SigmobFullVideoAdapter.this.mGMAdSlotFullVideo.getUserID(), null);
                biddingAd = new WindBiddingInterstitialAd((Activity) SigmobFullVideoAdapter.this.context, windInterstitialAdRequest);
                // Sets the shared listener before loadAd so no early callback is missed.
                biddingAd.setWindInterstitialAdListener(interstitialListener);
                biddingAd.loadAd(adm);

            }
        }

        @JProtect
        private void loadInterstitialAd() {
            // Same Activity rule and request shape as loadBiddingAd, but loadAd has no adm, so the
            // SDK fetches by slot id.
            if (SigmobFullVideoAdapter.this.context instanceof Activity) {
                WindInterstitialAdRequest windInterstitialAdRequest = new WindInterstitialAdRequest(SigmobFullVideoAdapter.this.getAdSlotId(), SigmobFullVideoAdapter.this.mGMAdSlotFullVideo.getUserID(), null);
                interstitialAd = new WindInterstitialAd((Activity) SigmobFullVideoAdapter.this.context, windInterstitialAdRequest);
                interstitialAd.setWindInterstitialAdListener(interstitialListener);
                interstitialAd.loadAd();
            }
        }

        @Override
        public GMAdConstant.AdIsReadyStatus isReadyStatus() {
            // Readiness is asked only of the object on the active path; a null field, as before a
            // load or after onDestroy, gives AD_IS_NOT_READY.
            if (!TextUtils.isEmpty(SigmobFullVideoAdapter.this.getAdm())) {
                if (biddingAd != null && biddingAd.isReady()) {
                    return GMAdConstant.AdIsReadyStatus.AD_IS_READY;
                }
                return GMAdConstant.AdIsReadyStatus.AD_IS_NOT_READY;
            }
            if (interstitialAd != null && interstitialAd.isReady()) {
                return GMAdConstant.AdIsReadyStatus.AD_IS_READY;
            }
            return GMAdConstant.AdIsReadyStatus.AD_IS_NOT_READY;
        }

        @Override
        public void onDestroy() {
            // The listener is detached before the reference is dropped so a late callback cannot
            // reach this destroyed object.
            if (interstitialAd != null) {
                interstitialAd.setWindInterstitialAdListener(null);
                interstitialAd = null;
            }
            if (biddingAd != null) {
                biddingAd.setWindInterstitialAdListener(null);
                biddingAd = null;
            }
        }

        @Override
        public boolean hasDestroyed() {
            // Destroyed means the field of the active path is null, so this is also true before
            // any load has created it.
            if (!TextUtils.isEmpty(SigmobFullVideoAdapter.this.getAdm())) {
                return biddingAd == null;
            }
            return interstitialAd == null;
        }

        @Override
        public boolean adnHasAdVideoCachedApi() {
            // Always true.
            return true;
        }

        /**
         * One listener instance serves both ad types, so every callback below reports on this
         * SigMobFullVideoAd whichever path loaded.
         */
        WindInterstitialAdListener interstitialListener = new WindInterstitialAdListener() {
            @JProtect
            @Override
            public void onInterstitialAdLoadError(WindAdError windAdError, String s) {
                loaded = false;
                // A null error still produces a failure, with a default AdError in place of the
                // SDK code and message.
                if (windAdError != null) {
                    SigmobFullVideoAdapter.this.notifyAdFailed(new AdError(windAdError.getErrorCode(), windAdError.getMessage()));
                }else {
                    SigmobFullVideoAdapter.this.notifyAdFailed(new AdError());

                }
            }

            @JProtect
            @Override
            public void onInterstitialAdPlayEnd(String s) {
                // Event callbacks do nothing when the adapter callback is not a full-video
                // listener.
                if (mTTAdatperCallback instanceof ITTAdapterFullVideoAdListener) {
                    getFullVideoListener().onVideoComplete();
                }
            }

            @JProtect
            @Override
            public void onInterstitialAdPlayStart(String s) {
                if (mTTAdatperCallback instanceof ITTAdapterFullVideoAdListener) {
                    getFullVideoListener().onFullVideoAdShow();
                }
            }

            @JProtect
            @Override
            public void onInterstitialAdClicked(String s) {
                if (mTTAdatperCallback instanceof ITTAdapterFullVideoAdListener) {
                    getFullVideoListener().onFullVideoAdClick();
                }
            }

            @JProtect
            @Override
            public void onInterstitialAdLoadSuccess(String s) {
                // Both success callbacks mark the ad as express before notifying.
                setExpressAd(true);
                loaded = true;
                // Load success is reported as video-cache done, while preload success below is
                // reported as ad loaded.
                SigmobFullVideoAdapter.this.notifyAdVideoCache(SigMobFullVideoAd.this,null);
            }

            @JProtect
            @Override
            public void onInterstitialAdPlayError(WindAdError windAdError, String s) {
                if (mTTAdatperCallback instanceof ITTAdapterFullVideoAdListener) {
                    getFullVideoListener().onVideoError();
                }
            }

            @JProtect
            @Override
            public void onInterstitialAdPreLoadFail(String s) {
                // Preload failure has no SDK error object, so the fixed code -99999 is sent with
                // the callback's string as the message.
                SigmobFullVideoAdapter.this.notifyAdFailed(new AdError(-99999,s));

            }

            @JProtect
            @Override
            public void onInterstitialAdClosed(String s) {
                if (mTTAdatperCallback instanceof ITTAdapterFullVideoAdListener) {
                    getFullVideoListener().onFullVideoAdClosed();
                }
            }

            @JProtect
            @Override
            public void onInterstitialAdPreLoadSuccess(String s) {
                setExpressAd(true);
                loaded = true;
                // Passes this ad object, the same one showAd and isReadyStatus later act on.
                SigmobFullVideoAdapter.this.notifyAdLoaded(SigMobFullVideoAd.this);
            }
        };

        /**
         * Inner key table; inner code calls resolve to the inner decode(), which reads this table,
         * so its slices are bounded by this table's length, and the largest end used is 258.
         */
        private static short[] encodedChars = {5562, 5562, 5539, 5515, 5514, 5511, 5519, 5530, 5511, 5505, 5504, 5565, 5546, 5541,
                5340, 5350, 5352, 5346, 5344, 5357, 5321, 5370, 5347, 5347, 5337, 5350, 5355, 5354, 5344, 5326, 5355,
                5358, 5375, 5371, 5354, 5373, 5295, 5282, 5282, 5282, 5295, 5372, 5351, 5344, 5368, 5336, 5350, 5371,
                5351, 5325, 5350, 5355, 9527, 9527, 9518, 9478, 9479, 9482, 9474, 9495, 9482, 9484, 9485, 9520, 9511,
                9512, 9307, 9313, 9327, 9317, 9319, 9322, 9294, 9341, 9316, 9316, 9310, 9313, 9324, 9325, 9319, 9289,
                9324, 9321, 9336, 9340, 9325, 9338, 9256, 9253, 9253, 9253, 9256, 9339, 9312, 9319, 9343, 9311, 9313,
                9340, 9312, 9319, 9341, 9340, 9290, 9313, 9324, 8989, 8990, 8976, 8981, 9008, 8981, 8998, 8984, 8965,
                8985, 9011, 8984, 8981, 9055, 9055, 9055, 9055, 9055, 9055, 8994, 8984, 8982, 9020, 8990, 8979, 9015,
                8964, 8989, 8989, 8999, 8984, 8981, 8980, 8990, 9008, 8981, 8976, 8961, 8965, 8980, 8963, 9055, 9055,
                9055, 8989, 8990, 8976, 8981, 9008, 8981, 9041, 8962, 8965, 8976, 8963, 8965, 9055, 9055, 9055, 9055,
                9463, 9463, 9454, 9414, 9415, 9418, 9410, 9431, 9418, 9420, 9421, 9456, 9447, 9448, 11841, 11842, 11852,
                11849, 11884, 11849, 11898, 11844, 11865, 11845, 11842, 11864, 11865, 11887, 11844, 11849, 11779, 11779,
                11779, 11779, 11779, 11779, 11902, 11844, 11850, 11872, 11842, 11855, 11883, 11864, 11841, 11841, 11899,
                11844, 11849, 11848, 11842, 11884, 11849, 11852, 11869, 11865, 11848, 11871, 11779, 11779, 11779, 11841,
                11842, 11852, 11849, 11884, 11849, 11789, 11870, 11865, 11852, 11871, 11865, 11779, 11779, 11779, 11779,
                9210, 9210, 9187, 9163, 9162, 9159, 9167, 9178, 9159, 9153, 9152, 9213, 9194, 9189};

        // XOR-decodes the slice [start, end) of encodedChars with the given key
        private static String decode(final int start, final int end, final int key) {
            // The result has end - start characters: decode(0, 14, ...) gives 14 and start equal
            // to end gives an empty string; an end beyond the table throws
            // ArrayIndexOutOfBoundsException.
            char[] chars = new char[end - start];
            // Each entry is XORed with the same key and cast to char, so only the low 16 bits of
            // the key matter.
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (encodedChars[start + index] ^ key);
            }
            return new String(chars);
        }
    }

    // XOR-decodes the slice [start, end) of encodedChars with the given key
    private static String decode(final int start, final int end, final int key) {
        // Same method as the inner one but over the outer table, reached from outer-class code
        // such as TAG, getAdNetWorkName and getSdkVersion.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }
}
