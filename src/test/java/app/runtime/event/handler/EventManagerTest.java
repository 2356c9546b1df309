package app.runtime.event.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.deviceinfo.ReportBuilder;
import app.runtime.Bootstrap;
import app.runtime.Callback;

/**
 * Job 3: EventManager hands each report kind to its reporter; the extras added through Bootstrap
 * reach the report, with the device details and, for the extra-info reporter, the process name.
 */
@RunWith(RobolectricTestRunner.class)
public class EventManagerTest {

    @Test
    public void reportersFillReportsByKind() {
        Bootstrap.addExtras(Collections.singletonMap("ab_group", "group-b7"));

        String crash = EventManager.getInstance().enrich(Callback.JAVA, new ReportBuilder()).getData().toString();
        assertTrue(crash.contains("group-b7"));
        assertTrue(crash.contains(Build.MODEL));
        assertTrue(crash.contains("AdTestTool"));

        String anr = EventManager.getInstance().enrich(Callback.EXTRA_INFO, new ReportBuilder()).getData().toString();
        assertTrue(anr.contains("group-b7"));
        assertTrue(anr.contains(Build.MODEL));
        assertTrue(anr.contains("\"com.example.adtesttool\""));

        ReportBuilder other = new ReportBuilder();
        assertSame(other, EventManager.getInstance().enrich(Callback.NATIVE, other));
        assertEquals(0, other.getData().length());
    }
}
