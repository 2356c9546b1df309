/*
 * Connects the Sigmob rewarded video SDK to the GM reward adapter framework. loadAd stores the
 * context and creates a new inner ad object, which chooses between a bidding load (when the
 * adapter has a non-empty adm string) and an ordinary load. Both paths share one listener that
 * turns SDK callbacks into load, cache, failure, playback and reward notifications. The same adm
 * check runs again when showing, checking readiness and reporting destroyed status, so it must
 * give the same answer it gave at load time. Tags, names and keys are built at runtime by XORing
 * slices of a static short table with a key.
 */
package com.bytedance.msdk.adapter.sigmob;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.JProtect;
import com.bytedance.msdk.adapter.ad.GMRewardBaseAdapter;
import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.adapter.util.TTLogUtil;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.TTAdConstant;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMAdConstant;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.bytedance.msdk.base.TTBaseAd;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.bidding.WindBiddingRewardedAd;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

import java.util.HashMap;
import java.util.Map;

public class SigmobRewardVideoAdapter extends GMRewardBaseAdapter {
    /**
     * Source table for the outer decode: each string is a [start, end) slice of these values XORed
     * with one key. The slices used are 0..6, 6..9 and 9..33, so inserting or removing a value
     * shifts every later slice.
     */
    private static short[] encodedTable = {22530, 22552, 22550, 22556, 22558, 22547, 20877, 20883, 20877, 23916, 23894, 23896,
            23890, 23888, 23901, 23917, 23898, 23880, 23902, 23885, 23899, 23913, 23894, 23899, 23898, 23888, 23934,
            23899, 23902, 23887, 23883, 23898, 23885};

    /**
     * Built once at class initialization from slice 9..33. Because it is public, static and not
     * final, other code can reassign it.
     */
    public static String TAG = decode(9, 33, 23871);
    /**
     * Stored by loadAd and read by both inner load paths, which only use it when it is an
     * Activity.
     */
    private Context context;
    /**
     * Replaced by a fresh inner object on each loadAd that passes the checks below.
     */
    private SigmobRewardVideo rewardVideo;


    @JProtect
    @Override
    public void loadAd(Context context, Map<String, Object> localExtra) {
        super.loadAd(context, localExtra);

        // Without a slot there is no user ID, custom data or reward value to read, so the load is
        // reported as failed and stops here.
        if (mGMAdSlotRewardVideo == null) {
            notifyLoadFailBecauseGMAdSlotIsNull();
            return;
        }

        this.context = context;
        // A null localExtra ends the load after the context is stored, and no ad object is
        // created.
        if (localExtra == null) {
            return;
        }
        // startLoad decides between the bidding and ordinary paths, based on getAdm at this
        // moment.
        rewardVideo = new SigmobRewardVideo();
        rewardVideo.startLoad();
    }


    @Override
    public String getAdNetWorkName() {
        // The network name comes from slice 0..6 of the outer table.
        return decode(0, 6, 22641);
    }

    @Override
    public String getSdkVersion() {
        // Asks the SDK for its version. If that call throws, a fixed string from slice 6..9 is
        // returned instead.
        try {
            return WindAds.getVersion();
        } catch (Exception e) {
            //ignore..
        }
        return decode(6, 9, 20925);
    }

    /**
     * Nothing is released here. The SDK objects are detached and dropped in the inner onDestroy.
     */
    @Override
    public void destroy() {

    }

    /**
     * One loaded ad. It holds at most one of its two SDK ad objects, chosen by whether getAdm is
     * empty.
     */
    class SigmobRewardVideo extends TTBaseAd {
        /**
         * Separate from the outer table: decode calls made inside this class read these values,
         * with slices 0..14, 14..54, 54..60, 60..69, 69..83, 83..126, 126..192, 192..206, 206..271
         * and 271..285.
         */
        private static short[] encodedTable = {936, 936, 945, 921, (short) 920, (short) 917, (short) 925, (short) 904, (short) 917, (short) 915, (short) 914, (short) 943, (short) 952, (short) 951, (short) 9544, (short) 9586, (short) 9596, (short) 9590, (short) 9588, (short) 9593, (short) 9545, (short) 9598, (short) 9580, (short) 9594, (short) 9577, (short) 9599, (short) 9549, (short) 9586, (short) 9599, (short) 9598, (short) 9588, (short) 9562, (short) 9599, (short) 9594, (short) 9579, (short) 9583, (short) 9598, (short) 9577, (short) 9531, (short) 9526, (short) 9526, (short) 9526, (short) 9531, (short) 9576, (short) 9587, (short) 9588, (short) 9580, (short) 9548, (short) 9586, (short) 9583, (short) 9587, (short) 9561, (short) 9586, (short) 9599, (short) 460, (short) 470, (short) 472, (short) 466, (short) 464, (short) 477, (short) 4294, (short) 4315, (short) 4311, (short) 4305, (short) 4290, (short) 4327, (short) 4290, (short) 4311, (short) 4290, (short) 7184, (short) 7184, (short) 7177, (short) 7201, (short) 7200, (short) 7213, (short) 7205, (short) 7216, (short) 7213, (short) 7211, (short) 7210, (short) 7191, (short) 7168, (short) 7183, (short) 6693, (short) 6687, (short) 6673, (short) 6683, (short) 6681, (short) 6676, (short) 6692, (short) 6675, (short) 6657, (short) 6679, (short) 6660, (short) 6674, (short) 6688, (short) 6687, (short) 6674, (short) 6675, (short) 6681, (short) 6711, (short) 6674, (short) 6679, (short) 6662, (short) 6658, (short) 6675, (short) 6660, (short) 6742, (short) 6747, (short) 6747, (short) 6747, (short) 6742, (short) 6661, (short) 6686, (short) 6681, (short) 6657, (short) 6689, (short) 6687, (short) 6658, (short) 6686, (short) 6681, (short) 6659, (short) 6658, (short) 6708, (short) 6687, (short) 6674, (short) 40, (short) 43, (short) 37, (short) 32, (short) 5, (short) 32, (short) 19, (short) 45, (short) 48, (short) 44, (short) 6, (short) 45, (short) 32, (short) 106, (short) 106, (short) 106, (short) 106, (short) 106, (short) 106, (short) 23, (short) 45, (short) 35, (short) 41, (short) 43, (short) 38, (short) 22, (short) 33, (short) 51, (short) 37, (short) 54, (short) 32, (short) 18, (short) 45, (short) 32, (short) 33, (short) 43, (short) 5, (short) 32, (short) 37, (short) 52, (short) 48, (short) 33, (short) 54, (short) 106, (short) 106, (short) 106, (short) 40, (short) 43, (short) 37, (short) 32, (short) 5, (short) 32, (short) 100, (short) 55, (short) 48, (short) 37, (short) 54, (short) 48, (short) 106, (short) 106, (short) 106, (short) 106, (short) 37, (short) 32, (short) 41, (short) 126, (short) 6712, (short) 6712, (short) 6689, (short) 6665, (short) 6664, (short) 6661, (short) 6669, (short) 6680, (short) 6661, (short) 6659, (short) 6658, (short) 6719, (short) 6696, (short) 6695, (short) 8737, (short) 8738, (short) 8748, (short) 8745, (short) 8716, (short) 8745, (short) 8730, (short) 8740, (short) 8761, (short) 8741, (short) 8738, (short) 8760, (short) 8761, (short) 8719, (short) 8740, (short) 8745, (short) 8803, (short) 8803, (short) 8803, (short) 8803, (short) 8803, (short) 8803, (short) 8734, (short) 8740, (short) 8746, (short) 8736, (short) 8738, (short) 8751, (short) 8735, (short) 8744, (short) 8762, (short) 8748, (short) 8767, (short) 8745, (short) 8731, (short) 8740, (short) 8745, (short) 8744, (short) 8738, (short) 8716, (short) 8745, (short) 8748, (short) 8765, (short) 8761, (short) 8744, (short) 8767, (short) 8803, (short) 8803, (short) 8803, (short) 8737, (short) 8738, (short) 8748, (short) 8745, (short) 8716, (short) 8745, (short) 8813, (short) 8766, (short) 8761, (short) 8748, (short) 8767, (short) 8761, (short) 8803, (short) 8803, (short) 8803, (short) 8803, (short) 6491, (short) 6491, (short) 6466, (short) 6506, (short) 6507, (short) 6502, (short) 6510, (short) 6523, (short) 6502, (short) 6496, (short) 6497, (short) 6492, (short) 6475, (short) 6468};
        private WindRewardedVideoAd rewardedVideoAd;
        private WindBiddingRewardedAd biddingRewardedAd;
        /**
         * Set to true by either success callback and to false by either failure callback.
         */
        private boolean preloaded;

        @JProtect
        private void startLoad() {
            // A non-empty adm logs the adm under a third-level tag and hands it to the SDK as a
            // bidding load. A null or empty adm logs a fixed message and starts an ordinary load.
            if (!TextUtils.isEmpty(SigmobRewardVideoAdapter.this.getAdm())) {
                String sb = TTLogUtil.getTagThirdLevelById(SigmobRewardVideoAdapter.this.getAdapterRit(), SigmobRewardVideoAdapter.this.getAdSlotId()) + decode(126, 192, 68) + SigmobRewardVideoAdapter.this.getAdm();
                Logger.d(decode(192, 206, 6764), sb);
                loadBiddingAd(SigmobRewardVideoAdapter.this.getAdm());

            } else {
                String sb = TTLogUtil.getTagThirdLevelById(SigmobRewardVideoAdapter.this.getAdapterRit(), SigmobRewardVideoAdapter.this.getAdSlotId()) + decode(206, 271, 8781);
                Logger.d(decode(271, 285, 6415), sb);
                loadRewardedAd();
            }

        }

        @JProtect
        private void loadBiddingAd(String adm) {
            // Both load paths need an Activity. With any other context no SDK object is created
            // and no callback follows, so isReadyStatus reports not ready and hasDestroyed reports
            // true.
            if (SigmobRewardVideoAdapter.this.context instanceof Activity) {
                // The request carries the slot ID, the user ID from the slot, and extras copied
                // from the slot's custom data.
                WindRewardAdRequest rewardAdRequest = new WindRewardAdRequest(SigmobRewardVideoAdapter.this.getAdSlotId(), SigmobRewardVideoAdapter.this.mGMAdSlotRewardVideo.getUserID(), buildRequestExtras());
                biddingRewardedAd = new WindBiddingRewardedAd((Activity) SigmobRewardVideoAdapter.this.context, rewardAdRequest);
                // The listener is attached before loadAd, so callbacks fired during the load reach
                // it.
                biddingRewardedAd.setWindRewardedVideoAdListener(adListener);
                biddingRewardedAd.loadAd(adm);
            }
        }

        @JProtect
        private void loadRewardedAd() {
            // Mirrors the bidding path, but without an adm string and storing the object in
            // rewardedVideoAd.
            if (SigmobRewardVideoAdapter.this.context instanceof Activity) {
                WindRewardAdRequest rewardAdRequest = new WindRewardAdRequest(SigmobRewardVideoAdapter.this.getAdSlotId(), SigmobRewardVideoAdapter.this.mGMAdSlotRewardVideo.getUserID(), buildRequestExtras());
                rewardedVideoAd = new WindRewardedVideoAd((Activity) SigmobRewardVideoAdapter.this.context, rewardAdRequest);
                rewardedVideoAd.setWindRewardedVideoAdListener(adListener);
                rewardedVideoAd.loadAd();
            }
        }


        /**
         * Shared by both SDK ad objects. Preload success is reported as loaded, full load success
         * as video cached, and either failure as failed, so the framework sees loaded and cached
         * as separate events.
         */
        WindRewardedVideoAdListener adListener = new WindRewardedVideoAdListener() {
            @JProtect
            @Override
            public void onVideoAdPreLoadSuccess(String s) {
                // Both success callbacks mark the ad as express before notifying.
                setExpressAd(true);
                preloaded = true;
                outerAdapter().notifyAdLoaded(SigmobRewardVideo.this);
            }

            @JProtect
            @Override
            public void onVideoAdLoadSuccess(String placementId) {
                setExpressAd(true);
                preloaded = true;
                outerAdapter().notifyAdVideoCache(SigmobRewardVideo.this, null);
            }

            @JProtect
            @Override
            public void onVideoAdPreLoadFail(String s) {
                // Only a message string is available here, so it becomes the AdError's message.
                preloaded = false;
                SigmobRewardVideoAdapter.this.notifyAdFailed(new AdError(s));
            }

            @JProtect
            @Override
            public void onVideoAdLoadError(WindAdError error, String s) {
                preloaded = false;
                // A null SDK error still produces a failure notification, using a default AdError.
                if (error != null) {
                    SigmobRewardVideoAdapter.this.notifyAdFailed(new AdError(error.getErrorCode(), error.getMessage()));
                } else {
                    SigmobRewardVideoAdapter.this.notifyAdFailed(new AdError());
                }
            }

            @JProtect
            @Override
            public void onVideoAdPlayStart(String s) {
                // Each playback event is forwarded only when the callback is a
                // GMRewardedAdListener. Otherwise it is dropped, and this check also keeps the
                // cast in getRewardListener from throwing.
                if (mTTAdatperCallback instanceof GMRewardedAdListener) {
                    getRewardListener().onRewardedAdShow();
                }
            }

            @JProtect
            @Override
            public void onVideoAdClicked(String s) {
                if (mTTAdatperCallback instanceof GMRewardedAdListener) {
                    getRewardListener().onRewardClick();
                }
            }

            @JProtect
            @Override
            public void onVideoAdPlayEnd(String s) {
                if (mTTAdatperCallback instanceof GMRewardedAdListener) {
                    getRewardListener().onVideoComplete();
                }
            }

            @JProtect
            @Override
            public void onVideoAdPlayError(WindAdError error, String s) {
                if (mTTAdatperCallback instanceof GMRewardedAdListener) {
                    getRewardListener().onVideoError();
                }
            }

            @JProtect
            @Override
            public void onVideoAdClosed(WindRewardInfo windRewardInfo, String s) {
                // The close is always forwarded first. A reward verification follows only when the
                // SDK reports the reward info as complete.
                if (mTTAdatperCallback instanceof GMRewardedAdListener) {
                    getRewardListener().onRewardedAdClosed();
                    if (windRewardInfo != null && windRewardInfo.isComplete()) {
                        // Verification is always true. The name and amount come from the slot, and
                        // there is no custom data.
                        getRewardListener().onRewardVerify(new RewardItem() {
                            @Override
                            public boolean rewardVerify() {
                                return true;
                            }

                            @Override
                            public String getRewardName() {
                                if (rewardedVideoAd == null) {
                                    return "";
                                }
                                return SigmobRewardVideoAdapter.this.mGMAdSlotRewardVideo.getRewardName();
                            }

                            @Override
                            public float getAmount() {
                                GMAdSlotRewardVideo rewardVideo = SigmobRewardVideoAdapter.this.mGMAdSlotRewardVideo;
                                // A missing slot gives an amount of 0.
                                if (rewardVideo == null) {
                                    return 0;
                                }
                                return rewardVideo.getRewardAmount();
                            }

                            @Override
                            public Map<String, Object> getCustomData() {
                                return null;
                            }
                        });
                    }

                }
            }
        };

        @JProtect
        @Override
        public void showAd(Activity activity, Map<TTAdConstant.GroMoreExtraKey, Object> extra) {
            // Must follow the same adm test that startLoad used, because only the matching field
            // was set during load.
            if (!TextUtils.isEmpty(SigmobRewardVideoAdapter.this.getAdm())) {
                showBiddingAd(activity, extra);
            } else {
                showRewardedAd(activity, extra);
            }

        }

        @JProtect
        private void showRewardedAd(Activity activity, Map<TTAdConstant.GroMoreExtraKey, Object> extra) {
            try {
                // Does nothing when the ad object is null: never loaded, loaded with a
                // non-Activity context, or already destroyed. The extra map is not passed to the
                // SDK.
                if (rewardedVideoAd != null) {
                    rewardedVideoAd.show(activity, null);
                    // Logs fixed decoded text after show returns. An IllegalArgumentException from
                    // show skips this log, and the exception is only printed, with no callback.
                    Logger.e(decode(69, 83, 7236), decode(83, 126, 6774));
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        @JProtect
        private void showBiddingAd(Activity activity, Map<TTAdConstant.GroMoreExtraKey, Object> extra) {
            try {
                // Same pattern as showRewardedAd, but for the bidding object and its own log
                // slices.
                if (biddingRewardedAd != null) {
                    biddingRewardedAd.show(activity, null);
                    Logger.e(decode(0, 14, 1020), decode(14, 54, 9499));

                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        @JProtect
        private GMRewardedAdListener getRewardListener() {
            // Unchecked cast; every caller checks the callback's type first.
            return (GMRewardedAdListener) mTTAdatperCallback;
        }


        @Override
        public GMAdConstant.AdIsReadyStatus isReadyStatus() {
            // Readiness is read from the object of the current adm path. A null object or an SDK
            // not-ready result both give AD_IS_NOT_READY.
            if (!TextUtils.isEmpty(SigmobRewardVideoAdapter.this.getAdm())) {
                if (biddingRewardedAd != null && biddingRewardedAd.isReady()) {
                    return GMAdConstant.AdIsReadyStatus.AD_IS_READY;
                }
                return GMAdConstant.AdIsReadyStatus.AD_IS_NOT_READY;
            }
            if (rewardedVideoAd != null && rewardedVideoAd.isReady()) {
                return GMAdConstant.AdIsReadyStatus.AD_IS_READY;
            }

            return GMAdConstant.AdIsReadyStatus.AD_IS_NOT_READY;
        }

        @Override
        public void onDestroy() {
            // The listener is detached before the reference is dropped, so late SDK callbacks no
            // longer reach this ad. Afterwards hasDestroyed reports true.
            if (rewardedVideoAd != null) {
                rewardedVideoAd.setWindRewardedVideoAdListener(null);
                rewardedVideoAd = null;
            }
            if (biddingRewardedAd != null) {
                biddingRewardedAd.setWindRewardedVideoAdListener(null);
                biddingRewardedAd = null;
            }
        }

        /**
         * Copies at most one entry from the slot's custom data into the request extras, under a
         * different key. Both keys are decoded from the inner table. A missing map or missing
         * value leaves the result empty.
         */
        private Map<String, Object> buildRequestExtras() {
            Map<String, Object> map = new HashMap<>();
            // Assumes a non-null slot; loadAd returns before creating this object when the slot is
            // null.
            Map<String, String> extra = SigmobRewardVideoAdapter.this.mGMAdSlotRewardVideo.getCustomData();
            if (extra != null) {
                String value = extra.get(decode(54, 60, 447));
                if (value != null)
                    map.put(decode(60, 69, 4259), value);
            }
            return map;
        }

        @Override
        public boolean adnHasAdVideoCachedApi() {
            return true;
        }


        /**
         * Builds a string of length end minus start, where char i is encodedTable[start + i] XOR
         * key. For example, a table value of 5 with a key of 3 gives char 6. An end below start
         * throws NegativeArraySizeException, and an end past the table throws
         * ArrayIndexOutOfBoundsException.
         */
        private static String decode(int start, int end, int key) {
            char[] str = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                str[i] = (char) (encodedTable[start + i] ^ key);
            }
            return new String(str);
        }

        @Override
        public boolean hasDestroyed() {
            // Checks the field for the current adm path. It is true when that field is null,
            // whether because onDestroy ran or because no load ever created it.
            if (TextUtils.isEmpty(SigmobRewardVideoAdapter.this.getAdm())) {
                return rewardedVideoAd != null ? false : true;
            } else {
                return biddingRewardedAd != null ? false : true;
            }
        }

        /**
         * Lets the anonymous listener reach the outer adapter's notify methods with this ad as the
         * argument.
         */
        final SigmobRewardVideoAdapter outerAdapter() {
            return SigmobRewardVideoAdapter.this;
        }
    }

    /**
     * Same XOR decoding as the inner decode, but reading the outer table, so slice bounds refer to
     * that table.
     */
    private static String decode(int start, int end, int key) {
        char[] str = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            str[i] = (char) (encodedTable[start + i] ^ key);
        }
        return new String(str);
    }

}
