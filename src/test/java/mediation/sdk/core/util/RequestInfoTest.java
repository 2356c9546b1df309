package mediation.sdk.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J4: the device and app values the requests carry, and the key the stored config is encrypted
 * with.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestInfoTest {

    @Test
    public void storedConfigKeyEncryptsAndDecrypts() {
        String text = "{\"slots\":[1,2]}";
        String sealed = CryptoUtils.encrypt(text, CryptoKeys.decodeValue());
        assertNotNull(sealed);
        assertEquals(text, CryptoUtils.decrypt(sealed, CryptoKeys.decodeValue()));
    }

    @Test
    public void deviceInfoCarriesIdsAndConnection() {
        Context context = RuntimeEnvironment.getApplication();
        JSONObject info = AppMetrics.collectDeviceInfo(context);
        assertTrue(info.length() > 0);
        assertTrue(NetworkUtils2.isNetworkAvailable(context));
        assertTrue(NetworkUtils2.getNetworkType(context) > 0);
    }
}
