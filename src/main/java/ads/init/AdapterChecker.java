package ads.init;

import java.util.Map;

import com.bytedance.msdk.adapter.config.ITTAdapterConfiguration;
import com.bytedance.msdk.adapter.util.Logger;

/**
 * In debug builds, lists each adapter found with its network SDK version after a config from the
 * network, so a missing or mismatched adapter shows in the log.
 */
public class AdapterChecker {

    public static void runDebugCheck() {
        if (!Logger.isDebug()) {
            return;
        }
        for (Map.Entry<String, ITTAdapterConfiguration> entry : AdapterRegistry.getAdapterConfigurations().entrySet()) {
            Logger.d("AdapterChecker", entry.getKey() + " " + entry.getValue().getNetworkSdkVersion());
        }
    }
}
