package ad.draw.loader;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.msdk.adapter.util.ThreadHelper;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.error.AdBreakError;

import java.util.Iterator;
import java.util.List;

import ads.sdk.core.settings.model.AdInfo;
import ads.sdk.core.settings.model.AdSlotCopier;
import ads.init.AdapterRegistry;
import app.ads.core.report.AdReporter;

public abstract class BaseDrawLoader extends com.bytedance.msdk.core.corelogic.WaterfallLoader {
    private static short[] encoded = {9226, 9243, 9236, 9245, 9238, 9247};

    protected BaseDrawLoader(Context context, String adSlotId) {
        super(context, adSlotId);
    }

    /**
     * When adBroken is set and adSlot is non-null, this sends a break event and an error event with code
     * 40048 on a copy of adSlot and returns that error. In every other case it returns null and sends
     * nothing.
     */
    private AdError buildPrimaryError() {
        String fallbackKey = null;
        if (adBroken) {
            if (adSlot != null) {
                AdSlot slotCopy = AdSlotCopier.getShallowCopy(adSlot);
                slotCopy.setLinkedId(com.bytedance.msdk.core.corelogic.LoaderHelper.newLinkedId());
                AdBreakError error = new AdBreakError(40048, AdError.getMessage(40048));
                AdReporter.reportAdResult(slotCopy, waterfallConfig != null ? waterfallConfig.getKey() : null, true,
                        String.valueOf(getReqType()), 40048);
                AdReporter.reportSlotError(slotCopy, error,
                        waterfallConfig != null ? waterfallConfig.getKey() : fallbackKey, String.valueOf(getReqType()));
                return error;
            }
        }
        return null;
    }

    /**
     * This mirrors buildPrimaryError, but keyed on loading with code 40047. validateSlot only consults
     * it when the primary check yields null, so 40048 takes precedence.
     */
    private AdError buildSecondaryError() {
        String fallbackKey = null;
        if (loading) {
            if (adSlot != null) {
                AdSlot slotCopy = AdSlotCopier.getShallowCopy(adSlot);
                slotCopy.setLinkedId(com.bytedance.msdk.core.corelogic.LoaderHelper.newLinkedId());
                AdBreakError error = new AdBreakError(40047, AdError.getMessage(40047));
                AdReporter.reportAdResult(slotCopy, waterfallConfig != null ? waterfallConfig.getKey() : null, true,
                        String.valueOf(getReqType()), 40047);
                AdReporter.reportSlotError(slotCopy, error,
                        waterfallConfig != null ? waterfallConfig.getKey() : fallbackKey, String.valueOf(getReqType()));
                return error;
            }
        }
        return null;
    }


    /**
     * Deferring to the thread pool keeps the caller from blocking in awaitInit. In that case the
     * parent load runs on the pool thread rather than the caller's thread.
     */
    @Override
    public void load() {
        if (hasPreloadEnabled()) {
            if (AdapterRegistry.isInitPending()) {
                // Wait for initialization off the main thread before loading.
                ThreadHelper.runOnThreadPool(
                        new Runnable() {
                            @Override
                            public void run() {
                                AdapterRegistry.awaitInit();
                                BaseDrawLoader.super.load();
                            }
                        });
            } else {
                super.load();
            }
        } else {
            super.load();
        }

    }

    /**
     * This is true only for an item of waterfallConfig with a non-null slot key equal to the decoded table
     * string and isStateTwo() true. A null waterfallConfig or no match gives false.
     */
    private boolean hasPreloadEnabled() {
        if (waterfallConfig == null) {
            return false;
        }
        List<AdInfo> items = waterfallConfig.getItems();
        Iterator iterator = items.iterator();
        while (true) {
            AdInfo info;
            do {
                Object slotPlatform;
                do {
                    do {
                        if (!iterator.hasNext()) {
                            return false;
                        }
                        info = (AdInfo) iterator.next();
                        slotPlatform = info.getSlotKey();
                    } while(slotPlatform == null);
                } while(!TextUtils.equals((String)slotPlatform, decode(0, 6, 9338)));
            } while(!info.isStateTwo());

            return true;
        }
    }

    /**
     * This returns true when loading may go on. A null adSlot always passes. loadDrawAds calls this
     * before replacing adSlot, so the flags are checked against the previous slot.
     */
    protected boolean validateSlot() {
        if (adSlot == null) {
            return true;
        }
        AdError error = this.buildPrimaryError();
        if (error == null) {
            error = buildSecondaryError();
            if (error == null) {
                return true;
            }
        }

        final AdError reportedError = error;
        // The failure is posted to the UI thread, so the callback arrives after this method has
        // already returned false.
        ThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseDrawLoader.this.onLoadFail(reportedError);
            }
        });
        return false;
    }

    // Decodes an XOR-encoded string from the table.
    private static String decode(int start, int end, int key) {
        // start and end must lie within the table, with end >= start. Each char is the table value
        // XOR key.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++)  {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

}
