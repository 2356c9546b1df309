/*
 * Keeps the device's advertising ID. It reads the ID from a KeyValueStore first and fetches it
 * from Google Play services on a background executor when the store has none. getInstance returns
 * one lazily created, double-checked instance. refreshAdvertisingId only starts a fetch, while
 * getAdvertisingId starts one and waits up to 500 ms for it. AdvertisingIdTask saves a fetched ID
 * to the store and also writes it straight into the shared volatile advertisingId field, so the
 * field can change after a caller has read it. Once getAdvertisingId receives a non-empty ID, the
 * executor is shut down and cleared, and no further fetch can start.
 */
package mediation.sdk.core.util;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.adapter.util.ThreadHelper;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import ads.settings.SdkManager;

public class ModuleRegistry {

    private volatile static ModuleRegistry instance;
    // 广告标识符
    private volatile String advertisingId = "";
    /**
     * Built by ThreadHelper.initSingleThreadExecutor with a rejection handler that does nothing,
     * so a task the pool refuses is dropped without any error.
     */
    private volatile ExecutorService executor;

    private ModuleRegistry() {
        executor = ThreadHelper.initSingleThreadExecutor(2, new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            }
        });
    }

    /**
     * Empty or null IDs are skipped, so a failed lookup never overwrites a stored value.
     */
    private static void saveAdvertisingId(String advertisingId) {
        if (!TextUtils.isEmpty(advertisingId)) {
            Context context = SdkManager.getAppContext();
            KeyValueStore.getInstance(decode(0, 14, 8294), context).putString2(decode(14, 18, 3747), advertisingId);
        }
    }

    /**
     * Holds the instance lock, as getAdvertisingId does around its fetch, so the two never use
     * executor at the same time. It does not wait: the result reaches the store and the field
     * later.
     */
    public void refreshAdvertisingId() {
        synchronized (this) {
            try {
                Context context = SdkManager.getAppContext();
                advertisingId = KeyValueStore.getInstance(decode(70, 84, 6287), context).getString(decode(84, 88, 4421), "");
                Logger.d(decode(88, 92, 8220), decode(92, 122, 160) + advertisingId);
                if (TextUtils.isEmpty(advertisingId) && executor != null) {
                    AdvertisingIdTask advertisingIdTask = new AdvertisingIdTask();
                    FutureTask mTask = new FutureTask(advertisingIdTask);
                    executor.execute(mTask);
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * instance is volatile, so a thread that passes the unlocked null check sees a fully built
     * object.
     */
    public static ModuleRegistry getInstance() {
        if (instance == null) {
            synchronized (ModuleRegistry.class) {
                if (instance == null) {
                    instance = new ModuleRegistry();
                }
            }
        }
        return instance;
    }

    public String getAdvertisingId() {
        try {
            Context context = SdkManager.getAppContext();
            // Read without the lock, so this assignment can overwrite a value a running task has
            // just put in the field.
            advertisingId = KeyValueStore.getInstance(decode(18, 32, 9798), context).getString(decode(32, 36, 9580), "");
            Logger.d(decode(36, 40, 183), decode(40, 70, 8794) + advertisingId);
            if (TextUtils.isEmpty(advertisingId)) {
                synchronized (this) {
                    if (executor != null) {
                        AdvertisingIdTask advertisingIdTask = new AdvertisingIdTask();
                        FutureTask mTask = new FutureTask(advertisingIdTask);
                        executor.execute(mTask);
                        // 500000 microseconds is 500 ms. On a timeout, or when the executor
                        // dropped the task, get throws. The catch swallows the exception, and the
                        // empty value read from the store is returned. A task that is still
                        // running can fill the store for a later call.
                        advertisingId = (String) mTask.get(500000, TimeUnit.MICROSECONDS);
                        if (!TextUtils.isEmpty(advertisingId)) {
                            // Runs only after a non-empty result, so later calls that find the
                            // store empty return it without starting another fetch.
                            executor.shutdown();
                            executor = null;
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return advertisingId;
    }

    /**
     * getAdvertisingIdInfo blocks on a service call and must not run on the main thread, so it
     * runs here on the executor.
     */
    private class AdvertisingIdTask implements Callable<String> {
        @Override
        public String call() throws Exception {
            long startTime = System.currentTimeMillis();
            try {
                // The first lookup persists the ID through saveAdvertisingId. The second, separate
                // lookup sets the shared field that call returns. Exceptions from either lookup
                // are swallowed, so the task always returns a value.
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(SdkManager.getAppContext());
                if (adInfo != null) {
                    String id = adInfo.getId();
                    Logger.d(decodeTask(0, 5, 28823), decodeTask(5, 23, 23205) + id);
                    saveAdvertisingId(id);
                }
            } catch (Throwable ignored) {
            }
            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(SdkManager.getAppContext());
                if (adInfo != null) {
                    advertisingId = adInfo.getId();
                    adInfo.isLimitAdTrackingEnabled();
                }
            } catch (Throwable ignored) {
            }
            // The log includes the elapsed milliseconds of both lookups.
            String printStr = decodeTask(23, 29, 24735) + advertisingId
                    + decodeTask(29, 55, 29487) + (System.currentTimeMillis() - startTime);
            Logger.d(decodeTask(55, 74, 28502), printStr);
            return advertisingId;
        }
    }

    /**
     * Table read by decode; taskEncoded holds the slices read by decodeTask. Both methods XOR each
     * entry in a range with a key.
     */
    private static short[] encoded;

    // Encoded strings used by AdvertisingIdTask
    private static short[] taskEncoded = {28912, 28918, 28926, 28915, 28858, 23234, 23232, 23249, 23268, 23233,
            23251, 23232, 23255, 23249, 23244, 23254, 23244, 23243, 23234, 23276, 23233, 23199, 23173, 24818, 24792,
            24798, 24790, 24827, 24741, 29455, 29443, 29455, 29512, 29514, 29531, 29455, 29512, 29518, 29510, 29515,
            29455, 29516, 29504, 29505, 29532, 29530, 29506, 29514, 29455, 29531, 29510, 29506, 29514, 29455, 29461,
            28439, 28466, 28448, 28467, 28452, 28450, 28479, 28453, 28479, 28472, 28465, 28447, 28466, 28446, 28467,
            28474, 28454, 28467, 28452};

    static {
        short[] sArr = new short[122];
        sArr[0] = 8210;
        sArr[1] = 8210;
        sArr[2] = 8249;

        sArr[3] = 8194;
        sArr[4] = 8195;
        sArr[5] = 8208;
        sArr[6] = 8207;
        sArr[7] = 8197;
        sArr[8] = 8195;
        sArr[9] = 8249;
        sArr[10] = 8207;
        sArr[11] = 8200;
        sArr[12] = 8192;
        sArr[13] = 8201;
        sArr[14] = 3780;
        sArr[15] = 3778;
        sArr[16] = 3786;
        sArr[17] = 3783;
        sArr[18] = 9778;
        sArr[19] = 9778;
        sArr[20] = 9753;
        sArr[21] = 9762;
        sArr[22] = 9763;
        sArr[23] = 9776;
        sArr[24] = 9775;
        sArr[25] = 9765;
        sArr[26] = 9763;
        sArr[27] = 9753;
        sArr[28] = 9775;
        sArr[29] = 9768;
        sArr[30] = 9760;
        sArr[31] = 9769;
        sArr[32] = 9483;
        sArr[33] = 9485;
        sArr[34] = 9477;
        sArr[35] = 9480;
        sArr[36] = 208;
        sArr[37] = 214;
        sArr[38] = 222;
        sArr[39] = 211;
        sArr[40] = 8823;
        sArr[41] = 8823;
        sArr[42] = 8807;
        sArr[43] = 8807;
        sArr[44] = 8823;
        sArr[45] = 8823;
        sArr[46] = 8826;
        sArr[47] = 8765;
        sArr[48] = 8767;
        sArr[49] = 8750;
        sArr[50] = 8733;
        sArr[51] = 8731;
        sArr[52] = 8723;
        sArr[53] = 8766;
        sArr[54] = 8718;
        sArr[55] = 8755;
        sArr[56] = 8759;
        sArr[57] = 8767;
        sArr[58] = 8725;
        sArr[59] = 8751;
        sArr[60] = 8750;
        sArr[61] = 8823;
        sArr[62] = 8759;
        sArr[63] = 8733;
        sArr[64] = 8731;
        sArr[65] = 8723;
        sArr[66] = 8766;
        sArr[67] = 8826;
        sArr[68] = 8807;
        sArr[69] = 8826;
        sArr[70] = 6395;
        sArr[71] = 6395;
        sArr[72] = 6352;
        sArr[73] = 6379;
        sArr[74] = 6378;
        sArr[75] = 6393;
        sArr[76] = 6374;
        sArr[77] = 6380;
        sArr[78] = 6378;
        sArr[79] = 6352;
        sArr[80] = 6374;
        sArr[81] = 6369;
        sArr[82] = 6377;
        sArr[83] = 6368;
        sArr[84] = 4386;
        sArr[85] = 4388;
        sArr[86] = 4396;
        sArr[87] = 4385;
        sArr[88] = 8315;
        sArr[89] = 8317;
        sArr[90] = 8309;
        sArr[91] = 8312;
        sArr[92] = 141;
        sArr[93] = 141;
        sArr[94] = 157;
        sArr[95] = 157;
        sArr[96] = 141;
        sArr[97] = 141;
        sArr[98] = 128;
        sArr[99] = 201;
        sArr[100] = 206;
        sArr[101] = 201;
        sArr[102] = 212;
        sArr[103] = 231;
        sArr[104] = 225;
        sArr[105] = 233;
        sArr[106] = 196;
        sArr[107] = 226;
        sArr[108] = 217;
        sArr[109] = 225;
        sArr[110] = 211;
        sArr[111] = 217;
        sArr[112] = 195;
        sArr[113] = 141;
        sArr[114] = 205;
        sArr[115] = 231;
        sArr[116] = 225;
        sArr[117] = 233;
        sArr[118] = 196;
        sArr[119] = 128;
        sArr[120] = 157;
        sArr[121] = 128;
        encoded = sArr;
    }

    private static String decode(int start, int end, int key) {
        int i = 0;
        final char[] strChars1 = new char[end - start];
        while (start < end) {
            strChars1[i++] = (char) (encoded[start] ^ key);
            start++;
        }
        return new String(strChars1);
    }

    private static String decodeTask(int start, int end, int key) {
        int i = 0;
        final char[] strChars1 = new char[end - start];
        while (start < end) {
            strChars1[i++] = (char) (taskEncoded[start] ^ key);
            start++;
        }
        return new String(strChars1);
    }
}
