/*
 * Base for initializing one ad network. Subclasses supply a name, parameters and a config check.
 * initIfNeeded and initForced go through startInit to doInit, which validates the setup, looks up
 * the adapter configuration registered for the network's class name, and calls either initAdn or
 * initializeNetwork. Each outcome goes to the optional initCallback and to
 * AdapterRegistry.onInitResult as a Pair of success flag and message. initCallback is shared state
 * set by the initWithCallback methods, so the plain init methods reuse whatever callback was set
 * last.
 */
package ads.init.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import ads.init.AdapterRegistry;
import ads.settings.SdkManager;
import ads.sdk.core.settings.model.AdnConfig;
import mediation.sdk.core.util.IdStore;

import com.bytedance.msdk.adapter.config.DefaultAdapterClasses;
import com.bytedance.msdk.adapter.config.IGMInitAdnResult;
import com.bytedance.msdk.adapter.config.ITTAdapterConfiguration;
import com.bytedance.msdk.adapter.config.TTOnNetworkInitializationFinishedListener;
import com.bytedance.msdk.api.AdError;

import java.util.Map;

/**
 * 广告网络初始化适配器基类
 */
public abstract class NetworkInitAdapter {
    // 混淆后的字符串静态数组
    private static short[] strings = {4645, 4640, 4650, 4708, 4653, 4650, 4653, 4656, 4708, 4643, 4641, 4656, 4615, 4651, 4650, 4642, 4653, 4643, 4716, 4717, 4708, 4653, 4663, 4708, 4650, 4657, 4648, 4648, 7803, 7806, 7796, 7738, 7795, 7796, 7795, 7790, 7738, 7801, 7797, 7796, 7804, 7795, 7805, 7791, 7784, 7803, 7790, 7795, 7797, 7796, 7738, 7795, 7785, 7738, 7796, 7791, 7798, 7798, 2140, 2137, 2131, 2077, 2132, 2131, 2132, 2121, 2077, 2140, 2137, 2125, 2121, 2136, 2127, 2126, 2077, 2132, 2126, 2077, 2131, 2120, 2129, 2129, 7151, 7146, 7136, 7086, 7143, 7136, 7143, 7162, 7086, 1645, 1640, 1634, 1580, 1637, 1634, 1637, 1656, 1580, 1647, 1635, 1634, 1656, 1641, 1652, 1656, 1580, 1637, 1663, 1580, 1634, 1657, 1632, 1632};
    /**
     * May be null; doInit checks it before anything else and reports a failure when it is missing.
     */
    private Context context;
    /**
     * Overwritten by each initWithCallback call and never cleared, so later results still reach
     * the most recent callback.
     */
    private IGMInitAdnResult initCallback;


    public NetworkInitAdapter(Context context) {
        this.context = context;
    }


    /**
     * 获取适配器名称
     */
    protected abstract String getAdnName();

    /**
     * 构建初始化参数
     */
    protected abstract Map<String, Object> buildParams();

    /**
     * 检查配置是否合法
     */
    protected abstract String checkConfig();


    /**
     * 加载配置
     */
    protected AdnConfig loadConfig() {
        // Looks up the slot config by this network's name; the result may be null.
        return SdkManager.getLocalStore().getSlotConfig(getAdnName());
    }


    private void startInit(boolean force) {
        AdnConfig config = SdkManager.getLocalStore().getSlotConfig(getAdnName());
        // An unforced init is skipped when no config is stored for this network (a waiting callback
        // is told it failed); a forced one goes ahead and relies on checkConfig to reject a missing appId.
        if (!force && config == null) {
            if (initCallback != null) {
                initCallback.fail(new AdError(49013, AdError.getMessage(49013)));
            }
            return;
        }
        doInit();
    }


    private void doInit() {
        // Every failure before the adapter call, including a null context, invalid config, no
        // registry, no matching adapter or null params, is reported to the waiting callback and as an
        // unsuccessful init result instead of being thrown.
        try {
            if (context == null) {
                throw new Exception(decode(91, 115, 1548));
            }
            // 检查配置合法性
            String errorMsg = checkConfig();
            if (!TextUtils.isEmpty(errorMsg)) {
                throw new Exception(decode(82, 91, 7054) + errorMsg);
            }


            // A null registry map is treated as a failure, not as an empty map.
            Map<String, ITTAdapterConfiguration> registeredMap = AdapterRegistry.getAdapterConfigurations();
            if (registeredMap == null) {
                throw new Exception(decode(58, 82, 2109));
            }

            // 获取adapter配置
            ITTAdapterConfiguration adapterConfiguration = registeredMap.get(DefaultAdapterClasses.getClassNameByAdnName(getAdnName()));

            // The lookup key is the class name DefaultAdapterClasses maps from this network's
            // name; an unregistered adapter ends up in the catch block.
            if (adapterConfiguration == null) {
                throw new Exception(decode(28, 58, 7706));
            }


            // 构建初始化参数
            Map<String, Object> adnInitParams = buildParams();

            if (adnInitParams == null) {
                throw new Exception(decode(0, 28, 4676));
            }

            // 调用初始化方法
            if (adapterConfiguration.isNewInitFunction()) {
                // The configuration itself decides which of the two callback styles is used.
                callInitAdn(adapterConfiguration, adnInitParams);
            } else {
                callInitializeNetwork(adapterConfiguration, adnInitParams);
            }


        } catch (Throwable e) {
            // Catching Throwable also routes errors, and anything thrown synchronously by the
            // adapter calls, into the same failure reporting.
            e.printStackTrace();
            if (initCallback != null) {
                initCallback.fail(new AdError(49013, e.toString()));
            }
            AdapterRegistry.onInitResult(getAdnName(), new Pair<Boolean, String>(false, e.toString()));
        }
    }

    /**
     * This listener receives an AdError even on success: code 30011 counts as success, and any
     * other code is a failure whose message combines the code and text.
     */
    private void callInitializeNetwork(ITTAdapterConfiguration adapterConfiguration, Map<String, Object> adnInitParams) {
        adapterConfiguration.initializeNetwork(context, adnInitParams, new TTOnNetworkInitializationFinishedListener() {
            private static short[] strings = {5527, 5510, 5513, 5504, 5515, 5506, 7140, 7155, 7155, 7150, 7155, 7106, 7150, 7141, 7140, 7073, 7100, 7073, 11647, 11578, 11565, 11565, 11568, 11565, 11538, 11578, 11564, 11564, 11582, 11576, 11578, 11647, 11618, 11647};

            private static String decode(int start, int end, int x) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (strings[start + i] ^ x);
                }
                return new String(chars);
            }


            @Override
            public void onNetworkInitializationFinished(@NonNull Class<? extends ITTAdapterConfiguration> adapterClass, @NonNull AdError error) {

                // For one particular network name it calls IdStore.getCachedKey and discards the
                // result.
                if (TextUtils.equals(getAdnName(), decode(0, 6, 5607))) {
                    IdStore.getCachedKey(SdkManager.getAppContext());
                }
                if (error.code == 30011) {
                    if (initCallback != null) {
                        initCallback.success();
                    }
                    AdapterRegistry.onInitResult(getAdnName(), new Pair<Boolean, String>(true, ""));
                } else {
                    if (initCallback != null) {
                        initCallback.fail(error);
                    }
                    // The registry gets a message built from the error code and message; the
                    // callback gets the original AdError.
                    AdapterRegistry.onInitResult(getAdnName(), new Pair<Boolean, String>(false, decode(6, 18, 7041) + error.code + decode(18, 34, 11615) + error.message));
                }


            }
        });
    }

    /**
     * Unlike the listener path, success and failure arrive as separate callbacks here.
     */
    private void callInitAdn(ITTAdapterConfiguration adapterConfiguration, Map<String, Object> adnInitParams) {
        adapterConfiguration.initAdn(context, adnInitParams, new IGMInitAdnResult() {
            // 混淆后的字符串静态数组
            private static short[] strings = {-15202, -15223, -15223, -15212, -15223, -15176, -15212, -15201, -15202, -15141, -15162, -15141, -14634, -14701, -14716, -14716, -14695, -14716, -14661, -14701, -14715, -14715, -14697, -14703, -14701, -14634, -14645, -14634, 20138, 20155, 20148, 20157, 20150, 20159};

            private static String decode(int start, int end, int x) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (strings[start + i] ^ x);
                }
                return new String(chars);
            }

            @Override
            public void success() {
                // The callback is notified before the IdStore call and the registry update.
                if (initCallback != null) {
                    initCallback.success();
                }

                if (TextUtils.equals(getAdnName(), decode(28, 34, 20186))) {
                    IdStore.getCachedKey(SdkManager.getAppContext());
                }
                AdapterRegistry.onInitResult(getAdnName(), new Pair<Boolean, String>(true, ""));
            }

            @Override
            public void fail(@NonNull AdError adError) {

                if (initCallback != null)
                    initCallback.fail(adError);
                // With a null adError the callback still receives it, but the registry is not
                // told.
                if (adError != null) {
                    AdapterRegistry.onInitResult(getAdnName(), new Pair<Boolean, String>(false, decode(0, 12, -15109) + adError.code + decode(12, 28, -14602) + adError.message));
                }
            }
        });
    }


    /**
     * Replaces the stored callback, then initializes even when no slot config is stored.
     */
    public void initWithCallbackForced(IGMInitAdnResult callback) {
        this.initCallback = callback;
        initForced();
    }

    /**
     * Replaces the stored callback; with no stored config the callback is told it failed, and
     * nothing else runs.
     */
    public void initWithCallback(IGMInitAdnResult callback) {
        this.initCallback = callback;
        initIfNeeded();
    }


    /**
     * 强制初始化
     */
    public void initForced() {
        // Skips the config-presence check in startInit; checkConfig still applies.
        startInit(true);
    }

    /**
     * 条件初始化
     */
    public void initIfNeeded() {
        startInit(false);
    }


    /**
     * XORs each short in [start, end) of the outer table with x; the anonymous callbacks decode
     * from their own arrays.
     */
    private static String decode(int start, int end, int x) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (strings[start + i] ^ x);
        }
        return new String(chars);
    }

}
