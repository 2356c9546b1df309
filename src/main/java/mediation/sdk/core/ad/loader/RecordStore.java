/*
 * Loads a rewarded video ad through the inherited full-screen loader, shows it, and relays the
 * ad's lifecycle events to up to two app listeners. requestRewardAd stores the load callback and a
 * copied slot, assigns this object as adapterCallback and proxyListener as cachedAdCallback, then
 * calls load(). The inherited load hooks forward results to loadCallback. The outer callback
 * methods serve rewardListener (report path 0) and proxyListener serves secondaryListener (report
 * path 1). Both paths share shownAd, adSlot, the blocked flag and the frequency counters. For most
 * callbacks, when shownAd's network name equals a decoded string, the call stack is checked first,
 * and the event is dropped or the show blocked if it fails.
 */
package mediation.sdk.core.ad.loader;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import app.ads.frequency.CountCappingManager;
import app.ads.frequency.ShowLimitManager;
import app.ads.core.report.AdReporter;
import ads.sdk.core.settings.model.AdSlotCopier;
import mediation.sdk.core.util.StackTraceFilter;
import mediation.sdk.core.util.StackTraceUtil;

import com.bytedance.msdk.adapter.listener.ITTAdapterRewardedAdListener;
import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.adapter.util.TTLogUtil;
import com.bytedance.msdk.adapter.util.ThreadHelper;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTAdConstant;
import com.bytedance.msdk.api.TTVideoOptionUtil;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

import java.util.Map;

/**
 * Fields such as adUnitId, adSlot, shownAd, gmAdSlot, adapterCallback and cachedAdCallback, and
 * methods such as load(), showBestAd, setBlocked and isBlocked, are not declared here, so they
 * come from FullScreenAdLoader. Implementing the adapter listener lets this object be assigned to
 * adapterCallback.
 */
public class RecordStore extends com.bytedance.msdk.core.corelogic.FullScreenAdLoader implements ITTAdapterRewardedAdListener {

    /**
     * Receives the primary-path events. Every use null-checks it at call time, and destroy() sets
     * it back to null.
     */
    private GMRewardedAdListener rewardListener;
    /**
     * Receives the proxy-path events. destroy() does not clear it, so proxy callbacks that arrive
     * after destroy() still reach it.
     */
    private GMRewardedAdListener secondaryListener;
    /**
     * Stays null until a request passes canStartRequest(). Until then the three load hooks below
     * drop their results.
     */
    private GMRewardedAdLoadCallback loadCallback;
    /**
     * Field initializers run after the superclass constructor returns, so both helpers see
     * whatever value adUnitId holds at that point. The primary helper serves rewardListener and the
     * secondary one serves the proxy path.
     */
    private final RewardVerifyHelper primaryVerifier = new RewardVerifyHelper(adUnitId);
    private final RewardVerifyHelper secondaryVerifier = new RewardVerifyHelper(adUnitId);

    public RecordStore(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    /**
     * Called from the inherited load flow. If no request has been accepted yet, the error is
     * silently dropped because loadCallback is null.
     */
    @Override
    protected void onLoadFail(AdError error) {
        if (loadCallback != null) {
            loadCallback.onRewardVideoLoadFail(error);
        }
    }

    /**
     * Same forwarding rule as onLoadFail: it does nothing without an accepted request.
     */
    @Override
    protected void onLoadSuccess() {
        if (loadCallback != null) {
            loadCallback.onRewardVideoAdLoad();
        }
    }

    /**
     * The cached notice is separate from onLoadSuccess, so a caller may receive the load and
     * cached callbacks at different times.
     */
    @Override
    protected void onVideoCached() {
        if (loadCallback != null) {
            loadCallback.onRewardVideoCached();
        }
    }

    /**
     * Callbacks read the field when they fire, not when the show starts. Replacing the listener
     * mid-show redirects later events, and passing null silences them.
     */
    public void setRewardListener(GMRewardedAdListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    public void setSecondaryListener(GMRewardedAdListener secondaryListener) {
        this.secondaryListener = secondaryListener;
    }

    /**
     * Despite its name, this shows an already loaded ad through showBestAd. When none is
     * available, error 40052 reaches rewardListener on the UI thread. It never reaches
     * secondaryListener.
     */
    @MainThread
    public void loadRewardAd(Activity activity, Map<TTAdConstant.GroMoreExtraKey, Object> extraObject) {
        showBestAd(activity, extraObject, new NoAdListener() {
            @Override
            public void onNoAd() {
                notifyShowFailUser(new AdError(40052, AdError.getMessage(40052)));
            }
        });
        // The check runs after showBestAd has been called, so it only logs that a show started
        // with no primary listener to receive its events.
        if (rewardListener == null) {
            Logger.d(decode(23, 37, 9204), decode(37, 83, 2425));
        }
    }

    /**
     * The field is read inside the runnable, so a listener set or cleared before the runnable
     * executes decides who, if anyone, gets the failure.
     */
    private void notifyShowFailUser(AdError error) {
        ThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rewardListener != null) {
                    rewardListener.onRewardedAdShowFail(error);
                }
            }
        });
    }

    /**
     * Mirror of notifyShowFailUser for the proxy path. It is used by the proxy show-block and
     * show-fail handlers.
     */
    private void notifyShowFailCompat(AdError error) {
        ThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (secondaryListener != null) {
                    secondaryListener.onRewardedAdShowFail(error);
                }
            }
        });
    }

    public void requestRewardAd(AdSlot adSlot, GMAdSlotRewardVideo gmAdSlotRewardVideo, @NonNull GMRewardedAdLoadCallback callback) {
        if (adSlot != null && adSlot.isV2Request()) {
            // The v2 event is reported before the canStartRequest() gate, so it is reported even
            // for requests that are then rejected.
            AdReporter.reportRawEvent(decode(83, 102, 6861));
        }
        // The callback, slot and listeners are replaced only after canStartRequest() passes. A rejected request
        // leaves the previous load state untouched.
        if (!canStartRequest()) return;
        this.loadCallback = callback;
        // Ad type 7 and count 1 are written to the object returned by getShallowCopy, not to
        // adSlot itself. If that returns null, the load still starts through load() without these
        // settings.
        this.adSlot = AdSlotCopier.getShallowCopy(adSlot);
        if (this.adSlot != null) {
            this.adSlot.setAdType(7);
            this.adSlot.setAdCount(1);
            TTVideoOptionUtil.setRewardTTVideoOptionIfNeed(this.adSlot);
        }
        // Both assignments happen before load(), so each of the two callback objects handled in
        // this file is in place when loading begins.
        adapterCallback = this;
        cachedAdCallback = proxyListener;
        this.gmAdSlot = gmAdSlotRewardVideo;
        // Runs last, after the callback, slot, callback objects and gmAdSlot are all set.
        load();
    }

    /**
     * super.destroy() runs first, then both verifiers are released. Only loadCallback and
     * rewardListener are cleared afterwards.
     */
    @Override
    public void destroy() {
        super.destroy();
        primaryVerifier.release();
        secondaryVerifier.release();
        loadCallback = null;
        rewardListener = null;
    }

    /**
     * Builds the reward report. Each of the first two custom values is read as an Integer and
     * keeps 0 when absent. For example, if customData holds only the first key with value 5, the
     * report carries 5, 0 and null text. A value of another type throws ClassCastException at the
     * cast.
     */
    private void dispatchReward(RewardItem rewardItem, int verifyWay) {
        // The stack is captured only when shouldCollectStack(shownAd) allows it, otherwise null is
        // reported. In reportReward, verifyWay 0 marks the primary path and 1 marks the proxy
        // path.
        String stackString = StackTraceUtil.shouldCollectStack(shownAd) ? StackTraceUtil.collectStack(Thread.currentThread().getStackTrace()) : null;
        int firstCustomValue = 0;
        int secondCustomValue = 0;
        String customText = "";
        if (rewardItem != null) {
            Map<String, Object> customData = rewardItem.getCustomData();
            if (customData != null) {
                Integer firstCustomObj = (Integer) customData.get(decode(0, 6, 6387));
                firstCustomValue = firstCustomObj != null ? firstCustomObj.intValue() : firstCustomValue;
                Integer secondCustomObj = (Integer) customData.get(decode(6, 15, 9755));
                secondCustomValue = secondCustomObj != null ? secondCustomObj.intValue() : secondCustomValue;
                // This overwrites the "" default with whatever the map holds, including null. So
                // "" is only reported when rewardItem or its custom data is null.
                customText = (String) customData.get(decode(15, 23, 5088));
            }
        }
        AdReporter.reportBidStatus(shownAd, adSlot, verifyWay, stackString, firstCustomValue, secondCustomValue, customText);
    }

    /**
     * Order matters: stack check, listener show, verifier start, counters, onAdShown and
     * removeShownAd, then the show report. A block returns before all of these.
     */
    @Override
    public void onRewardedAdShow() {

        String stackVerificationStack = null;

        // Short-circuit evaluation keeps shownAd from being dereferenced when it is null. For any
        // other network name, no stack check happens at all.
        if (StackTraceFilter.isStackCheckPassed() && shownAd != null) {
            String adapterClassName = shownAd.getAdNetWorkName();
            if (decode(120, 126, -24432).equals(adapterClassName)) {
                // If the current stack fails rule type 7 for the matching network, the show is
                // blocked. setBlocked(true) runs, failure 40063 is reported and passed to rewardListener,
                // and the method returns before the listener show, reward verification, counters
                // and show report.
                boolean isFlag7Anomaly = !StackTraceFilter.matchesRuleType7(Thread.currentThread().getStackTrace());
                if (isFlag7Anomaly) {
                    setBlocked(true);
                    AdError blockError = new AdError(40063, AdError.getMessage(40063));
                    String stackStr = StackTraceUtil.toStackString(Thread.currentThread().getStackTrace());
                    AdReporter.reportAdBidWin(shownAd, adSlot, blockError, 1, 0, stackStr);
                    notifyShowFailUser(blockError);
                    return;
                } else if (StackTraceFilter.consumeOneShotE()) {
                    stackVerificationStack = StackTraceUtil.toStackString(Thread.currentThread().getStackTrace());
                }
            }
        }

        if (rewardListener != null) {
            rewardListener.onRewardedAdShow();
        }
        if (primaryVerifier.isEnabled()) {
            // A fresh listener is installed on every show before start(). The reward it gets is
            // posted to the UI thread, where rewardListener is read only when the runnable runs.
            primaryVerifier.setRewardVerifyListener(new RewardVerifyHelper.RewardVerifyListener() {
                @Override
                public void onRewardVerify(final RewardItem rewardItem) {
                    ThreadHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (rewardListener != null) {
                                rewardListener.onRewardVerify(rewardItem);
                                // The reward report follows the listener call and sits inside the
                                // null check. A listener cleared by destroy() before this runnable
                                // executes drops both the callback and the report.
                                dispatchReward(rewardItem, 0);
                            }
                        }
                    });
                }
            });
            // The helper receives adSlot and shownAd as they are at show time.
            // removeShownAd(shownAd) runs later in this method.
            primaryVerifier.start(adSlot, shownAd);
        }

        // The retry count is raised even when shownAd is null. The per-slot cap count needs shownAd for its
        // slot id.
        ShowLimitManager.getInstance().increaseRetryCount(adUnitId + "");
        if (shownAd != null) {
            // The log text is assembled from decoded fragments around the network slot id and the
            // mapped platform id. It is only built when shownAd exists.
            String str2 = TTLogUtil.getTagThirdLevelByEvent(adUnitId, decode(126, 137, -24109)) +
                    decode(137, 146, -22033) + shownAd.getAdNetworkSlotId() + decode(146, 152, -18858) + com.bytedance.msdk.base.a_2.a(shownAd.getAdNetworkPlatformId());
            Logger.d(decode(152, 166, -28987), str2);
            // The cap counter is keyed by both adUnitId and the network slot id, while the retry
            // count above is keyed by adUnitId alone.
            CountCappingManager.getInstance().incrementCounts(adUnitId, shownAd.getAdNetworkSlotId());
        }
        // Only the primary show path calls onAdShown() and removeShownAd(shownAd). The proxy show does not.
        onAdShown();
        removeShownAd(shownAd);
        String show_stack = StackTraceUtil.shouldCollectStack(shownAd) ? StackTraceUtil.collectStack(Thread.currentThread().getStackTrace()) : null;
        // In reportAdExtra, the third argument is 0 here and 1 in the proxy. The last argument is
        // the one-shot stack, or null.
        AdReporter.reportAdExtra(shownAd, adSlot, 0, show_stack, stackVerificationStack);
    }

    /**
     * In reportAdAction calls throughout this file, the third argument is the event (1 complete, 2
     * close, 3 skip, 4 verify, 5 click), the fourth is 1 when the stack check failed, and the
     * fifth is 0 for the primary path and 1 for the proxy.
     */
    @Override
    public void onRewardedAdClosed() {

        if (StackTraceFilter.isStackCheckPassed()) {
            if (shownAd != null) {
                String adapterClassName = shownAd.getAdNetWorkName();
                // Only this network name triggers the check and the close report. Closes of other
                // networks are not reported here.
                if (decode(114, 120, 30696).equals(adapterClassName)) {
                    boolean isFlag7Anomaly = !StackTraceFilter.matchesRuleType7(Thread.currentThread().getStackTrace());
                    if (isFlag7Anomaly) {
                        String stackStr = StackTraceUtil.toStackString(Thread.currentThread().getStackTrace());
                        AdReporter.reportAdAction(shownAd, adSlot, 2, 1, 0, stackStr);
                        // Returning here skips onShowFinished() and the close callback, so the
                        // show is never marked finished.
                        return;
                    } else {
                        // A passing check is reported with a null stack, then falls through to the
                        // isBlocked() gate.
                        AdReporter.reportAdAction(shownAd, adSlot, 2, 0, 0, null);
                    }
                }
            }
            // When the stack check is active, onShowFinished() and the close callback both run only if isBlocked() is
            // false. When it is inactive they always run.
            if (!isBlocked()) {
                onShowFinished();
                if (rewardListener != null) {
                    rewardListener.onRewardedAdClosed();
                }
            }
        } else {
            // With the stack check inactive, the blocked flag is never consulted for closes.
            onShowFinished();
            if (rewardListener != null) {
                rewardListener.onRewardedAdClosed();
            }
        }
    }

    @Override
    public void onRewardClick() {

        String stackClickStack = null;

        // Clicks follow the same gating as closes, but without onShowFinished(). A one-shot click
        // stack may also be captured.
        if (StackTraceFilter.isStackCheckPassed()) {
            if (shownAd != null) {
                String adapterClassName = shownAd.getAdNetWorkName();
                if (decode(102, 108, 11455).equals(adapterClassName)) {
                    boolean isFlag7Anomaly = !StackTraceFilter.matchesRuleType7(Thread.currentThread().getStackTrace());
                    if (isFlag7Anomaly) {
                        String stackStr = StackTraceUtil.toStackString(Thread.currentThread().getStackTrace());
                        AdReporter.reportAdAction(shownAd, adSlot, 5, 1, 0, stackStr);
                        return;
                    } else if (StackTraceFilter.consumeOneShotB()) {
                        stackClickStack = StackTraceUtil.toStackString(Thread.currentThread().getStackTrace());
                    }
                }
            }
            // isBlocked() can be set by a failed show check on either path, because setBlocked
            // acts on the shared inherited flag.
            if (!isBlocked() && rewardListener != null) {
                rewardListener.onRewardClick();
            }
        } else {
            if (rewardListener != null) {
                rewardListener.onRewardClick();
            }
        }
        // The click is still reported when isBlocked() suppressed the listener call. Only a failed stack
        // match skips the report.
        String show_stack = StackTraceUtil.shouldCollectStack(shownAd) ? StackTraceUtil.collectStack(Thread.currentThread().getStackTrace()) : null;
        AdReporter.reportAdExtra(shownAd, adSlot, 0, show_stack, stackClickStack);
    }

    /**
     * The verifier is marked before any stack check, so a completion that is then dropped still
     * counts toward reward verification.
     */
    @Override
    public void onVideoComplete() {

        if (primaryVerifier.isEnabled()) {
            primaryVerifier.markVideoComplete();
        }

        if (StackTraceFilter.isStackCheckPassed()) {
            if (shownAd != null) {
                String adapterClassName = shownAd.getAdNetWorkName();
                if (decode(172, 178, -5749).equals(adapterClassName)) {
                    boolean isFlag7Anomaly = !StackTraceFilter.matchesRuleType7(Thread.currentThread().getStackTrace());
                    if (isFlag7Anomaly) {
                        String stackStr = StackTraceUtil.toStackString(Thread.currentThread().getStackTrace());
                        // A failed check returns before onShowFinished(), the same as for closes.
                        AdReporter.reportAdAction(shownAd, adSlot, 1, 1, 0, stackStr);
                        return;
                    } else {
                        AdReporter.reportAdAction(shownAd, adSlot, 1, 0, 0, null);
                    }
                }
            }
            // A completion that passes finishes the show, just as a close does. A later close then
            // calls onShowFinished() again.
            if (!isBlocked()) {
                onShowFinished();
                if (rewardListener != null) {
                    rewardListener.onVideoComplete();
                }
            }
        } else {
            onShowFinished();
            if (rewardListener != null) {
                rewardListener.onVideoComplete();
            }
        }
    }

    /**
     * Video errors skip the stack check and the isBlocked() gate. They are always reported and
     * forwarded.
     */
    @Override
    public void onVideoError() {
        String stackStr = StackTraceUtil.shouldCollectStack(shownAd) ? StackTraceUtil.collectStack(Thread.currentThread().getStackTrace()) : null;
        // In reportAdBidWin, the fourth argument is 2 for video errors and 1 for show failures or
        // blocks. The fifth marks the path.
        AdReporter.reportAdBidWin(shownAd, adSlot, null, 2, 0, stackStr);

        if (rewardListener != null) {
            rewardListener.onVideoError();
        }
    }

    /**
     * Reported with kind 1, the same kind used for the 40063 stack block, then posted to
     * rewardListener on the UI thread.
     */
    @Override
    public void onRewardedAdShowFail(AdError adError) {
        String stackShowFailStack = StackTraceUtil.shouldCollectStack(shownAd) ? StackTraceUtil.collectStack(Thread.currentThread().getStackTrace()) : null;
        AdReporter.reportAdBidWin(shownAd, adSlot, adError, 1, 0, stackShowFailStack);
        notifyShowFailUser(adError);
    }

    @Override
    public void onSkippedVideo() {
        if (StackTraceFilter.isStackCheckPassed()) {
            if (shownAd != null) {
                String adapterClassName = shownAd.getAdNetWorkName();
                // A failed check returns before the verifier is told of the skip, so that skip
                // never reaches it.
                if (decode(166, 172, 19864).equals(adapterClassName)) {
                    boolean isFlag7Anomaly = !StackTraceFilter.matchesRuleType7(Thread.currentThread().getStackTrace());
                    if (isFlag7Anomaly) {
                        String stackStr = StackTraceUtil.toStackString(Thread.currentThread().getStackTrace());
                        AdReporter.reportAdAction(shownAd, adSlot, 3, 1, 0, stackStr);
                        return;
                    } else {
                        AdReporter.reportAdAction(shownAd, adSlot, 3, 0, 0, null);
                    }
                }
            }
            if (!isBlocked()) {
                onShowFinished();
                // The skip is recorded only after the stack check passes and isBlocked() is false. The
                // proxy records it before any check.
                if (primaryVerifier.isEnabled()) {
                    primaryVerifier.markSkipped();
                }
                if (rewardListener != null) {
                    rewardListener.onSkippedVideo();
                }
            }
        } else {
            onShowFinished();
            if (primaryVerifier.isEnabled()) {
                primaryVerifier.markSkipped();
            }
            if (rewardListener != null) {
                rewardListener.onSkippedVideo();
            }
        }
    }

    /**
     * When the verifier is enabled, this only marks it. The reward then reaches the listener
     * through the helper's callback installed at show time, carrying the helper's RewardItem.
     */
    @Override
    public void onRewardVerify(RewardItem rewardItem) {

        if (StackTraceFilter.isStackCheckPassed()) {
            if (shownAd != null) {
                String adapterClassName = shownAd.getAdNetWorkName();
                if (decode(108, 114, -5444).equals(adapterClassName)) {
                    boolean isFlag7Anomaly = !StackTraceFilter.matchesRuleType7(Thread.currentThread().getStackTrace());
                    if (isFlag7Anomaly) {
                        String stackStr = StackTraceUtil.toStackString(Thread.currentThread().getStackTrace());
                        AdReporter.reportAdAction(shownAd, adSlot, 4, 1, 0, stackStr);
                        return;
                    } else {
                        // The one-shot C flag is consumed only on a passing check. When it returns
                        // true, the verify report carries the stack.
                        String stackVerificationStack = StackTraceFilter.consumeOneShotC() ? StackTraceUtil.toStackString(Thread.currentThread().getStackTrace()) : null;
                        AdReporter.reportAdAction(shownAd, adSlot, 4, 0, 0, stackVerificationStack);
                    }
                }
            }

            // A blocked show drops the verify event here, after it has been reported above.
            if (!isBlocked()) {
                if (primaryVerifier.isEnabled()) {
                    primaryVerifier.markRewardVerified();
                } else {
                    if (rewardListener != null) {
                        rewardListener.onRewardVerify(rewardItem);
                        // null is passed instead of rewardItem, so this report always carries
                        // custom values 0 and 0 and text "".
                        dispatchReward(null, 0);
                    }
                }
            }
        } else {
            // The same branch as the gated one above, without the isBlocked() check.
            if (primaryVerifier.isEnabled()) {
                primaryVerifier.markRewardVerified();
            } else {
                if (rewardListener != null) {
                    rewardListener.onRewardVerify(rewardItem);
                    dispatchReward(null, 0);
                }
            }
        }
    }

    /**
     * 代理激励广告监听器，将各阶段回调转发给 secondaryListener 并上报
     */
    GMRewardedAdListener proxyListener = new GMRewardedAdListener() {

        // Static table read only by this anonymous class's own decode. Calls to decode inside the
        // class resolve to that inner method, not the outer one, even though both use the same
        // offsets scheme.
        private static short[] strings = {8724, 8709, 8714, 8707, 8712, 8705, -5390,
                -5405, -5396, -5403, -5394, -5401, 30004, 29989, 29994, 29987,
                29992, 29985, -22186, -22201, -22200, -22207, -22198, -22205,
                -22854, -22879, -22874, -22850, -22890, -22875, -22880, -22854,
                -22851, -22868, -22873, -17678, -17673, -17728, -17665, -17668,
                -17689, -17702, -17673, 17801, 20526, -3747, -1176, -11431,
                -1879, 20536, -20247, -20247, -20240, -20264, -20263, -20268,
                -20260, -20279, -20268, -20270, -20269, -20242, -20231, -20234,
                20689, 20672, 20687, 20678, 20685, 20676, -1164, -1179, -1174,
                -1181, -1176, -1183};

        // Same steps as the primary show, except that onAdShown() and removeShownAd are not called
        // and reports use path 1.
        @Override
        public void onRewardedAdShow() {

            String stackVerificationStack = null;

            if (StackTraceFilter.isStackCheckPassed() && shownAd != null) {
                String adapterClassName = shownAd.getAdNetWorkName();
                if (decode(18, 24, -22234).equals(adapterClassName)) {
                    boolean isFlag7Anomaly = !StackTraceFilter.matchesRuleType7(Thread.currentThread().getStackTrace());
                    if (isFlag7Anomaly) {
                        // This sets the same inherited flag the primary path reads, so a proxy
                        // block also mutes the primary callbacks that check isBlocked().
                        setBlocked(true);
                        AdError blockError = new AdError(40063, AdError.getMessage(40063));
                        String stackStr = StackTraceUtil.toStackString(Thread.currentThread().getStackTrace());
                        // The fifth argument is 1 here, which marks the block as coming from the
                        // proxy path.
                        AdReporter.reportAdBidWin(shownAd, adSlot, blockError, 1, 1, stackStr);
                        notifyShowFailCompat(blockError);
                        return;
                    } else if (StackTraceFilter.consumeOneShotE()) {
                        stackVerificationStack = StackTraceUtil.toStackString(Thread.currentThread().getStackTrace());
                    }
                }
            }

            if (secondaryListener != null) {
                secondaryListener.onRewardedAdShow();
            }
            // The verifier callback reads secondaryListener at run time on the UI thread and
            // reports the reward with verifyWay 1.
            if (secondaryVerifier.isEnabled()) {
                secondaryVerifier.setRewardVerifyListener(new RewardVerifyHelper.RewardVerifyListener() {
                    @Override
                    public void onRewardVerify(final RewardItem rewardItem) {
                        ThreadHelper.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (secondaryListener != null) {
                                    secondaryListener.onRewardVerify(rewardItem);
                                    dispatchReward(rewardItem, 1);
                                }
                            }
                        });
                    }
                });
                secondaryVerifier.start(adSlot, shownAd);
            }

            // The proxy path counts a show exactly like the primary path. Both count against the
            // same adUnitId key and slot id.
            ShowLimitManager.getInstance().increaseRetryCount(adUnitId + "");
            if (shownAd != null) {
                String str2 = TTLogUtil.getTagThirdLevelByEvent(adUnitId, decode(24, 35, -22839)) +
                        decode(35, 44, -17773) + shownAd.getAdNetworkSlotId() + decode(44, 50, -20702) + com.bytedance.msdk.base.a_2.a(shownAd.getAdNetworkPlatformId());
                Logger.d(decode(50, 64, -20291), str2);
                // Adds to the same per-slot cap counter as the primary path, so a show seen by
                // both paths is counted twice.
                CountCappingManager.getInstance().incrementCounts(adUnitId, shownAd.getAdNetworkSlotId());
            }
            String show_stack = StackTraceUtil.shouldCollectStack(shownAd) ? StackTraceUtil.collectStack(Thread.currentThread().getStackTrace()) : null;
            // The proxy report passes 1 as the path marker and the optional one-shot E stack.
            AdReporter.reportAdExtra(shownAd, adSlot, 1, show_stack, stackVerificationStack);
        }

        @Override
        public void onRewardedAdClosed() {

            // The stack check and report mirror the primary close, with path 1.
            if (StackTraceFilter.isStackCheckPassed()) {
                if (shownAd != null) {
                    String adapterClassName = shownAd.getAdNetWorkName();
                    if (decode(12, 18, 30020).equals(adapterClassName)) {
                        boolean isFlag7Anomaly = !StackTraceFilter.matchesRuleType7(Thread.currentThread().getStackTrace());
                        if (isFlag7Anomaly) {
                            String stackStr = StackTraceUtil.toStackString(Thread.currentThread().getStackTrace());
                            AdReporter.reportAdAction(shownAd, adSlot, 2, 1, 1, stackStr);
                            return;
                        } else {
                            AdReporter.reportAdAction(shownAd, adSlot, 2, 0, 1, null);
                        }
                    }
                }
                // Unlike the primary close path, no onShowFinished() call happens here, whichever branch runs.
                if (!isBlocked() && secondaryListener != null) {
                    secondaryListener.onRewardedAdClosed();
                }
            } else {
                if (secondaryListener != null) {
                    secondaryListener.onRewardedAdClosed();
                }
            }
        }

        @Override
        public void onRewardClick() {

            String stackClickStack = null;

            if (StackTraceFilter.isStackCheckPassed()) {
                if (shownAd != null) {
                    String adapterClassName = shownAd.getAdNetWorkName();
                    // The network name is rebuilt from this class's own table with its own key.
                    if (decode(0, 6, 8804).equals(adapterClassName)) {
                        boolean isFlag7Anomaly = !StackTraceFilter.matchesRuleType7(Thread.currentThread().getStackTrace());
                        if (isFlag7Anomaly) {
                            String stackStr = StackTraceUtil.toStackString(Thread.currentThread().getStackTrace());
                            AdReporter.reportAdAction(shownAd, adSlot, 5, 1, 1, stackStr);
                            return;
                        } else if (StackTraceFilter.consumeOneShotB()) {
                            stackClickStack = StackTraceUtil.toStackString(Thread.currentThread().getStackTrace());
                        }
                    }
                }
                // A blocked show suppresses only the listener call. The extra report below still
                // runs.
                if (!isBlocked() && secondaryListener != null) {
                    secondaryListener.onRewardClick();
                }
            } else {
                if (secondaryListener != null) {
                    secondaryListener.onRewardClick();
                }
            }
            String show_stack = StackTraceUtil.shouldCollectStack(shownAd) ? StackTraceUtil.collectStack(Thread.currentThread().getStackTrace()) : null;
            // Report of the click with path 1 and the optional one-shot B stack.
            AdReporter.reportAdExtra(shownAd, adSlot, 1, show_stack, stackClickStack);
        }

        @Override
        public void onVideoComplete() {

            // As on the primary path, the verifier learns of the completion before the stack check
            // can drop it.
            if (secondaryVerifier.isEnabled()) {
                secondaryVerifier.markVideoComplete();
            }

            if (StackTraceFilter.isStackCheckPassed()) {
                if (shownAd != null) {
                    String adapterClassName = shownAd.getAdNetWorkName();
                    if (decode(70, 76, -1276).equals(adapterClassName)) {
                        boolean isFlag7Anomaly = !StackTraceFilter.matchesRuleType7(Thread.currentThread().getStackTrace());
                        if (isFlag7Anomaly) {
                            String stackStr = StackTraceUtil.toStackString(Thread.currentThread().getStackTrace());
                            AdReporter.reportAdAction(shownAd, adSlot, 1, 1, 1, stackStr);
                            return;
                        } else {
                            AdReporter.reportAdAction(shownAd, adSlot, 1, 0, 1, null);
                        }
                    }
                }
                // No onShowFinished() call happens here, so a completion seen only by the proxy
                // never finishes the show.
                if (!isBlocked() && secondaryListener != null) {
                    secondaryListener.onVideoComplete();
                }
            } else {
                if (secondaryListener != null) {
                    secondaryListener.onVideoComplete();
                }
            }

        }

        @Override
        public void onVideoError() {
            String stackStr = StackTraceUtil.shouldCollectStack(shownAd) ? StackTraceUtil.collectStack(Thread.currentThread().getStackTrace()) : null;
            // Kind 2 with path 1, reported unconditionally like the primary video error.
            AdReporter.reportAdBidWin(shownAd, adSlot, null, 2, 1, stackStr);

            if (secondaryListener != null) {
                secondaryListener.onVideoError();
            }
        }

        @Override
        public void onRewardedAdShowFail(@NonNull AdError adError) {
            String stackShowFailStack = StackTraceUtil.shouldCollectStack(shownAd) ? StackTraceUtil.collectStack(Thread.currentThread().getStackTrace()) : null;
            AdReporter.reportAdBidWin(shownAd, adSlot, adError, 1, 1, stackShowFailStack);
            // The failure reaches only secondaryListener, posted on the UI thread.
            notifyShowFailCompat(adError);
        }

        @Override
        public void onSkippedVideo() {
            // The skip is marked even when the stack check below then drops the event.
            if (secondaryVerifier.isEnabled()) {
                secondaryVerifier.markSkipped();
            }
            if (StackTraceFilter.isStackCheckPassed()) {
                if (shownAd != null) {
                    String adapterClassName = shownAd.getAdNetWorkName();
                    if (decode(64, 70, 20641).equals(adapterClassName)) {
                        boolean isFlag7Anomaly = !StackTraceFilter.matchesRuleType7(Thread.currentThread().getStackTrace());
                        if (isFlag7Anomaly) {
                            String stackStr = StackTraceUtil.toStackString(Thread.currentThread().getStackTrace());
                            AdReporter.reportAdAction(shownAd, adSlot, 3, 1, 1, stackStr);
                            return;
                        } else {
                            AdReporter.reportAdAction(shownAd, adSlot, 3, 0, 1, null);
                        }
                    }
                }
                // Skips on this path never call onShowFinished().
                if (!isBlocked() && secondaryListener != null) {
                    secondaryListener.onSkippedVideo();
                }
            } else {
                if (secondaryListener != null) {
                    secondaryListener.onSkippedVideo();
                }
            }
        }

        @Override
        public void onRewardVerify(@NonNull RewardItem rewardItem) {

            // Mirrors the primary verify flow with path 1, and it uses secondaryVerifier.
            if (StackTraceFilter.isStackCheckPassed()) {
                if (shownAd != null) {
                    String adapterClassName = shownAd.getAdNetWorkName();
                    if (decode(6, 12, -5502).equals(adapterClassName)) {
                        boolean isFlag7Anomaly = !StackTraceFilter.matchesRuleType7(Thread.currentThread().getStackTrace());
                        if (isFlag7Anomaly) {
                            String stackStr = StackTraceUtil.toStackString(Thread.currentThread().getStackTrace());
                            AdReporter.reportAdAction(shownAd, adSlot, 4, 1, 1, stackStr);
                            return;
                        } else {
                            // Each one-shot flag is consumed by whichever path passes its check
                            // first.
                            String stackVerificationStack = StackTraceFilter.consumeOneShotC() ? StackTraceUtil.toStackString(Thread.currentThread().getStackTrace()) : null;
                            AdReporter.reportAdAction(shownAd, adSlot, 4, 0, 1, stackVerificationStack);
                        }
                    }
                }

                // When isBlocked() is true, nothing is marked or forwarded. The reward-verify event above
                // has still been reported.
                if (!isBlocked()) {
                    if (secondaryVerifier.isEnabled()) {
                        secondaryVerifier.markRewardVerified();
                    } else {
                        if (secondaryListener != null) {
                            secondaryListener.onRewardVerify(rewardItem);
                            // As on the primary path, the report gets null, so it carries default
                            // custom values.
                            dispatchReward(null, 1);
                        }
                    }
                }
            } else {
                // With the stack check inactive, blocked shows still get verified.
                if (secondaryVerifier.isEnabled()) {
                    secondaryVerifier.markRewardVerified();
                } else {
                    if (secondaryListener != null) {
                        secondaryListener.onRewardVerify(rewardItem);
                        dispatchReward(null, 1);
                    }
                }
            }
        }

        // 按区间取出并异或还原字符串
        private static String decode(int startOffset, int endOffset, int key) {
            // The result has endOffset minus startOffset chars. For example, (0, 6, k) gives six
            // chars, the i-th being strings[i] XOR k cut to 16 bits. If the end comes before the
            // start, a NegativeArraySizeException is thrown, and a range past the table throws
            // ArrayIndexOutOfBoundsException.
            char value[] = new char[endOffset - startOffset];
            for (int i = 0; i < endOffset - startOffset; i++) {
                value[i] = (char) (strings[startOffset + i] ^ key);
            }
            return new String(value);
        }
    };

    /**
     * Shared by all instances and read only through the outer decode. Each call picks its own
     * slice and key.
     */
    private static short[] strings = {6273, 6294, 6290, 6272, 6300, 6301, 9854,
            9833, 9833, 9844, 9833, 9816, 9844, 9855, 9854, 4997, 5010, 5010,
            5007, 5010, 5037, 5011, 4999, 9120, 9120, 9145, 9105, 9104, 9117,
            9109, 9088, 9117, 9115, 9114, 9127, 9136, 9151, 26001,
            26742, -2461, 28243, -32057, 30231, 2366, 2356, 2347,
            2332, 2318, 2328, 2315, 2333, 2332, 2333, 2360, 2333,
            2357, 2320, 2314, 2317, 2332, 2327, 2332, 2315, -2443,
            21887, 27727, 18292, 23369, 22278, 23859, 28116, 27719,
            2390, 31168, 22658, 2390, 22538, -25452, 29232, 24487,
            -31366, 18072, 26902, 6816, 6824, 6825,
            6820, 6828, 6841, 6820, 6818, 6819, 6802, 6843, 6911,
            6802, 6847, 6824, 6842, 6828, 6847, 6825,
            11471, 11486, 11473, 11480, 11475, 11482, -5428, -5411, -5422, -5413, -5424,
            -5415, 30616, 30601, 30598, 30607, 30596, 30605, -24352, -24335,
            -24322, -24329, -24324, -24331, -24160, -24133, -24132, -24156, -24180,
            -24129, -24134, -24160, -24153, -24138, -24131, -22130, -22133, -22084,
            -22141, -22144, -22117, -22106, -22133, 22261, 18778, -6103,
            -7652, -13779, -7715, 18764, -29039, -29039, -29048, -29024,
            -29023, -29012, -29020, -29007, -29012, -29014, -29013, -29034,
            -29055, -29042, 19944, 19961, 19958, 19967, 19956, 19965,
            -5637, -5654, -5659, -5652, -5657, -5650};

    // 按区间取出并异或还原字符串
    private static String decode(int startOffset, int endOffset, int key) {
        // Works like the proxy's decode but reads the outer table. Each call builds a new String,
        // so repeated callbacks decode again every time.
        char value[] = new char[endOffset - startOffset];
        for (int i = 0; i < endOffset - startOffset; i++) {
            value[i] = (char) (strings[startOffset + i] ^ key);
        }
        return new String(value);
    }
}
