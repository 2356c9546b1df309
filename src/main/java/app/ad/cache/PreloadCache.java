/*
 * Extends the cache loader so that, whenever a layer is loaded, it first adds the number of ad
 * infos at that layer's rank to a running count, and it reports load mode 2.
 */
package app.ad.cache;

import android.content.Context;

import ads.sdk.core.settings.model.AdInfo;

import java.util.List;

public class PreloadCache extends AdCacheLoader {

    private int lastLoadedIndex = -1;

    // Adds the ads of a newly reached index to the count; each index is counted once.
    private void preloadAt(int index) {
        if (index <= lastLoadedIndex) {
            return;
        }
        lastLoadedIndex = index;
        if (layerRanks == null || index >= layerRanks.size()) {
            return;
        }
        Integer obj = this.layerRanks.get(index);
        if (obj == null) {
            return;
        }

        if (slotsByRank != null && slotsByRank.containsKey(obj)) {
            List<AdInfo> infoList = this.slotsByRank.get(obj);
            if (infoList == null) {
                return;
            }


            // An index reached through the layerRanks lookup counts only when its rank has a
            // non-null list in slotsByRank.
            adCount += infoList.size();
        }
    }

    @Override
    protected void loadLayer(int index, boolean dispatch) {
        // A counting failure is printed and swallowed so super.loadLayer always runs.
        try {
            preloadAt(index);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        super.loadLayer(index, dispatch);
    }

    private int adCount = 0;

    public int getAdCount() {
        return adCount;
    }

    @Override
    public int getLoadMode() {
        return 2;
    }

    protected PreloadCache(Context context, String slotKey) {
        super(context, slotKey);
    }
}
