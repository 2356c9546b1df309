/*
 * Initializes custom ad-network adapters listed in the local store's extra slot map: initAll walks
 * each entry, and initAdnClass loads the entry's init class by name through reflection and checks
 * its type and public methods. It then reuses or creates a GMCustomAdapterConfiguration cached in
 * the AdapterRegistry singleton under the network name, and initConfiguration validates it and
 * calls initializeInnerADN with the application context. Outcomes reach
 * AdapterRegistry.onInitResult through a per-entry callback, and failures are also sent to
 * AdReporter with code 49013. Message text is rebuilt at run time by decode from a short table.
 */
package ads.init;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import ads.settings.SdkManager;
import ads.settings.SdkSettings;
import ads.sdk.core.settings.model.AdnConfig;
import app.ads.core.report.AdReporter;

import com.bytedance.msdk.adapter.config.IGMInitAdnResult;
import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomInitConfig;
import com.bytedance.msdk.api.v2.ad.custom.init.GMCustomAdapterConfiguration;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 自定义 ADN 初始化工具类
 */
public class AdnInitializer {
    /**
     * Table read by the static decode; each call's start and end offsets select a slice of it.
     */
    private static short[] encodedChars = {};

    /**
     * Returns an empty string when the configuration is usable, otherwise the first problem found.
     * Checks run in order: null configuration, then empty network SDK version, then empty adapter
     * SDK version.
     */
    private static String validateConfiguration( GMCustomAdapterConfiguration configuration) {

        if (configuration == null) {
            return decode(0, 32, 1058);
        }

        if (TextUtils.isEmpty(configuration.getNetworkSdkVersion())) {
            return decode(32, 75, 40);
        }

        if (TextUtils.isEmpty(configuration.getAdapterSdkVersion())) {
            return decode(75, 118, 9322);
        }
        return "";
    }

    /**
     * 判断clazz类是否是superClass的子类
     */
    public static boolean isSubclassOf(Class<?> clazz, Class<?> superClass) {
        // The walk starts at the direct superclass, so passing superClass itself as clazz gives
        // false. Only the class chain is followed, never interfaces, and the loop ends when
        // getSuperclass returns null at the root.
        Class<?> currentClass = clazz.getSuperclass();
        boolean is = false;
        while (true) {
            if (currentClass == null) {
                break;
            }
            if (currentClass == superClass) {
                is = true;
                break;
            }
            currentClass = currentClass.getSuperclass();
        }
        return is;
    }

    /**
     * 初始化广告平台SDK
     *
     * @param context 上下文
     */
    private static void initAdnClass(Context context,
                                     GMCustomInitConfig config,
                                     IGMInitAdnResult initAdnResult) throws Exception {
        // Both checks throw rather than calling the callback; initAll catches these exceptions and
        // turns them into a failed result for the entry.
        if (config == null) {
            throw new Exception(decode(268, 302, 9712));
        } else if (TextUtils.isEmpty(config.getAdnInitClassName())) {
            throw new Exception(decode(302, 338, 8575));
        } else {
            try {
                Class<?> adapter = Class.forName(config.getAdnInitClassName());

                // When the class check fails, neither fail nor success is called here;
                // checkAdapterClass has already logged and reported the error.
                if (checkAdapterClass(adapter)) {
                    try {
                        // A configuration already cached for this network name is reused instead
                        // of instantiating the class again. If it is already initialized, success
                        // is reported at once without calling initConfiguration.
                        GMCustomAdapterConfiguration customAdapterConfiguration =
                                AdapterRegistry.getInstance()
                                        .getConfiguration(config.getADNName());

                        if (customAdapterConfiguration != null) {

                            if (!customAdapterConfiguration.isInit()) {
                                AdError error = initConfiguration(context, config, customAdapterConfiguration);
                                if (error != null) {
                                    initAdnResult.fail(error);
                                    return;
                                }
                            }
                            initAdnResult.success();
                            return;
                        }

                        // newInstance needs an accessible no-argument constructor; the two
                        // reflective failures are rethrown as plain Exceptions below.
                        Object adapterConfiguration = adapter.newInstance();
                        if (adapterConfiguration instanceof GMCustomAdapterConfiguration) {
                            final GMCustomAdapterConfiguration configuration =
                                    (GMCustomAdapterConfiguration) adapterConfiguration;

                            // The instance is cached before initialization runs, so a later call
                            // for the same name finds it even if this initialization failed, and
                            // retries only while isInit is false.
                            AdapterRegistry.getInstance()
                                    .putConfiguration(config.getADNName(), configuration);

                            AdError error = initConfiguration(context, config, configuration);
                            if (error != null) {
                                initAdnResult.fail(error);
                            } else {
                                initAdnResult.success();
                            }
                        } else {
                            throw new Exception(decode(139, 166, 8181) + GMCustomAdapterConfiguration.class.getName());
                        }

                    } catch (IllegalAccessException e) {
                        throw new Exception(decode(200, 234, 9512));
                    } catch (InstantiationException e) {
                        throw new Exception(decode(166, 200, 989));
                    }
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                throw new Exception(decode(234, 268, 9906));
            }
        }
    }

    /**
     * 检查adn的初始化类是否合法
     */
    private static boolean checkAdapterClass(Class<?> adapterClass) {

        String error = "";
        // Inheritance is checked first; the method check runs only for a class that passed it, and
        // any non-empty message means the class is rejected.
        if (!isSubclassOf(adapterClass, GMCustomAdapterConfiguration.class)) {
            error = decode(372, 401, 5148) + adapterClass.getSimpleName() + decode(401, 426, 7425) + GMCustomAdapterConfiguration.class.getSimpleName();
        } else {
            error = findMissingMethod(adapterClass, GMCustomAdapterConfiguration.class);
        }

        if (TextUtils.isEmpty(error)) {
            return true;
        } else {

            Logger.e(decode(426, 449, 7069), error);
            // Reported with an empty network name because only the class is known at this point.
            AdReporter.reportAdFailure("", null, null, null,
                    new AdError(49013, error));
            return false;
        }
    }

    /**
     * Returns the error it reports when the init fails, or null when it succeeds.
     */
    private static AdError initConfiguration(Context context, GMCustomInitConfig config,
                                             final GMCustomAdapterConfiguration configuration) {
        // Each failure path both reports to AdReporter and returns the same AdError, so the caller
        // passes it to the callback without reporting again.
        if (context == null) {
            AdError adError = new AdError(49013,
                    decode(338, 350, 5581));
            AdReporter.reportAdFailure(config.getADNName(), null, null, null, adError);
            return adError;
        }

        String error = validateConfiguration(configuration);
        if (!TextUtils.isEmpty(error)) {
            AdError adError = new AdError(
                    49013, error);
            AdReporter.reportAdFailure(config.getADNName(), null, null, null, adError);
            return adError;
        }
        // The application context is passed instead of the given one, so the adapter does not hold
        // on to a shorter-lived context such as an Activity.
        Context applicationContext = context.getApplicationContext();
        try {
            configuration.initializeInnerADN(applicationContext, config, SdkSettings.getInstance().getCustomData());
        } catch (Exception e) {
            AdError adError = new AdError(
                    49013,
                    decode(350, 372, 799) + e.getClass().getName());
            AdReporter.reportAdFailure(config.getADNName(), null, null, null, adError);
            e.printStackTrace();
            return adError;
        }
        return null;
    }

    /**
     * 检测子类是否具有父类的所有 public 方法（Object 的方法除外）
     *
     * @param superClazz 这个类应该包含子类所有需要重写的方法
     */
    public static String findMissingMethod(Class<?> subClazz, Class<?> superClazz) {
        // getMethods returns public methods, including inherited ones, so the loop covers the
        // whole public API of superClazz.
        Method[] superClazzMethods = superClazz.getMethods();
        for (Method superClazzMethod : superClazzMethods) {

            Set<String> superMethods = new HashSet<>();
            Method[] methods = Object.class.getMethods();
            for (Method method : methods) {
                superMethods.add(method.getName());
            }

            // Matching is by name alone, so a superClazz method that shares a name with any Object
            // method is skipped whatever its parameter types.
            if (!superMethods.contains(superClazzMethod.getName())) { // 不需要检测Object方法
                try {
                    // Lookup needs the same name and exact parameter types; the first method not
                    // found ends the scan and its name is appended to the message.
                    subClazz.getMethod(superClazzMethod.getName(), superClazzMethod.getParameterTypes());
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                    return decode(449, 488, 5496) + superClazzMethod.getName();
                }
            }
        }
        return "";
    }

    /**
     * 初始化所有广告平台SDK
     */
    public static void initAll(Context context) {

        // Entries are handled one by one; a thrown exception is caught per entry, so one bad
        // adapter does not stop the others.
        Map<String, AdnConfig> adnConfigMap = SdkManager.getLocalStore().getExtraSlotMap();
        if (adnConfigMap != null) {

            for (final Map.Entry<String, AdnConfig> entry : adnConfigMap.entrySet()) {
                GMCustomInitConfig config = entry.getValue().getInitConfig();
                try {
                    // A new callback is built for each entry so that its result is recorded under
                    // that entry's key.
                    IGMInitAdnResult callback = new IGMInitAdnResult() {
                        private final short[] encodedChars = {};

                        @Override
                        public void fail(@NonNull AdError error) {
                            // A null error is ignored, so nothing is recorded for the entry in
                            // that case.
                            if (error != null) {
                                AdapterRegistry.onInitResult(entry.getKey(), new Pair<>(false,
                                        decode(0, 12, -14541) + error.code + decode(12, 28, -15303) + error.message));
                            }
                        }

                        @Override
                        public void success() {
                            AdapterRegistry.onInitResult(entry.getKey(), new Pair<>(true, ""));
                        }

                        // Reads this callback's own encodedChars, which hides the outer static
                        // table, so the offsets used in fail refer to that array.
                        private String decode(int start, int end, int key) {
                            char[] decodeChars = new char[end-start];
                            for(int i=0;i<end-start;i++){
                                int encodedChar = (int) encodedChars[start+i];
                                int decodedChar = encodedChar ^ key;
                                decodeChars[i] = (char) decodedChar;
                            }
                            return new String(decodeChars);
                        }
                    };
                    initAdnClass(context, config, callback);
                } catch (Exception e) {
                    e.printStackTrace();
                    AdapterRegistry.onInitResult(entry.getKey(), new Pair<>(false, e.toString()));
                    AdReporter.reportAdFailure(entry.getKey(), null, null, null,
                            new AdError(49013, e.toString()));
                }
            }
        } else {
            // With no map at all, one failure is reported with an empty network name and nothing
            // is recorded in the registry.
            AdReporter.reportAdFailure("", null, null, null,
                    new AdError(49013, decode(118, 139, 9585)));
        }
    }

    /**
     * Each output char is the table entry at start + i XOR-ed with key, for i from 0 to end -
     * start - 1. For example, start 32 and end 75 give a 43-char string.
     */
    private static String decode(int start, int end, int key) {
        char[] decodeChars = new char[end-start];
        for(int i=0;i<end-start;i++){
            int encodedChar = (int) encodedChars[start+i];
            int decodedChar = encodedChar ^ key;
            decodeChars[i] = (char) decodedChar;
        }
        return new String(decodeChars);
    }
}
