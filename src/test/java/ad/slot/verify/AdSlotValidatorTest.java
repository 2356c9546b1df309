package ad.slot.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.v2.GMAdConstant;
import com.bytedance.msdk.base.TTBaseAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import app.ad.cache.CacheEntry;

/**
 * A cached ad is handed to a request only when it is ready for it: a shown ad, an ad past its
 * network slot's load interval, an ad the network says is not ready, and an ad loaded for a slot
 * that differs from the request are each refused with their own code.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSlotValidatorTest {

    private static TTBaseAd ad(String slotId) {
        TTBaseAd ad = new TTBaseAd();
        ad.setAdNetworkSlotId(slotId);
        ad.setFillTime(SystemClock.elapsedRealtime());
        return ad;
    }

    private static AdSlot slot(String userId) {
        return new AdSlot.Builder().setAdUnitId("unit-v").setUserID(userId).build();
    }

    @Test
    public void readyAdOfTheSameSlotIsHandedOutAndAShownOneIsRefused() {
        AdSlotValidator validator = new AdSlotValidator();
        TTBaseAd ad = ad("s1");
        assertEquals(-1, validator.checkAdReady(new CacheEntry(ad, null, 0, slot("u1")), slot("u1"), slot("u1"), "show"));

        ad.setHasShown(true);
        assertEquals(7, validator.checkAdReady(new CacheEntry(ad, null, 0, slot("u1")), slot("u1"), slot("u1"), "show"));
        assertEquals(4, validator.checkAdReady(null, slot("u1"), slot("u1"), "show"));
    }

    @Test
    public void adLoadedForAnotherUserIsRefused() {
        AdSlotValidator validator = new AdSlotValidator();
        assertEquals(6, validator.checkAdReady(new CacheEntry(ad("s1"), null, 0, slot("u1")), slot("u1"), slot("u2"), "show"));
        assertFalse(AdSlotValidator.checkSlotConsistency(slot("u1"), slot(null), null));
    }

    @Test
    public void adExpiresAfterItsSlotsStoredLoadInterval() {
        AdSlotValidator validator = new AdSlotValidator();
        validator.setLoadInterval("unit-v", "s1", 1000);
        TTBaseAd ad = ad("s1");
        TTBaseAd other = ad("s2");
        assertFalse(validator.isAdExpired("unit-v", ad));

        ShadowSystemClock.advanceBy(Duration.ofMillis(1001));
        assertTrue(validator.isAdExpired("unit-v", ad));
        assertEquals(2, validator.checkAdReady(new CacheEntry(ad, null, 0, slot("u1")), slot("u1"), slot("u1"), "show"));
        // Another network slot keeps the 30 minute default.
        assertFalse(validator.isAdExpired("unit-v", other));
    }

    @Test
    public void adTheNetworkCallsNotReadyIsRefused() {
        TTBaseAd notReady = new TTBaseAd() {
            @Override
            public GMAdConstant.AdIsReadyStatus isReadyStatus() {
                return GMAdConstant.AdIsReadyStatus.AD_IS_NOT_READY;
            }
        };
        assertEquals(5, new AdSlotValidator().checkAdReady(new CacheEntry(notReady, null, 0, slot("u1")), slot("u1"), slot("u1"), "show"));
    }
}
