/*
 * Holds one cached ad with the request info it came from, the start time of the load that produced
 * it, the slot that load used, and a loaded flag that starts false and changes only through
 * setLoaded.
 */
package app.ad.cache;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.base.TTBaseAd;

import ads.sdk.core.settings.model.AdRequestInfo;

public class CacheEntry implements Comparable<CacheEntry> {
    public TTBaseAd ad;
    public AdRequestInfo info;

    private long timestamp;
    private boolean loaded = false;
    private AdSlot adSlot;

    public CacheEntry(TTBaseAd ad, AdRequestInfo info, long timestamp, AdSlot adSlot) {
        this.ad = ad;
        this.info = info;
        this.timestamp = timestamp;
        this.adSlot = adSlot;
    }

    @Override
    public int compareTo(CacheEntry cache) {
        return this.ad.compareTo(cache.ad);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public AdSlot getAdSlot() {
        return adSlot;
    }

    public void setLoaded(boolean load) {
        loaded = load;
    }
}
