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
