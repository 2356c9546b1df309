/*
 * Adapts a third-party splash ad to the mediation base adapter. loadAd stores the context, checks
 * the slot, reads an optional timeout from the extras map, then creates an inner ad object that
 * builds a request and loads the ad without showing it. The inner object's listener reports load
 * success or failure to the adapter, and reports show, close and click through the adapter
 * callback only when that callback is a splash listener. Display happens later through
 * showSplashAd, and a null network ad marks the inner object as not ready and destroyed.
 */
package com.bytedance.msdk.adapter.sigmob;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.bytedance.JProtect;
import com.bytedance.msdk.adapter.ad.GMSplashBaseAdapter;
import com.bytedance.msdk.adapter.listener.ITTAdapterSplashAdListener;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMAdConstant;
import com.bytedance.msdk.base.TTBaseAd;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

import java.util.Map;

public class SigmobSplashAdapter extends GMSplashBaseAdapter {
    /**
     * Default of 3000 ms, kept when the extras lack the key; getFetchDelay converts it to whole
     * seconds.
     */
    private int timeoutMillis = 3000;
    private Context context;
    private SigmobSplashAd splashAd;

    @JProtect
    @Override
    public void loadAd(final Context context, Map<String, Object> extraObject) {
        super.loadAd(context, extraObject);
        this.context = context;
        // A null slot triggers a failure notification and returns before any request is built.
        if (mGMAdSlotSplash == null) {
            notifyLoadFailBecauseGMAdSlotIsNull();
            return;
        }
        // With null extras this returns without making a request or firing any callback.
        if (extraObject == null) {
            return;
        }
        // The stored value is cast to int, so it must be an Integer; any other type throws
        // ClassCastException and a null value throws NullPointerException on unboxing.
        timeoutMillis = extraObject.containsKey(decodeString(9, 24, 8460)) ? (int) extraObject.get(decodeString(24, 39, 16381)) : timeoutMillis;
        // Each load creates a new inner ad, replacing any earlier one.
        splashAd = new SigmobSplashAd();
        splashAd.requestSplashAd();
    }

    /**
     * Integer division truncates, so 3000 gives 3 and 2500 gives 2, while anything below 1000,
     * including zero or negative values, gives 1, so the delay is never below one second.
     */
    private int getFetchDelay() {
        if (timeoutMillis < 1000) {
            return 1;
        } else {
            return timeoutMillis / 1000;
        }
    }

    @Override
    public void destroy() {
    }

    @Override
    public String getSdkVersion() {
        // If reading the version throws, a fixed string decoded from the table is returned
        // instead.
        try {
            return WindAds.getVersion();
        } catch (Exception e) {
            return decodeString(6, 9, 30745);
        }
    }

    @Override
    public String getAdNetWorkName() {
        return decodeString(0, 6, 32039);
    }

    class SigmobSplashAd extends TTBaseAd {
        WindSplashAD windSplashAd;

        @Override
        @JProtect
        public void showSplashAd(ViewGroup container) {
            // Does nothing if the ad was never loaded, has been destroyed, or no container is
            // given.
            if (windSplashAd == null || container == null) {
                return;
            }
            // The container is emptied first so the ad is its only child.
            container.removeAllViews();
            windSplashAd.showAd(container);
        }

        @JProtect
        void requestSplashAd() {
            // Only an Activity context produces a request; any other context loads nothing and
            // fires no callback.
            if (SigmobSplashAdapter.this.context instanceof Activity) {
                WindSplashAdRequest request = new WindSplashAdRequest(SigmobSplashAdapter.this.getAdSlotId(), SigmobSplashAdapter.this.mGMAdSlotSplash.getUserID(), null);
                request.setFetchDelay(SigmobSplashAdapter.this.getFetchDelay());
                windSplashAd = new WindSplashAD((Activity) SigmobSplashAdapter.this.context, request, splashListener);

                // This loads without displaying; display waits for showSplashAd.
                windSplashAd.loadAdOnly();
            }
        }

        /**
         * Decode calls inside this listener resolve to its own decodeString and table, which
         * shadow the outer static ones.
         */
        WindSplashADListener splashListener = new WindSplashADListener() {
            // The listener decodes its strings from its own table.
            private final short[] encodedChars = {-12771, -12771, -12796, -12756, -12755, -12768, -12760, -12739, -12768, -12762,
                    -12761, -12774, -12787, -12798, -7677, -7655, -7657, -7651, -7649, -7662, -7633, -7677, -7680,
                    -7652, -7663, -7677, -7656, -7633, -7649, -7650, -7645, -7680, -7652, -7663, -7677, -7656, -7631,
                    -7660, -7629, -7652, -7655, -7661, -7653, -7659, -7660, 10339, 10339, 10362, 10322, 10323, 10334,
                    10326, 10307, 10334, 10328, 10329, 10340, 10355, 10364, 10701, 10711, 10713, 10707, 10705, 10716,
                    10721, 10701, 10702, 10706, 10719, 10701, 10710, 10721, 10705, 10704, 10733, 10702, 10706, 10719,
                    10701, 10710, 10751, 10714, 10733, 10699, 10717, 10717, 10715, 10701, 10701, 10738, 10705, 10719,
                    10714, -2485, -2485, -2478, -2438, -2437, -2442, -2434, -2453, -2442, -2448, -2447, -2484, -2469,
                    -2476, -4007, -4029, -4019, -4025, -4027, -4024, -3979, -4007, -4006, -4026, -4021, -4007, -4030,
                    -3979, -4027, -4028, -3975, -4006, -4026, -4021, -4007, -4030, -3989, -4018, -3975, -4001, -4023,
                    -4023, -4017, -4007, -4007, -3974, -4008, -4017, -4007, -4017, -4028, -4002, -10167, -10167, -10160,
                    -10120, -10119, -10124, -10116, -10135, -10124, -10126, -10125, -10162, -10151, -10154, -14406,
                    -14432, -14418, -14428, -14426, -14421, -14442, -14406, -14407, -14427, -14424, -14406, -14431,
                    -14442, -14426, -14425, -14438, -14407, -14427, -14424, -14406, -14431, -14454, -14427, -14426,
                    -14406, -14420, -14419};

            @Override
            @JProtect
            public void onSplashAdSuccessLoad() {
                Log.e(decodeString(45, 59, 10295), decodeString(59, 94, 10686));
                getAdapter().notifyAdLoaded(SigmobSplashAd.this);
            }

            @Override
            @JProtect
            public void onSplashAdFailToLoad(WindAdError windAdError, String s) {
                // A null error still produces a failure notification, using a default AdError.
                if (windAdError == null) {
                    SigmobSplashAdapter.this.notifyAdFailed(new AdError());
                } else {
                    SigmobSplashAdapter.this.notifyAdFailed(new AdError(windAdError.getErrorCode(), windAdError.getMessage()));
                }
            }

            @Override
            @JProtect
            public void onSplashAdSuccessPresent() {
                Log.e(decodeString(94, 108, -2529), decodeString(108, 146, -4054));
                // The instanceof check guards the cast in getAdListener, so a callback of another
                // type is ignored rather than throwing ClassCastException.
                if (mTTAdatperCallback instanceof ITTAdapterSplashAdListener) {
                    getAdListener().onAdShow();
                }
            }

            @Override
            @JProtect
            public void onSplashClosed() {
                Log.e(decodeString(146, 160, -10211), decodeString(160, 188, -14391));
                if (mTTAdatperCallback instanceof ITTAdapterSplashAdListener) {
                    getAdListener().onAdDismiss();
                }
            }

            @Override
            @JProtect
            public void onSplashAdClicked() {
                Log.e(decodeString(0, 14, -12727), decodeString(14, 45, -7568));
                if (mTTAdatperCallback instanceof ITTAdapterSplashAdListener) {
                    getAdListener().onAdClicked();
                }
            }

            // Builds endIndex minus startIndex chars over the half-open range, each being the
            // table entry XOR key truncated to char; startIndex must not exceed endIndex, and
            // endIndex must stay within the table.
            private String decodeString(int startIndex, int endIndex, int key) {
                final char[] chars = new char[endIndex - startIndex];
                for (int i = 0; i < (endIndex - startIndex); i++) {
                    chars[i] = (char) (encodedChars[startIndex + i] ^ key);
                }
                return new String(chars);
            }
        };

        @Override
        public GMAdConstant.AdIsReadyStatus isReadyStatus() {
            // Ready only when a network ad exists and reports itself ready.
            if (windSplashAd != null && windSplashAd.isReady()) {
                return GMAdConstant.AdIsReadyStatus.AD_IS_READY;
            } else {
                return GMAdConstant.AdIsReadyStatus.AD_IS_NOT_READY;
            }
        }

        @Override
        public void onDestroy() {
            // Dropping the reference makes hasDestroyed return true and turns showSplashAd into a
            // no-op.
            windSplashAd = null;
        }

        @Override
        public boolean hasDestroyed() {
            return windSplashAd == null;
        }

        private ITTAdapterSplashAdListener getAdListener() {
            return (ITTAdapterSplashAdListener) mTTAdatperCallback;
        }

        /**
         * Gives the listener access to the outer adapter's notifyAdLoaded.
         */
        final SigmobSplashAdapter getAdapter() {
            return SigmobSplashAdapter.this;
        }
    }
    /**
     * Uses the same XOR scheme as the listener's version, but reads the outer static table; a
     * static field initialized after this method is already set once the class has loaded.
     */
    private static String decodeString(int startIndex, int endIndex, int key) {
        final char[] chars = new char[endIndex - startIndex];
        for (int i = 0; i < (endIndex - startIndex); i++) {
            chars[i] = (char) (encodedChars[startIndex + i] ^ key);
        }
        return new String(chars);
    }
    /**
     * The callers above use the 39 entries in ranges 0–6, 6–9, 9–24 and 24–39.
     */
    private static short[] encodedChars = new short[] {32084, 32078, 32064, 32074, 32072, 32069, 30761, 30775, 30761, 8557, 8552, 8531, 8544, 8547, 8557, 8552, 8531, 8568, 8549, 8545, 8553, 8547, 8569, 8568, 16284, 16281, 16290, 16273, 16274, 16284, 16281, 16290, 16265, 16276, 16272, 16280, 16274, 16264, 16265, };
}
