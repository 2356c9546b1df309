package app.timer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.runtime.GlobalState;
import app.runtime.InitConfig;

/**
 * Job 4: TaskScheduler starts its PollingTask at once; it polls every 15 s until the host's device
 * id is there, stores it and stops.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskSchedulerTest {

    @Test
    public void pollingTaskStoresDeviceIdThenStops() {
        InitConfig config = GlobalState.getEngine().getSource();
        config.setAppKey(null);
        TaskScheduler.create(new Handler(Looper.getMainLooper()), RuntimeEnvironment.getApplication()).runAll();
        shadowOf(Looper.getMainLooper()).idle();

        config.setAppKey("device-1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        config.setAppKey(null);
        assertEquals("device-1", GlobalState.getHelper().getStoredId());

        config.setAppKey("device-2");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        config.setAppKey(null);
        assertEquals("device-1", GlobalState.getHelper().getStoredId());
    }
}
