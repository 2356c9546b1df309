package mediation.sdk.core.util;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ads.settings.SdkManager;

/**
 * The ROM property cache: each property is cached under its own key.
 */
@RunWith(RobolectricTestRunner.class)
public class RomUtilsTest {

    private static String decode(int start, int end, int key) throws Exception {
        Method decode = RomUtils.class.getDeclaredMethod("decodeString", int.class, int.class, int.class);
        decode.setAccessible(true);
        return (String) decode.invoke(null, start, end, key);
    }

    @Test
    public void eachCachedPropertyKeepsItsOwnValue() throws Exception {
        KeyValueStore store = KeyValueStore.getInstance(decode(407, 415, 5103), SdkManager.getAppContext());
        String key = decode(415, 432, 8556);
        store.putString2(key + decode(327, 354, 6754), "first");
        store.putString2(key + decode(355, 378, 2741), "second");

        assertEquals("first" + decode(354, 355, 3645) + "second", RomUtils.getCombinedProperty());
    }
}
