package app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.cache.PageCache;
import app.network.report.EventValidator;

@RunWith(RobolectricTestRunner.class)
public class EventWorkerTest {

    /**
     * A busy answer (509) pauses the worker and keeps what it holds in the store; the retry sends
     * the stored events, and once that send succeeds they leave the store and are not sent again.
     */
    @Test
    public void retryAfterBusyAnswerSendsStoredEventsOnce() throws Exception {
        final ReportEvent event = new ReportEvent(UUID.randomUUID().toString(), new JSONObject());
        final AtomicInteger calls = new AtomicInteger();
        final List<Integer> sendsWithEvent = new CopyOnWriteArrayList<>();
        EventValidator<ReportEvent> server = new EventValidator<ReportEvent>() {
            @Override
            public ResultInfo upload(List<ReportEvent> events) {
                int call = calls.incrementAndGet();
                for (ReportEvent sent : events) {
                    if (event.id.equals(sent.id)) {
                        sendsWithEvent.add(call);
                    }
                }
                return call == 1 ? new ResultInfo(false, 509, "busy", false) : new ResultInfo(true, 200, "ok", false);
            }
        };
        PageCache cache = new PageCache(RuntimeEnvironment.getApplication());
        EventDispatcher<ReportEvent> dispatcher = new EventDispatcher<>("retry-test", cache, server,
                new EventWorker.ConfigSource(100, 60000L, 60000L, 5, 7 * 24 * 3600 * 1000L, 200L),
                new EventWorker.PrivacyCheck() {
                    @Override
                    public boolean isAvailable() {
                        return true;
                    }
                });
        dispatcher.start();
        dispatcher.enqueue(event);
        dispatcher.stop();
        awaitCalls(calls, 1);
        // The busy answer is handled (the retry scheduled) once upload has returned.
        Thread.sleep(300);

        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        awaitCalls(calls, 2);
        Thread.sleep(300);
        assertFalse(stored(cache, event));

        ShadowSystemClock.advanceBy(Duration.ofMillis(61000));
        Thread.sleep(500);
        assertEquals(1, sendsWithEvent.size());
    }

    /**
     * A plain failure on the retry while paused does not stall the worker: it tries again after
     * timeoutMs, and the stored event is then sent and leaves the store.
     */
    @Test
    public void failedRetryWhilePausedTriesAgainAfterTimeout() throws Exception {
        final ReportEvent event = new ReportEvent(UUID.randomUUID().toString(), new JSONObject());
        final AtomicInteger calls = new AtomicInteger();
        EventValidator<ReportEvent> server = new EventValidator<ReportEvent>() {
            @Override
            public ResultInfo upload(List<ReportEvent> events) {
                int call = calls.incrementAndGet();
                if (call == 1) {
                    return new ResultInfo(false, 509, "busy", false);
                }
                return call == 2 ? new ResultInfo(false, 500, "error", false) : new ResultInfo(true, 200, "ok", false);
            }
        };
        PageCache cache = new PageCache(RuntimeEnvironment.getApplication());
        EventDispatcher<ReportEvent> dispatcher = new EventDispatcher<>("failed-retry-test", cache, server,
                new EventWorker.ConfigSource(100, 60000L, 60000L, 5, 7 * 24 * 3600 * 1000L, 200L),
                new EventWorker.PrivacyCheck() {
                    @Override
                    public boolean isAvailable() {
                        return true;
                    }
                });
        dispatcher.start();
        dispatcher.enqueue(event);
        dispatcher.stop();
        awaitCalls(calls, 1);
        Thread.sleep(300);

        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        awaitCalls(calls, 2);
        Thread.sleep(300);

        ShadowSystemClock.advanceBy(Duration.ofMillis(61000));
        awaitCalls(calls, 3);
        Thread.sleep(300);
        assertFalse(stored(cache, event));
    }

    private static void awaitCalls(AtomicInteger calls, int count) throws InterruptedException {
        for (int i = 0; i < 100 && calls.get() < count; i++) {
            Thread.sleep(50);
        }
        assertEquals(count, calls.get());
    }

    private static boolean stored(PageCache cache, ReportEvent event) {
        for (ReportEvent left : cache.queryPending(1, 0, null)) {
            if (event.id.equals(left.id)) {
                return true;
            }
        }
        return false;
    }
}
