package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ads.frequency.CacheGroup;
import app.ads.frequency.CappingItem;
import app.ads.frequency.FileEntry;

/**
 * The capping records outlive their store object: a group written by one ModelCache and an entry
 * written by one DatabaseCacheStore are read back, with their running state, by new ones.
 */
@RunWith(RobolectricTestRunner.class)
public class FrequencyStoresTest {

    @Test
    public void cappingGroupIsReadBackWithItsRuleAndShowCount() {
        Context context = RuntimeEnvironment.getApplication();
        CacheGroup group = new CacheGroup("unit-mc", "net-mc", "", "rule-9", 1, null);
        CappingItem item = new CappingItem();
        item.setKey("per-day");
        item.setCount(5);
        group.getItems().add(item);
        new ModelCache(context).insertRecord(group);
        group.updateIntValue("per-day", 3);
        new ModelCache(context).updateRecord(group);

        CacheGroup stored = new ModelCache(context).loadRecord("unit-mc", "net-mc");
        assertEquals("rule-9", stored.getRuleId());
        assertEquals(5, stored.getItems().get(0).getMaxCount());
        assertEquals(3, stored.getItems().get(0).getShowCount());

        new ModelCache(context).saveValue("unit-mc", "net-mc");
        assertNull(new ModelCache(context).loadRecord("unit-mc", "net-mc"));
    }

    @Test
    public void intervalEntryIsReadBackWithItsLastShowTime() {
        Context context = RuntimeEnvironment.getApplication();
        new DatabaseCacheStore(context).write(new FileEntry("unit-db", "net-db", "", "", 1, "60000", "interval-7"));
        new DatabaseCacheStore(context).saveWithTime("unit-db", "net-db", 1234L);

        FileEntry stored = new DatabaseCacheStore(context).getItem("unit-db", "net-db");
        assertEquals("interval-7", stored.getIntervalRuleId());
        assertEquals(60000L, stored.getInterval());
        assertEquals(1234L, stored.getLastShowTime());

        new DatabaseCacheStore(context).save("unit-db", "net-db");
        assertNull(new DatabaseCacheStore(context).getItem("unit-db", "net-db"));
    }
}
