package app.ads.frequency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.sigmob.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Frequency capping: a network slot's show count per period (CountCappingManager), the interval
 * after its last show (TimeCappingManager) and a group's show limit (ShowLimitManager), each kept
 * in its store.
 */
@RunWith(RobolectricTestRunner.class)
public class FrequencyCappingTest {
    private static final long HOUR = 60 * 60 * 1000L;

    private static CacheGroup group(String groupKey, String ruleKey, String ruleId, int maxCount) {
        CacheGroup group = ruleKey == null
                ? new CacheGroup(groupKey, "", ruleId, "", 1, null)
                : new CacheGroup(groupKey, ruleKey, "", ruleId, 1, null);
        CappingItem item = new CappingItem();
        item.setKey("per-hour");
        item.setCount(maxCount);
        item.setTimestamp(HOUR);
        group.getItems().add(item);
        group.toJson();
        return group;
    }

    @Test
    public void countCappingRefusesOnceTheShowsOfThePeriodReachTheLimit() {
        CountCappingManager manager = CountCappingManager.getInstance();
        CacheGroup rule = group("unit-cc", "net-cc", "rule-1", 2);
        assertTrue(manager.validate(rule));
        manager.reportRecord(rule);
        assertFalse(manager.validate(group("unit-cc", "net-cc", "rule-1", 2)));

        // The first check starts the period.
        assertTrue(manager.tryAcquire("unit-cc", "net-cc"));
        manager.incrementCounts("unit-cc", "net-cc");
        manager.incrementCounts("unit-cc", "net-cc");
        Waits.until("two shows counted",
                () -> GroupStore.getInstance().getGroupByKeys("unit-cc", "net-cc").getItems().get(0).getShowCount() == 2);

        assertFalse(manager.tryAcquire("unit-cc", "net-cc"));
        Pair<String, String> capped = manager.getPair("unit-cc", "net-cc");
        assertEquals("per-hour", capped.first);
        assertEquals("2", capped.second);
        // Another network slot of the unit has no record and is allowed.
        assertTrue(manager.tryAcquire("unit-cc", "net-other"));
    }

    @Test
    public void timeCappingRefusesWithinTheIntervalAfterTheLastShow() {
        TimeCappingManager manager = TimeCappingManager.getInstance();
        FileEntry rule = new FileEntry("unit-tc", "net-tc", "", "", 1, String.valueOf(HOUR), "interval-1");
        assertTrue(manager.validate(rule));
        manager.saveRecord(rule);
        assertFalse(manager.validate(new FileEntry("unit-tc", "net-tc", "", "", 1, String.valueOf(HOUR), "interval-1")));
        // No show yet.
        assertTrue(manager.tryAcquire("unit-tc", "net-tc"));

        manager.refreshTimestamp("unit-tc", "net-tc");
        Waits.until("show time kept", () -> manager.findRecord("unit-tc", "net-tc").hasLastShowTime());
        assertFalse(manager.tryAcquire("unit-tc", "net-tc"));
        assertTrue(manager.getElapsed("unit-tc", "net-tc") >= 0);

        // A new rule for the slot drops the kept show time.
        assertTrue(manager.validate(new FileEntry("unit-tc", "net-tc", "", "", 1, "1000", "interval-2")));
        assertTrue(manager.tryAcquire("unit-tc", "net-tc"));
    }

    @Test
    public void showLimitRefusesTheGroupAtItsLimit() {
        ShowLimitManager manager = ShowLimitManager.getInstance();
        CacheGroup limit = group("group-sl", null, "limit-1", 1);
        assertTrue(manager.checkGroup(limit));
        manager.saveGroup(limit);
        assertTrue(manager.exists("group-sl"));

        assertTrue(manager.canLoad("group-sl"));
        manager.increaseRetryCount("group-sl");
        Waits.until("show counted", () -> manager.getGroup("group-sl").getItems().get(0).getShowCount() == 1);
        assertFalse(manager.canLoad("group-sl"));
        assertNotNull(manager.getFailure("group-sl"));
    }

    @Test
    public void entryInsideItsForbiddenWindowIsHeldBack() {
        ShowLimitManager manager = ShowLimitManager.getInstance();
        long now = System.currentTimeMillis();
        manager.saveMeta(new FileEntry("meta-open", "", "", "", 1, "60000", "h1", String.valueOf(now - 1000)));
        manager.saveMeta(new FileEntry("meta-over", "", "", "", 1, "60000", "h1", String.valueOf(now - 2 * 60000)));

        // isBlocked is false while the entry is held back.
        assertFalse(manager.isBlocked("meta-open"));
        assertTrue(manager.getTimestamp("meta-open") >= 1000);
        assertTrue(manager.isBlocked("meta-over"));
        assertTrue(manager.isBlocked("meta-none"));
    }
}
