package ads.init.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.init.AdapterRegistry;
import com.bytedance.msdk.adapter.config.IGMInitAdnResult;
import com.bytedance.msdk.api.AdError;
import ads.sdk.core.settings.model.AdnConfig;
import ads.settings.SdkManager;

/**
 * J3: once a config is in, each network the config names goes through its init; a network whose
 * adapter is not in the app is recorded as failed, and a network the config does not name is not
 * started.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkInitTest {

    @Test
    public void namedNetworkWithoutAdapterIsReportedFailed() {
        Context context = RuntimeEnvironment.getApplication();
        String named = new LocalInitAdapter(context).getAdnName();
        String notNamed = new DefaultInitAdapter(context).getAdnName();
        SdkManager.getLocalStore().getSlotMap().put(named, new AdnConfig("app-1", "key-1"));
        SdkManager.getLocalStore().getSlotMap().remove(notNamed);
        AdapterRegistry.getInitResults().clear();

        SdkManager.getLocalStore().requestConfig(false);

        Pair<Boolean, String> result = AdapterRegistry.getInitResults().get(named);
        assertNotNull(result);
        assertFalse(result.first);
        assertNull(AdapterRegistry.getInitResults().get(notNamed));
    }

    @Test
    public void forcedInitWithoutConfigIsRejectedByItsCheck() {
        Context context = RuntimeEnvironment.getApplication();
        LocalInitAdapter network = new LocalInitAdapter(context);
        String name = network.getAdnName();
        SdkManager.getLocalStore().getSlotMap().remove(name);
        AdapterRegistry.getInitResults().clear();

        network.initIfNeeded();
        assertNull(AdapterRegistry.getInitResults().get(name));

        network.initForced();
        Pair<Boolean, String> result = AdapterRegistry.getInitResults().get(name);
        assertNotNull(result);
        assertFalse(result.first);
    }

    @Test
    public void forcedInitWithCallbackWhoseCheckFailsTellsTheCallback() {
        LocalInitAdapter network = new LocalInitAdapter(RuntimeEnvironment.getApplication());
        SdkManager.getLocalStore().getSlotMap().remove(network.getAdnName());
        final AdError[] failed = new AdError[1];

        network.initWithCallbackForced(new IGMInitAdnResult() {
            @Override public void success() { }
            @Override public void fail(AdError error) { failed[0] = error; }
        });

        assertNotNull(failed[0]);
        assertEquals(49013, failed[0].code);
    }

    @Test
    public void unforcedInitWithCallbackWithoutConfigTellsTheCallback() {
        LocalInitAdapter network = new LocalInitAdapter(RuntimeEnvironment.getApplication());
        SdkManager.getLocalStore().getSlotMap().remove(network.getAdnName());
        final AdError[] failed = new AdError[1];

        network.initWithCallback(new IGMInitAdnResult() {
            @Override public void success() { }
            @Override public void fail(AdError error) { failed[0] = error; }
        });

        assertNotNull(failed[0]);
    }
}
