package ads.sdk.core.settings.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import ads.sdk.core.settings.model.AdnConfig;
import ads.settings.SdkManager;
import adapter.config.RequestFactory;
import app.ad.cache.AdCacheManager;
import standin.mediation.LocalConfigServer;

/**
 * J2: the config fetch the start sends reaches the config server; an answer without a success
 * code leaves the stored config as it was, and the fetch is sent again.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigFetchTest {
    private static LocalConfigServer server;
    private static Properties saved;

    @BeforeClass
    public static void pointAtStandIn() throws Exception {
        server = new LocalConfigServer();
        server.answer(200, "{}");
        // As in a new process: no config request left in flight by an earlier test's start.
        java.lang.reflect.Field instance = ConfigReporter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        saved = (Properties) System.getProperties().clone();
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(server.port()));
        }
        System.setProperty("javax.net.ssl.trustStore", server.trustStore().getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", server.trustStorePassword());
        // A client an earlier test built trusts another store; the shared client is built anew.
        RequestFactory.getInstance().getClient().init(null, false, true, null);
    }

    @AfterClass
    public static void restore() throws Exception {
        System.setProperties(saved);
        server.close();
    }

    @Test
    public void errorAnswerKeepsConfigAndFetchesAgain() throws Exception {
        RuntimeEnvironment.getApplication();
        LocalStore store = SdkManager.getLocalStore();
        AdnConfig kept = new AdnConfig("app-1", "key-1");
        store.getSlotMap().put("network-a", kept);
        String configId = store.getConfigId();
        ConfigReporter.getInstance(store).resetRetryCount().start();

        for (int i = 0; i < 600 && configFetches() < 2; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue(configFetches() >= 2);
        assertEquals("POST", server.received().get(0).method);
        assertSame(kept, store.getSlotConfig("network-a"));
        assertEquals(configId, store.getConfigId());
    }

    /** A strategy's configured priority is the sort the ad cache goes by for its slot. */
    @Test
    public void strategyPriorityReachesTheAdCache() throws Exception {
        RuntimeEnvironment.getApplication();
        JSONObject strategy = new JSONObject().put(configKey(144, 150, 4776), "unit-sort")
                .put(configKey(263, 273, 7610), 2);
        new LocalStore().updateConfig(new JSONObject()
                .put(configKey(2548, 2556, 1410), new JSONArray().put(strategy)));
        assertEquals(2, AdCacheManager.getInstance().getSort("unit-sort", 1));
    }

    /** A field name of the config, read from LocalStore's own table. */
    private static String configKey(int start, int end, int key) throws Exception {
        Method method = LocalStore.class.getDeclaredMethod("decode", int.class, int.class, int.class);
        method.setAccessible(true);
        return (String) method.invoke(null, start, end, key);
    }

    private static int configFetches() {
        if (server.received().isEmpty()) {
            return 0;
        }
        String path = server.received().get(0).path;
        int count = 0;
        for (LocalConfigServer.Received request : server.received()) {
            if (path.equals(request.path)) {
                count++;
            }
        }
        return count;
    }
}
