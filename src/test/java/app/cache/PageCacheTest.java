package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import app.report.ReportEvent;

/**
 * The event store of the report workers: a stored event comes back as it was and is gone once
 * sent.
 */
@RunWith(RobolectricTestRunner.class)
public class PageCacheTest {

    @Test
    public void storedEventComesBackUntilSent() throws Exception {
        PageCache cache = new PageCache(RuntimeEnvironment.getApplication());
        ReportEvent event = new ReportEvent("event-1", new JSONObject().put("n", 1));
        cache.insert(1, event);

        ReportEvent stored = find(cache.queryPending(1, 0, null), "event-1");
        assertNotNull(stored);
        assertEquals(1, stored.json.getInt("n"));

        cache.markSent(1, Collections.singletonList(stored));
        assertNull(find(cache.queryPending(1, 0, null), "event-1"));
    }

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
        assertNotNull(find(cache.queryPending(1, 0, null), refused.id));
        cache.flushBatch(1, Collections.singletonList(refused), 1, 0L);
        assertNull(find(cache.queryPending(1, 0, null), refused.id));
        assertNotNull(find(cache.queryPending(1, 0, null), waiting.id));
    }

    /** The app's own start events share the store, so the test's event is looked up by id. */
    private static ReportEvent find(List<ReportEvent> events, String id) {
        for (ReportEvent event : events) {
            if (id.equals(event.id)) {
                return event;
            }
        }
        return null;
    }
}
