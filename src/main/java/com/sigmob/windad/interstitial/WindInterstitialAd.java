/*
 * Manages one interstitial ad placement. The constructor stores the placement id, the request and
 * the shared main handler. loadAd creates or reuses a WindAdRequestController, and that controller
 * reports back through the three controller listener interfaces this class implements. show hands
 * an activity and options to the current controller. Most load and play callbacks are re-posted to
 * the handler and passed on to the app's WindInterstitialAdListener. adOutStatus and
 * pendingController let a load that starts during playback replace the current controller once the
 * ad closes.
 */
package com.sigmob.windad.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.sdk.common.models.AdStatus;
import com.sigmob.sdk.common.mta.PointEntityWindError;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdLifecycleManager;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.base.WindAdRequestController;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;

import java.util.HashMap;

public class WindInterstitialAd implements WindAdRequestController.WindAdInitListener,
        WindAdRequestController.WindAdRequestLoadLister, WindAdRequestController.WindAdRequestShowLister {
    /**
     * Each decode call reads the slice from start up to end, with its own key, so the start and
     * end pairs at the call sites must stay inside this table. Inserting or removing entries
     * shifts every later slice.
     */
    private static short[] stringTable = {1897, 1918, 1918, 1891, 1918, 4181, 4182, 4184, 4189, 4121, 4216, 4189, 4121, 4188,
            4171, 4171, 4182, 4171, -7139, -7144, -7139, -7156, -7160, -7143, -7154, -7112, -7147, -7144, -7115, -7150,
            -7147, -7160, -7110, -7139, -7147, -7152, -7125, -7147, -7160, -7148, -7121, -7160, -7154, -7139, -7160,
            -7143, -7141, -7163, -7084, -7083, -7076, -7137, -7139, -7152, -7152, -7143, -7144, -7076, -7157, -7147,
            -7160, -7148, -7098, -7076, -7153, -7160, -7154, -7139, -7160, -7143, -7141, -7163, -7076, -7103, -7076,
            -7129, -10091, -10012, -10008, -10067, -10054, -10054, -10073, -10054, -10008, -9995, -10008, -10093, -7031,
            16910, 16907, 16910, 16927, 16923, 16906, 16925, 16939, 16902, 16907, 16934, 16897, 16902, 16923, 16956,
            16922, 16908, 16908, 16906, 16924, 16924, 16952, 16902, 16923, 16903, 16956, 16923, 16925, 16910, 16923,
            16906, 16904, 16918, 16967, 16966, 16975, 16908, 16910, 16899, 16899, 16906, 16907, 16975, 16920, 16902,
            16923, 16903, 16981, 16975, 16924, 16923, 16925, 16910, 16923, 16906, 16904, 16918, 16975, 16978, 16975,
            16948, 20726, 13271, 13268, 13274, 13279, 13211, 13306, 13279, 13211, 13278, 13257, 13257, 13268, 13257,
            9219, 9236, 9236, 9225, 9236, -9575, -9573, -9588, -9583, -9586, -9583, -9588, -9599, -9512, -9573, -9575,
            -9578, -9505, -9588, -9512, -9583, -9589, -9512, -9578, -9587, -9580, -9580, -12266, -12287, -12287, -12260,
            -12287, -10527, -10525, -10508, -10519, -10506, -10519, -10508, -10503, -10592, -10525, -10527, -10514,
            -10585, -10508, -10592, -10519, -10509, -10592, -10514, -10507, -10516, -10516, -13994, -13996, -13989,
            -14062, -14015, -14059, -13997, -13988, -13989, -13999, -14059, -14059, -13994, -13990, -13989, -14015,
            -14009, -13990, -13991, -13991, -14000, -14009, -14059, -13990, -13993, -13985, -14000, -13994, -14015,
            -1893, -1908, -1908, -1903, -1908, -13860, -13858, -13871, -13928, -13877, -13921, -13863, -13866, -13871,
            -13861, -13921, -13921, -13860, -13872, -13871, -13877, -13875, -13872, -13869, -13869, -13862, -13875,
            -13921, -13872, -13859, -13867, -13862, -13860, -13877, -169, -192, -192, -163, -192, -15418, -15395,
            -15398, -15422, -15467, -15372, -15407, -15467, -15408, -15417, -15417, -15398, -15417};

    /**
     * Both arguments may be null. A null activity leaves the shared activity unchanged. A null
     * request, or an empty placement id, leaves placementId at its empty default, and error
     * reports then carry that value. The request is stored whatever its value and is used later by
     * loadAd.
     */
    public WindInterstitialAd(Activity parentActivity, WindInterstitialAdRequest interstitalRequest) {
        if (parentActivity != null) {
            WindAds.sharedAds().setActivity(parentActivity);
        }
        if (interstitalRequest != null && !TextUtils.isEmpty(interstitalRequest.getPlacementId())) {
            this.placementId = interstitalRequest.getPlacementId();
        }
        this.adRequest = interstitalRequest;
        // Every listener callback below is posted to this handler instead of being called on the
        // controller's thread.
        handler = WindAds.sharedAds().getHandler();

    }

    /**
     * Returns whatever startLoad returns, or false if startLoad throws. startLoad already catches
     * its own failures, so this catch only handles what escapes it, and it reports using the
     * stored placementId.
     */
    public boolean loadAd() {
        boolean success = false;
        try {
            success = startLoad(this.adRequest);
        } catch (Throwable e) {
            SigmobLog.e(decode(151, 164, 13243), e);

            PointEntityWindError pe = PointEntityWindError.WindError(decode(164, 169, 9318), WindAdError.ERROR_SIGMOB_REQUEST.getErrorCode(), e.getMessage());
            // Every error point in this class carries ad type 4 and the stored placement id.
            pe.setAdtype(String.valueOf(4));
            pe.setPlacement_id(placementId);
            pe.commit();

            // The failure reaches the listener through a handler post. When loadAd runs on the
            // handler's own thread, the callback therefore fires after loadAd has returned.
            onVideoAdLoadFail(WindAdError.ERROR_SIGMOB_REQUEST, placementId);
        }
        return success;
    }

    /**
     * Returns false for three cases: a null activity, an ad already playing, or no controller yet.
     * In every other case it returns true, even when showAd throws, because the catch only commits
     * an error point and logs.
     */
    public boolean show(Activity activity, final HashMap<String, String> options) {
        try {
            if (activity == null) {
                SigmobLog.e(decode(169, 191, -9480));

                PointEntityWindError pe = PointEntityWindError.WindError(decode(191, 196, -12173), WindAdError.ERROR_SIGMOB_AD_PLAY.getErrorCode(), decode(196, 218, -10624));
                pe.setAdtype(String.valueOf(4));
                pe.setPlacement_id(placementId);
                pe.commit();

                onVideoAdPlayError(WindAdError.ERROR_SIGMOB_AD_PLAY, placementId);
                return false;
            }
            // The new activity becomes the shared activity before any lifecycle setup or showing
            // happens.
            WindAds.sharedAds().setActivity(activity);
            // The lifecycle manager is set up lazily, using the application of the first activity
            // shown while no instance exists.
            if (WindAdLifecycleManager.getInstance() == null) {
                WindAdLifecycleManager.initialize(activity.getApplication());
            }

            // Blocks a second show during playback. The status becomes playing in
            // onVideoAdPlayStart and becomes close in onVideoAdClosed.
            if (adOutStatus == AdStatus.AdStatusPlaying) {
                onVideoAdPlayError(WindAdError.ERROR_AD_LOAD_FAIL_PLAYING, placementId);
                return false;
            }
            // The controller is only assigned in startLoad or by the swap on close, so it is null
            // until loadAd has run. This path reports through onInterstitialAdPlayError, while the
            // null-activity path uses onVideoAdPlayError. Both reach the same listener method, and
            // only the log prefix differs.
            if (controller == null) {
                SigmobLog.e(decode(218, 247, -14027));
                PointEntityWindError pe = PointEntityWindError.WindError(decode(247, 252, -1794), WindAdError.ERROR_SIGMOB_NOT_READY.getErrorCode(), decode(252, 281, -13889));
                pe.setAdtype(String.valueOf(4));
                pe.setPlacement_id(placementId);
                pe.commit();

                onInterstitialAdPlayError(WindAdError.ERROR_SIGMOB_NOT_READY, placementId);
                return false;
            }

            // show does not call isReady before this line.
            controller.showAd(activity, options);
        } catch (Throwable e) {

            PointEntityWindError pe = PointEntityWindError.WindError(decode(281, 286, -206), WindAdError.ERROR_SIGMOB_REQUEST.getErrorCode(), e.getMessage());
            pe.setAdtype(String.valueOf(4));
            pe.setPlacement_id(placementId);
            pe.commit();

            SigmobLog.e(decode(286, 299, -15435), e);

        }

        return true;
    }


    /**
     * Returns false before the first load. It reflects only the current controller, so a load
     * still waiting in pendingController during playback does not count.
     */
    public boolean isReady() {
        return controller != null && controller.isReady();
    }

    /**
     * Chooses which controller to load. The first call creates the controller. Later calls reuse
     * it, unless an ad is playing, in which case they load into a new pendingController. For
     * example, the sequence load, then show (status becomes playing), then load gives the third
     * call a pending controller. On close that pending controller replaces the old one, which is
     * destroyed.
     */
    private boolean startLoad(WindInterstitialAdRequest intersititalAdRequest) {

        WindAdRequestController loadController = null;
        try {
            if (this.controller == null) {
                // This object is passed three times, as the init, load and show listener, so every
                // controller event comes back to the callbacks below.
                this.controller = new WindAdRequestController(intersititalAdRequest, this, this, this);
                loadController = this.controller;
            } else {

                // While an ad is playing, load into a separate controller that replaces the current one on close
                if (adOutStatus == AdStatus.AdStatusPlaying) {
                    pendingController = new WindAdRequestController(intersititalAdRequest, this, this, this);
                    loadController = pendingController;
                } else {
                    loadController = this.controller;
                }
            }

            // Returns true as soon as the load has started. Success or failure arrives later
            // through onVideoAdLoadSuccess or onVideoAdLoadFail.
            loadController.loadAd(intersititalAdRequest);
        } catch (Throwable e) {
            PointEntityWindError pe = PointEntityWindError.WindError(decode(0, 5, 1804), WindAdError.ERROR_SIGMOB_REQUEST.getErrorCode(), e.getMessage());
            pe.setAdtype(String.valueOf(4));
            pe.setPlacement_id(placementId);
            pe.commit();

            SigmobLog.e(decode(5, 18, 4153), e);
            // This path reports the request's own placement id rather than the stored field. The
            // two differ when the request's id was empty at construction.
            onVideoAdLoadFail(WindAdError.ERROR_SIGMOB_REQUEST, intersititalAdRequest.getPlacementId());
            return false;
        }
        return true;
    }


    /**
     * Destroys only the current controller and leaves pendingController as it is. Clearing the
     * listener also silences runnables that were already posted, because each one checks the
     * listener when it runs.
     */
    public void destroy() {

        if (controller != null) {
            controller.destroy();
        }

        if (listener != null) {
            this.listener = null;
        }
    }

    /**
     * Replaces any earlier listener. Posted runnables read this field when they run, not when they
     * are posted, so a listener set late still receives callbacks that were already queued.
     */
    public void setWindInterstitialAdListener(WindInterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onVideoAdLoadSuccess(final String placementId) {
        // Posts the event to the handler. The null check inside the runnable drops the event if no
        // listener is set by the time it runs.
        this.handler.post(new Runnable() {
            private static short[] stringTable = {-23884, -23883, -23923, -23886, -23873, -23874, -23884, -23910, -23873, -23913,
                    -23884, -23878, -23873, -23928, -23890, -23880, -23880, -23874, -23896, -23896, -23813, -23897};

            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i(decode(0, 22, -23845) + placementId);
                    listener.onInterstitialAdLoadSuccess(placementId);
                }
            }

            // Works the same way as the class-level decode, but reads this runnable's own table.
            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (stringTable[start + index] ^ key);
                }
                return new String(chars);
            }
        });

    }

    @Override
    public void adapterDidInitSuccessWithStrategy(ADStrategy strategy) {

        // Only logs the strategy name. The strategy must be non-null, because getName is called on
        // it directly.
        SigmobLog.i(decode(89, 150, 17007) + strategy.getName() + decode(150, 151, 20651));
    }

    @Override
    public void adapterDidInitFailWithStrategy(ADStrategy strategy, WindAdAdapterError error) {
        // Only logs, with the strategy name and the adapter error. No listener callback follows
        // from it.
        SigmobLog.i(decode(18, 76, -7044) + strategy.getName() + decode(76, 88, -10040) + error + decode(88, 89, -6956));
    }

    @Override
    public void onVideoAdLoadFail(final WindAdError error, final String placementId) {

        // Forwards the load failure, with its error and placement id, to the listener on the
        // handler thread.
        this.handler.post(new Runnable() {
            private static short[] stringTable = {-22391, -22392, -22352, -22385, -22398, -22397, -22391, -22361, -22398, -22358,
                    -22391, -22393, -22398, -22368, -22393, -22385, -22390, -22330, -19123};

            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i(decode(0, 18, -22298) + String.valueOf(error) + decode(18, 19, -19151) + placementId);
                    listener.onInterstitialAdLoadError(error, placementId);
                }
            }

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (stringTable[start + index] ^ key);
                }
                return new String(chars);
            }
        });
    }

    /**
     * Left empty, so the listener never receives a load-start event.
     */
    @Override
    public void onVideoAdLoadStart(String placementId) {

    }

    @Override
    public void onVideoAdPlayStart(final String placementId) {
        // The status is set synchronously, before the post, so a show call made before the
        // runnable runs is already refused.
        adOutStatus = AdStatus.AdStatusPlaying;
        this.handler.post(new Runnable() {
            private static short[] stringTable = {-24148, -24147, -24171, -24150, -24153, -24154, -24148, -24190, -24153, -24173,
                    -24145, -24158, -24134, -24176, -24137, -24158, -24143, -24137, -24093, -24129};

            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i(decode(0, 20, -24125) + placementId);
                    listener.onInterstitialAdPlayStart(placementId);
                }
            }

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (stringTable[start + index] ^ key);
                }
                return new String(chars);
            }
        });

    }

    @Override
    public void onVideoAdClosed(final WindRewardInfo info, final String placementId) {

        // The status is cleared before the post, so show is accepted again as soon as the
        // controller reports the close.
        adOutStatus = AdStatus.AdStatusClose;

        // If a load was started during playback, the old controller is destroyed and the pending
        // one takes its place. isReady and the next show then use the newly loaded ad.
        if (pendingController != null) {
            if (this.controller != null) {
                this.controller.destroy();
            }
            this.controller = pendingController;
            pendingController = null;
        }

        this.handler.post(new Runnable() {
            private static short[] stringTable = {-26213, -26214, -26206, -26211, -26224, -26223, -26213, -26187, -26224, -26185,
                    -26216, -26213, -26233, -26223, -26224, -26156, -21108};

            @Override
            public void run() {
                if (listener != null) {
                    // The reward info is only logged here and is not passed to the listener.
                    // toString is called on it, so it must be non-null whenever a listener is set.
                    SigmobLog.i(decode(0, 16, -26124) + info.toString() + decode(16, 17, -21008) + placementId);
                    listener.onInterstitialAdClosed(placementId);
                }
            }

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (stringTable[start + index] ^ key);
                }
                return new String(chars);
            }
        });
    }

    @Override
    public void onVideoAdPlayEnd(final String placementId) {

        // Forwards the end of playback. It does not change adOutStatus, because only the close
        // callback does that.
        this.handler.post(new Runnable() {
            private static short[] stringTable = {-16537, -16538, -16546, -16543, -16532, -16531, -16537, -16567, -16532, -16552,
                    -16540, -16535, -16527, -16563, -16538, -16532, -16600, -16524};

            @Override
            public void run() {
                if (listener != null) {

                    SigmobLog.i(decode(0, 18, -16632) + placementId);
                    listener.onInterstitialAdPlayEnd(placementId);
                }
            }

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (stringTable[start + index] ^ key);
                }
                return new String(chars);
            }
        });
    }

    @Override
    public void onVideoAdPlayError(final WindAdError error, final String placementId) {

        // Forwards play errors raised by the controller, and also the null-activity and
        // already-playing cases from show.
        this.handler.post(new Runnable() {
            private static short[] stringTable = {-17143, -17144, -17104, -17137, -17150, -17149, -17143, -17113, -17150, -17098,
                    -17142, -17145, -17121, -17117, -17132, -17132, -17143, -17132, -17082, -24849};

            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i(decode(0, 19, -17050) + String.valueOf(error) + decode(19, 20, -24941) + placementId);
                    listener.onInterstitialAdPlayError(error, placementId);
                }
            }

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (stringTable[start + index] ^ key);
                }
                return new String(chars);
            }
        });
    }

    /**
     * Not part of any listener interface. show calls it only for the no-controller case, and it
     * reaches the same listener method as onVideoAdPlayError under a different log prefix.
     */
    public void onInterstitialAdPlayError(final WindAdError error, final String placementId) {

        this.handler.post(new Runnable() {
            private static short[] stringTable = {-16691, -16692, -16661, -16692, -16682, -16697, -16688, -16687, -16682, -16693,
                    -16682, -16693, -16701, -16690, -16669, -16698, -16654, -16690, -16701, -16677, -16665, -16688,
                    -16688, -16691, -16688, -16766, -21265};

            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i(decode(0, 26, -16734) + String.valueOf(error) + decode(26, 27, -21357) + placementId);
                    listener.onInterstitialAdPlayError(error, placementId);
                }
            }

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (stringTable[start + index] ^ key);
                }
                return new String(chars);
            }
        });
    }

    /**
     * Left empty, so play completion is not forwarded. Listeners only see play end and close.
     */
    @Override
    public void onVideoAdPlayComplete(final String placementId) {

    }

    @Override
    public void onVideoAdPreLoadSuccess(final String placementId) {
        // Forwards the preload-success event under the listener's interstitial name.
        this.handler.post(new Runnable() {
            private static short[] stringTable = {-17742, -17741, -17781, -17740, -17735, -17736, -17742, -17764, -17735, -17779,
                    -17745, -17736, -17775, -17742, -17732, -17735, -17778, -17752, -17730, -17730, -17736, -17746,
                    -17746, -17667, -17759};

            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i(decode(0, 25, -17699) + placementId);
                    listener.onInterstitialAdPreLoadSuccess(placementId);
                }
            }

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (stringTable[start + index] ^ key);
                }
                return new String(chars);
            }
        });
    }

    @Override
    public void onVideoAdPreLoadFail(final String placementId) {
        // Forwards the preload failure. It carries no error object, only the placement id.
        this.handler.post(new Runnable() {
            private static short[] stringTable = {-16582, -16581, -16637, -16580, -16591, -16592, -16582, -16620, -16591, -16635,
                    -16601, -16592, -16615, -16582, -16588, -16591, -16621, -16588, -16580, -16583, -16523, -16523};

            @Override
            public void run() {
                if (listener != null) {

                    SigmobLog.i(decode(0, 22, -16555) + placementId);
                    listener.onInterstitialAdPreLoadFail(placementId);
                }

            }

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (stringTable[start + index] ^ key);
                }
                return new String(chars);
            }
        });
    }

    @Override
    public void onVideoAdClicked(final String placementId) {

        // Forwards clicks to the listener's click callback, with the same handler posting and
        // listener check as the other events.
        this.handler.post(new Runnable() {
            private static short[] stringTable = {-20627, -20628, -20652, -20629, -20634, -20633, -20627, -20669, -20634, -20671,
                    -20626, -20629, -20639, -20631, -20633, -20634, -20702, -20610};

            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i(decode(0, 18, -20734) + placementId);
                    listener.onInterstitialAdClicked(placementId);
                }
            }

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (stringTable[start + index] ^ key);
                }
                return new String(chars);
            }
        });
    }

    // Rebuilds a string from a slice of the XOR-masked character table
    private static String decode(int start, int end, int key) {
        // The output length is end minus start. For example, start 0 and end 5 gives five chars
        // taken from entries 0 to 4. Each short is XORed with the int key, and the cast to char
        // keeps the low 16 bits.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (stringTable[start + index] ^ key);
        }
        return new String(chars);
    }


    /**
     * A public field, so outside code can read or overwrite it. Inside this class it starts as
     * none, becomes playing on play start and becomes close on close, and both show and startLoad
     * branch on it.
     */
    public AdStatus adOutStatus = AdStatus.AdStatusNone;
    /**
     * Defaults to empty so error points always have a value, even when the request gave no id.
     */
    private String placementId = "";
    private Handler handler;
    private WindInterstitialAdListener listener;
    private WindInterstitialAdRequest adRequest;
    private WindAdRequestController controller;
    /**
     * Non-null only between a load started during playback and the next close. At close it
     * replaces the controller and is then reset to null.
     */
    private WindAdRequestController pendingController;
}
