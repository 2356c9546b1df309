package app.runtime2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 6: the runtime helpers as the monitor uses them.
 */
@RunWith(RobolectricTestRunner.class)
public class Runtime2Test {

    @Test
    public void pluginValueIsKeptPerSdkOnlyForOptionOne() {
        Context context = RuntimeEnvironment.getApplication();
        PluginBridge.sendEvent(context, 1, "event-a", 3);
        PluginBridge.sendEvent(context, 0, "event-b", 4);
        assertEquals("event-a", PluginBridge.getPluginValue(context, 1, 3));
        assertEquals("", PluginBridge.getPluginValue(context, 1, 4));
        assertEquals("", PluginBridge.getPluginValue(context, 0, 3));
    }

    @Test
    public void processAndNetworkAsTheAppSeesThem() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getPackageName(), ProcessUtil.getProcessName(context));
        assertTrue(ProcessUtil.isMainProcess(context));
        assertTrue(NetUtils.isNetworkAvailable(context));
    }

    @Test
    public void weakHandlerDeliversToItsListener() {
        List<Integer> got = new ArrayList<>();
        WeakHandler.MessageListener listener = (Message msg) -> got.add(msg.what);
        WeakHandler handler = new WeakHandler(Looper.getMainLooper(), listener);
        handler.sendEmptyMessage(7);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
        assertEquals(7, (int) got.get(0));
    }
}
