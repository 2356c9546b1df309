package com.efs.sdk.base.core.config.refresh;

import static com.efs.sdk.EfsTestSupport.configJson;
import static com.efs.sdk.EfsTestSupport.intervalKey;
import static com.efs.sdk.EfsTestSupport.pointAt;
import static com.efs.sdk.EfsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.efs.sdk.EfsTestSupport;
import com.efs.sdk.base.core.controller.ControllerCenter;
import com.efs.sdk.base.observer.IConfigCallback;
import com.efs.sdk.base.observer.IEfsReporterObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import standin.efs.LocalReportServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigRefreshTest {

    @Test
    public void fetchesStoresAppliesAndTellsObservers_notAgainInsideInterval() throws Exception {
        RuntimeEnvironment.getApplication();
        EfsTestSupport.ready();
        try (LocalReportServer server = LocalReportServer.https()) {
            ConfigManager manager = ConfigManager.getInstance();
            // Interval 0: the next refresh may fetch at once.
            Map<String, String> first = new HashMap<>();
            first.put(intervalKey(), "0");
            pointAt(server, first);
            int version = manager.config.uploadPolicy;

            Map<String, String> fetched = new HashMap<>();
            fetched.put(EfsTestSupport.serverKey(), server.address());
            fetched.put("efs_test_value", "42");
            server.answer(200, configJson(version + 1, fetched));
            AtomicInteger observed = new AtomicInteger();
            ControllerCenter.getGlobalEnvStruct().getEfsReporterObservers().add(new IEfsReporterObserver() {
                @Override
                public void onConfigChange() {
                    observed.incrementAndGet();
                }
            });
            AtomicReference<Map<String, String>> told = new AtomicReference<>();
            manager.callbacks.put(new IConfigCallback() {
                @Override
                public void onChange(Map<String, String> configMap) {
                    told.set(configMap);
                }
            }, new String[]{"efs_test_value"});

            manager.startRefresh();
            ShadowSystemClock.advanceBy(Duration.ofMillis(ControllerCenter.getGlobalEnvStruct().configRefreshDelayMills + 1));
            waitFor("the fetched config", () -> manager.config.uploadPolicy == version + 1);

            assertEquals(1, server.received().size());
            assertEquals("GET", server.received().get(0).method);
            assertEquals("42", manager.getConfigMap().get("efs_test_value"));
            waitFor("the observer", () -> observed.get() == 1);
            waitFor("the callback", () -> told.get() != null);
            assertEquals("42", told.get().get("efs_test_value"));
            // The manager's own storage: its preferences were opened by the first app of the run.
            Field storageField = ConfigManager.class.getDeclaredField("storage");
            storageField.setAccessible(true);
            ConfigStorage storage = (ConfigStorage) storageField.get(manager);
            waitFor("the stored config", () -> "42".equals(storage.preferences.getString("efs_test_value", null)));

            // The fetched config has the default interval, so the next refresh fetches nothing.
            manager.startRefresh();
            ShadowSystemClock.advanceBy(Duration.ofMillis(ControllerCenter.getGlobalEnvStruct().configRefreshDelayMills + 1));
            Thread.sleep(500);
            assertEquals(1, server.received().size());
        }
    }
}
