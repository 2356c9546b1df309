package com.bytedance.pangle.service.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.bytedance.pangle.IPluginCallback;
import com.bytedance.pangle.Zeus;
import com.bytedance.pangle.service.PluginService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginServiceManagerTest {
    private static final String PLUGIN = "com.example.plugin";
    static final List<String> events = new ArrayList<>();

    public static class EchoService extends PluginService {
        final Binder binder = new Binder();

        @Override
        public void onCreate() {
            events.add("create");
        }

        @Override
        public IBinder onBind(Intent intent) {
            events.add("bind");
            return binder;
        }

        @Override
        public boolean onUnbind(Intent intent) {
            events.add("unbind");
            return false;
        }

        @Override
        public void onDestroy() {
            events.add("destroy");
        }
    }

    static class Callback implements IPluginCallback {
        final int id;
        ComponentName component;
        IBinder binder;
        int connects;

        Callback(int id) {
            this.id = id;
        }

        @Override
        public int getId() {
            return id;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            component = componentName;
            binder = iBinder;
            connects++;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    private static Intent intent() {
        return new Intent().setComponent(new ComponentName(PLUGIN, EchoService.class.getName()));
    }

    @Test
    public void bindHandsServiceBinderToCallerAndLastUnbindDestroys() throws Exception {
        assertSame(RuntimeEnvironment.getApplication(), Zeus.getAppApplication());
        events.clear();
        PluginServiceManager manager = PluginServiceManager.getInstance();
        Callback first = new Callback(1);
        assertTrue(manager.bindService(intent(), first, 0, PLUGIN));
        assertEquals(intent().getComponent(), first.component);
        assertNotNull(first.binder);

        // another proxy of the same client (same id) is not connected twice; a second client gets the same binder
        assertTrue(manager.bindService(intent(), new Callback(1), 0, PLUGIN));
        Callback second = new Callback(2);
        assertTrue(manager.bindService(intent(), second, 0, PLUGIN));
        assertSame(first.binder, second.binder);
        assertEquals(1, first.connects);

        manager.unbindService(new Callback(1));
        assertEquals(List.of("create", "bind"), events);
        manager.unbindService(second);
        assertEquals(List.of("create", "bind", "unbind", "destroy"), events);
    }

    @Test
    public void bindFromOtherThreadRunsOnMainThread() throws Exception {
        events.clear();
        Callback callback = new Callback(3);
        Thread thread = new Thread(() -> {
            try {
                PluginServiceManager.getInstance().bindService(intent(), callback, 0, PLUGIN);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        thread.start();
        thread.join();
        assertEquals(0, callback.connects);
        ShadowLooper.idleMainLooper();
        assertEquals(1, callback.connects);
        PluginServiceManager.getInstance().unbindService(callback);
        assertEquals(List.of("create", "bind", "unbind", "destroy"), events);
    }

    @Test
    public void startedServiceOutlivesUnbindUntilStopped() throws Exception {
        events.clear();
        PluginServiceManager manager = PluginServiceManager.getInstance();
        assertEquals(intent().getComponent(), manager.startService(intent(), PLUGIN));
        Callback callback = new Callback(4);
        manager.bindService(intent(), callback, 0, PLUGIN);
        manager.unbindService(callback);
        assertEquals(List.of("create", "bind", "unbind"), events);
        manager.stopService(intent(), PLUGIN);
        assertEquals(List.of("create", "bind", "unbind", "destroy"), events);
    }
}
