/*
 * Caching stage for requests not marked to send now. While the cache is within its size limit it
 * stores them through a per-version StatSender; once over the limit it reports that one time and
 * sets the cleaning flag. Requests marked to send are only forwarded, and unsent ones are never
 * forwarded from here.
 */
package com.efs.sdk.base.core.process.stage;

import com.efs.sdk.base.core.cache.CacheFileManager;
import com.efs.sdk.base.core.cache.CacheSizeMonitor;
import com.efs.sdk.base.core.cache.StatSender;
import com.efs.sdk.base.core.config.refresh.ConfigManager;
import com.efs.sdk.base.core.controller.ControllerCenter;
import com.efs.sdk.base.core.data.NetworkRequest2;
import com.efs.sdk.base.core.stat.StatsFacade;

public final class StatHandler extends StageHandler {
    private static short[] ENCODED = {2508, 2522, 8876, 8865, 8891, 8867, 8855, 8868, 8865, 8869, 8865, 8892};

    @Override
    public void handle(NetworkRequest2 networkRequest2) {
        if (networkRequest2.state.sendNow) {
            forward(networkRequest2);
            return;
        }

        CacheFileManager cacheFileManager = CacheFileManager.InstanceHolder.get();
        // One fixed log type is stored even when the cache is over its limit.
        if (decode(0, 2, 2491).equals(networkRequest2.header.logType) ||
                CacheSizeMonitor.getInstance().withinLimit) {
            // An in-memory body that is null or empty is not saved, while file bodies are saved
            // regardless. If there is no strategy for the version, the request is dropped.
            if (networkRequest2.header.bodyType != 0 || !(networkRequest2.body == null || networkRequest2.body.length == 0)) {

                StatSender strategy = cacheFileManager.strategies.getStrategy(networkRequest2.header.version);
                if (strategy != null) {
                    strategy.save(networkRequest2);
                }
            }
        } else if (!cacheFileManager.cleaning) {

            StatsFacade statsFacade = StatsFacade.EventReporter.getInstance();
            int configVersion = ConfigManager.getInstance().config.uploadPolicy;
            if (statsFacade.controller != null && ControllerCenter.getGlobalEnvStruct().isEnableWaStat()) {
                statsFacade.controller.send(statsFacade.createRecord(decode(2, 12, 8904), configVersion));
            }
            // Set even when no record was sent, so later over-limit requests are dropped without
            // another report while the flag stays true.
            cacheFileManager.cleaning = true;
        }
    }

    // 按位异或还原字符串
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }
}
