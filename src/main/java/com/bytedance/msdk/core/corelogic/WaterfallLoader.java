package com.bytedance.msdk.core.corelogic;

import android.content.Context;
import android.os.SystemClock;

import com.bytedance.msdk.adapter.ad.GMBaseAdapter;
import com.bytedance.msdk.adapter.config.DefaultAdapterClasses;
import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.adapter.util.Reflection;
import com.bytedance.msdk.adapter.util.TTLogUtil;
import com.bytedance.msdk.adapter.util.ThreadHelper;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBase;
import com.bytedance.msdk.base.TTBaseAd;
import com.bytedance.msdk.base.a_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import ads.sdk.core.settings.config.LocalStore;
import ads.sdk.core.settings.model.AdInfo;
import ads.sdk.core.settings.model.AdRequestInfo;
import ads.sdk.core.settings.model.BidParams;
import ads.settings.SdkManager;
import app.ad.cache.AdCacheManager;
import app.ad.cache.CacheEntry;

/**
 * The waterfall loader of one mediation slot. load() takes the slot's waterfall from the config,
 * loads its layers one after the other (all network slots of a layer at once, each through its
 * network's adapter) and stops at the first layer that fills, unless loadsAllLayers() asks for every layer.
 * The loaded ads are kept by slot type; the subclass hears the outcome through onLoadSuccess() (ads loaded),
 * onVideoCached() (video cached) or onLoadFail(AdError) (nothing loaded), always on the main thread.
 */
public abstract class WaterfallLoader {
    /** No waterfall in the config for the slot. */
    static final int ERROR_NO_CONFIG = 40001;
    /** The layer's networks gave no ad and no error. */
    static final int ERROR_NO_AD = 40002;
    /** The network's adapter is not in the app. */
    static final int ERROR_NO_ADAPTER = 40003;
    /** A network did not answer within the layer's time. */
    static final int ERROR_TIMEOUT = 40004;

    /** Which adapter delivered each ad, so a loader that takes an ad over can reach it. */
    private static final Map<TTBaseAd, GMBaseAdapter> adapterOfAd = Collections.synchronizedMap(new WeakHashMap<TTBaseAd, GMBaseAdapter>());

    protected final Context context;
    /** The mediation slot (ad unit id). */
    protected final String adUnitId;
    /** The request being loaded. */
    protected AdSlot adSlot;
    protected GMAdSlotBase gmAdSlot;
    /** The listener the loaded ads send their show events to. */
    protected Object adapterCallback;
    /** The listener of the ads this loader takes over from the shared cache. */
    protected Object cachedAdCallback;
    /** The slot's waterfall config of the running load. */
    protected BidParams waterfallConfig;
    /** The ranks of the waterfall's layers, in load order. */
    protected List<Integer> layerRanks = new ArrayList<>();
    /** The network slots of each layer, by rank. */
    protected Map<Integer, List<AdInfo>> slotsByRank = new HashMap<>();
    /** Loaded ads: normal waterfall slots, bidding slots, the others. */
    protected final List<TTBaseAd> normalAds = new CopyOnWriteArrayList<>();
    protected final List<TTBaseAd> biddingAds = new CopyOnWriteArrayList<>();
    protected final List<TTBaseAd> otherAds = new CopyOnWriteArrayList<>();
    /** A load is running. */
    protected volatile boolean loading;
    /** An ad this loader delivered was broken off. */
    protected volatile boolean adBroken;
    /** The extra map handed to every adapter. */
    protected Map<String, Object> localExtra = new HashMap<>();
    /** How long the networks of one layer may take, in ms. */
    protected long layerTimeoutMs = 10000L;
    /** How many ads the request asks for. */
    protected int requestedAdCount = 1;

    private final List<AdInfo> waterfall = new ArrayList<>();
    private int layer;
    private int pending;
    private int loadedInLoad;
    private int generation;
    private boolean cachedReported;
    private AdError lastError;
    private long lastRequestTime;
    private volatile boolean destroyed;

    protected WaterfallLoader(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    protected abstract void onLoadSuccess();

    protected abstract void onVideoCached();

    protected abstract void onLoadFail(AdError error);

    /**
     * True when the load goes through every layer instead of stopping at the first that fills.
     */
    protected boolean loadsAllLayers() {
        return false;
    }

    /**
     * The load mode: 1 for a host's request, 2 for a preload.
     */
    public int getLoadMode() {
        return 1;
    }

    /** The log prefix of this slot. */
    protected String getLogTag() {
        return TTLogUtil.getTagSecondLevel(adUnitId);
    }

    /** The ad type of the request, 0 without one. */
    protected int getAdType() {
        return adSlot != null ? adSlot.getAdType() : 0;
    }

    /** The request type of the request, 0 without one. */
    protected int getReqType() {
        return adSlot != null ? adSlot.getReqType() : 0;
    }

    /** The waterfall of the running (or last) load, in the config's order. */
    protected List<AdInfo> getWaterfall() {
        return new ArrayList<>(waterfall);
    }

    /**
     * Starts a load of adSlot. A load follows the previous one no sooner than the configured
     * minimum interval; everything after this runs on the core's thread.
     */
    public void load() {
        if (destroyed) {
            return;
        }
        loading = true;
        final int load = ++generation;
        Runnable start = new Runnable() {
            @Override
            public void run() {
                startLoad(load);
            }
        };
        long wait = lastRequestTime == 0 ? 0
                : RequestIntervalController.getInstance().getWaitTime(lastRequestTime, SystemClock.elapsedRealtime());
        if (wait > 0) {
            ThreadHelper.postDelayOnMSDKThread(start, wait);
        } else {
            ThreadHelper.runOnMSDKThread(start);
        }
    }

    private void startLoad(int load) {
        if (destroyed || load != generation) {
            return;
        }
        lastRequestTime = SystemClock.elapsedRealtime();
        if (adSlot != null) {
            adSlot.setLinkedId(LoaderHelper.newLinkedId());
            requestedAdCount = Math.max(1, adSlot.getAdCount());
        }
        LocalStore store = SdkManager.getLocalStore();
        waterfallConfig = store != null ? store.getStrategy(adUnitId) : null;
        List<AdInfo> items = waterfallConfig != null ? waterfallConfig.getItems() : null;
        waterfall.clear();
        if (items != null) {
            waterfall.addAll(items);
        }
        onWaterfallReady(items);
        slotsByRank = new HashMap<>();
        layerRanks = new ArrayList<>();
        for (AdInfo info : waterfall) {
            if (info == null) {
                continue;
            }
            List<AdInfo> infos = slotsByRank.get(info.getRank());
            if (infos == null) {
                infos = new ArrayList<>();
                slotsByRank.put(info.getRank(), infos);
                layerRanks.add(info.getRank());
            }
            infos.add(info);
        }
        Collections.sort(layerRanks);
        layer = 0;
        loadedInLoad = 0;
        cachedReported = false;
        lastError = null;
        if (layerRanks.isEmpty()) {
            finish(new AdError(ERROR_NO_CONFIG, AdError.getMessage(ERROR_NO_CONFIG)));
            return;
        }
        loadLayer(0, true);
    }

    /**
     * The waterfall of a new load, before its first layer starts.
     */
    protected void onWaterfallReady(List<AdInfo> infoList) {
    }

    /**
     * Loads layer index of the waterfall; past the last layer the load ends.
     */
    protected void loadLayer(int index, boolean dispatch) {
        layer = index;
        if (index >= layerRanks.size()) {
            finish(null);
            return;
        }
        List<AdInfo> infos = slotsByRank.get(layerRanks.get(index));
        pending = infos.size();
        final int load = generation;
        final int thisLayer = index;
        ThreadHelper.postDelayOnMSDKThread(new Runnable() {
            @Override
            public void run() {
                if (load == generation && layer == thisLayer && pending > 0) {
                    lastError = new AdError(ERROR_TIMEOUT, AdError.getMessage(ERROR_TIMEOUT));
                    pending = 0;
                    nextLayer();
                }
            }
        }, layerTimeoutMs);
        for (AdInfo info : infos) {
            loadSlot(info, index, load);
        }
    }

    private void loadSlot(final AdInfo info, final int index, final int load) {
        final AdRequestInfo requestInfo = new AdRequestInfo(info.getDescription());
        String className = DefaultAdapterClasses.getAdapterClassName(info.getSlotKey(), getAdType());
        GMBaseAdapter adapter = null;
        if (className != null && Reflection.classFound(className)) {
            try {
                adapter = Reflection.instantiateClassWithEmptyConstructor(className, GMBaseAdapter.class);
            } catch (Exception ex) {
                Logger.e(getLogTag() + ex);
            }
        }
        if (adapter == null) {
            onLayerResult(load, index, null, null, new AdError(ERROR_NO_ADAPTER, AdError.getMessage(ERROR_NO_ADAPTER)), requestInfo);
            return;
        }
        adapter.load(context, adSlot, gmAdSlot, info.getDescription(), null, adapterCallback, new GMBaseAdapter.LoadListener() {
            @Override
            public void onAdLoaded(final GMBaseAdapter from, final TTBaseAd ad) {
                ThreadHelper.runOnMSDKThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ad != null) {
                            ad.setAdType(getAdType());
                            ad.setAdNetworkPlatformId(a_2.b(info.getSlotKey()));
                            ad.setAdNetworkSlotType(info.getState() == 100 ? TTBaseAd.SLOT_TYPE_SERVER_BIDDING : TTBaseAd.SLOT_TYPE_NORMAL);
                            ad.setCpm(info.getWeight());
                            ad.setLoadSort(info.getRank());
                            ad.setShowSort(index);
                            ad.setReqId(adSlot != null ? adSlot.getLinkedId() : null);
                            ad.setLoadRequest(adSlot != null ? adSlot.getLinkedId() : null, getReqType());
                            adapterOfAd.put(ad, from);
                        }
                        onLayerResult(load, index, from, ad, ad == null ? new AdError() : null, requestInfo);
                    }
                });
            }

            @Override
            public void onAdVideoCache(GMBaseAdapter from, TTBaseAd ad, AdError error) {
                ThreadHelper.runOnMSDKThread(new Runnable() {
                    @Override
                    public void run() {
                        if (load == generation && error == null) {
                            reportCached();
                        }
                    }
                });
            }

            @Override
            public void onAdFailed(GMBaseAdapter from, final AdError error) {
                ThreadHelper.runOnMSDKThread(new Runnable() {
                    @Override
                    public void run() {
                        onLayerResult(load, index, from, null, error, requestInfo);
                    }
                });
            }
        }, new HashMap<>(localExtra));
    }

    private void onLayerResult(int load, int index, GMBaseAdapter adapter, TTBaseAd ad, AdError error, AdRequestInfo info) {
        if (destroyed || load != generation || index != layer || pending <= 0) {
            return;
        }
        pending--;
        if (ad != null) {
            loadedInLoad++;
            List<TTBaseAd> ads = new ArrayList<>();
            ads.add(ad);
            onSlotAdsLoaded(ads, info);
        } else {
            lastError = error;
            onAdFailed(error, info);
        }
        if (pending == 0) {
            nextLayer();
        }
    }

    private void nextLayer() {
        if (loadedInLoad > 0 && !loadsAllLayers()) {
            finish(null);
        } else {
            loadLayer(layer + 1, true);
        }
    }

    /**
     * Ads loaded for one network slot of the request.
     */
    public void onSlotAdsLoaded(List<TTBaseAd> ads, AdRequestInfo info) {
        if (ads == null) {
            return;
        }
        for (TTBaseAd ad : ads) {
            if (ad == null) {
                continue;
            }
            if (ad.isNormalAd()) {
                normalAds.add(ad);
            } else if (ad.isServerBiddingAd() || ad.isClientBiddingAd()) {
                biddingAds.add(ad);
            } else {
                otherAds.add(ad);
            }
        }
    }

    /**
     * A network slot of the request gave no ad.
     */
    public void onAdFailed(AdError error, AdRequestInfo info) {
        Logger.d("msdk", getLogTag() + info.getSlotId() + " " + error);
    }

    /**
     * Ends the running load; results that come in later are dropped, video-cache reports of its
     * ads still count until the next load starts.
     */
    private void finish(AdError error) {
        loading = false;
        pending = 0;
        layer = -1;
        final boolean loaded = loadedInLoad > 0 || !getLoadedAds().isEmpty();
        final AdError failure = error != null ? error
                : (lastError != null ? lastError : new AdError(ERROR_NO_AD, AdError.getMessage(ERROR_NO_AD)));
        ThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (loaded) {
                    onLoadSuccess();
                } else {
                    onLoadFail(failure);
                }
            }
        });
        if (loaded) {
            // Networks that do not report their video cache are taken as cached once loaded.
            for (TTBaseAd ad : getLoadedAds()) {
                if (!ad.adnHasAdVideoCachedApi()) {
                    reportCached();
                    break;
                }
            }
        }
    }

    private void reportCached() {
        if (cachedReported) {
            return;
        }
        cachedReported = true;
        ThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    onVideoCached();
                }
            }
        });
    }

    /**
     * The loaded ads, best first (price, then show sort); a new list.
     */
    protected List<TTBaseAd> getLoadedAds() {
        List<TTBaseAd> ads = new ArrayList<>();
        ads.addAll(biddingAds);
        ads.addAll(normalAds);
        ads.addAll(otherAds);
        LoaderHelper.sortAds(ads, null);
        return ads;
    }

    /**
     * The ads handed to the host leave the loader.
     */
    protected void removeDeliveredAds(List<TTBaseAd> delivered) {
        if (delivered == null) {
            return;
        }
        normalAds.removeAll(delivered);
        biddingAds.removeAll(delivered);
        otherAds.removeAll(delivered);
    }

    /**
     * An unshown ad the host let go goes to the slot's shared cache under its network slot id.
     */
    protected void putInSharedCache(TTBaseAd ad, String adNetworkSlotId) {
        if (ad == null || adNetworkSlotId == null) {
            return;
        }
        Long stamp = AdCacheManager.getInstance().getTimestamp(adNetworkSlotId);
        AdCacheManager.getInstance().putLoadedAd(adNetworkSlotId, new CacheEntry(ad, null,
                stamp != null ? stamp : SystemClock.elapsedRealtime(), adSlot));
    }

    /**
     * An ad taken over from the shared cache now reports its show events to this loader.
     */
    protected void takeOverCachedAd(TTBaseAd ad) {
        GMBaseAdapter adapter = ad != null ? adapterOfAd.get(ad) : null;
        if (adapter != null) {
            adapter.setAdapterCallback(cachedAdCallback != null ? cachedAdCallback : adapterCallback);
        }
    }

    /** The adapter that delivered the ad, null for an ad of another process or a destroyed one. */
    protected static GMBaseAdapter adapterOf(TTBaseAd ad) {
        return ad != null ? adapterOfAd.get(ad) : null;
    }

    /**
     * Ends the loader: no more results are delivered and the kept ads are dropped.
     */
    public void destroy() {
        destroyed = true;
        generation++;
        loading = false;
        adapterCallback = null;
        cachedAdCallback = null;
        normalAds.clear();
        biddingAds.clear();
        otherAds.clear();
    }
}
