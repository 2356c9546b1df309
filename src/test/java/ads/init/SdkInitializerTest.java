package ads.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Properties;
import java.util.concurrent.TimeUnit;

import ads.sdk.core.settings.config.ConfigReporter;
import ads.settings.SdkManager;
import standin.mediation.LocalConfigServer;

/**
 * J1: the app's start initialises the mediation core with its app id; the context is bound and
 * the remote config is asked for, at the config server stand-in reached through the proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkInitializerTest {
    static LocalConfigServer server;
    private static Properties saved;

    @BeforeClass
    public static void pointAtStandIn() throws Exception {
        server = new LocalConfigServer();
        server.answer(500, "");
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
    }

    @AfterClass
    public static void restore() throws Exception {
        System.setProperties(saved);
        server.close();
    }

    @Test
    public void startBindsContextAndAsksForRemoteConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(SdkInitializer.isInitialized());
        // The SDK keeps the first application context it is given in the process.
        assertEquals(app.getClass(), SdkManager.getAppContext().getClass());
        LocalConfigServer.Received request = awaitRequest();
        assertNotNull(request);
        assertEquals("POST", request.method);
        assertTrue(request.body.length > 0);
    }

    static LocalConfigServer.Received awaitRequest() throws InterruptedException {
        for (int i = 0; i < 200 && server.received().isEmpty(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        return server.received().isEmpty() ? null : server.received().get(0);
    }
}
