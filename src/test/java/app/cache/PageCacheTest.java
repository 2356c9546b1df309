package app.cache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import app.report.ReportEvent;

@RunWith(RobolectricTestRunner.class)
public class PageCacheTest {

    /**
     * The busy server's rule (what the event worker does on a 509): each turned-away batch counts
     * one more try, and an event past both the retry limit and the expiry is dropped; the others
     * stay.
     */
    @Test
    public void eventPastRetryLimitAndExpiryIsDropped() throws Exception {
        PageCache cache = new PageCache(RuntimeEnvironment.getApplication());
        ReportEvent refused = new ReportEvent(UUID.randomUUID().toString(), new JSONObject());
        ReportEvent waiting = new ReportEvent(UUID.randomUUID().toString(), new JSONObject());
        cache.insert(1, refused);
        cache.insert(1, waiting);
        Thread.sleep(5);
        cache.flushBatch(1, Collections.singletonList(refused), 1, 0L);
        assertTrue(storedIds(cache).contains(refused.id));
        cache.flushBatch(1, Collections.singletonList(refused), 1, 0L);
        assertFalse(storedIds(cache).contains(refused.id));
        assertTrue(storedIds(cache).contains(waiting.id));
    }

    private static Set<String> storedIds(PageCache cache) {
        Set<String> ids = new HashSet<>();
        for (ReportEvent event : cache.queryPending(1, 0, null)) {
            ids.add(event.id);
        }
        return ids;
    }
}
