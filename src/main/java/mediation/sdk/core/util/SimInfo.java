/*
 * Lazily reads SIM state, operator name, MCC and MNC from TelephonyManager into static fields the
 * first time any getter runs. Each value is only overwritten with a non-empty result, so failed
 * lookups leave the earlier values (null by default). getMcc prefers the MCC from the system
 * configuration, and it returns a value only while the SIM is treated as available.
 */
package mediation.sdk.core.util;

import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bytedance.msdk.adapter.util.Logger;

import ads.settings.SdkManager;

/**
 * SIM卡和运营商信息工具类，提供获取SIM卡运营商信息（MCC, MNC, OperatorName），
 * 并能检测SIM卡状态。
 */
public class SimInfo {

    /**
     * Starts true and is only set to false for an absent or unknown SIM state; locked or PIN/PUK
     * states leave it true.
     */
    private static boolean simAvailable = true;
    private static String operatorName;
    private static String mcc;
    private static String mnc;
    private static boolean simInfoLoaded;
    private static short[] encodedStrings = {6441, 6439, 6439, 7470, 7458, 7459, 7467, 7460, 7466, 7536, 8098, 8189, 8131, 8141, 8141, 8115, 6786, 6796, 6796, 9962, 9960, 9977, 9920, 9934, 9934, 25214, 1316, 1342, 1338, 22038, 24926, 1261, 1271, 1267, 22495, 1170, 1267, 1277, 1277, -29846, 21088, 1232, 1227, 1234, 1234, 2791, 2815, 2808, 2809, 2802, 5853, 5843, 5843, 27066, 3808, 3834, 3838, 24018, 31988, 6471, 6493, 6489, 19061};

    static {
        simInfoLoaded = false;
    }

    /**
     * 加载SIM卡信息。
     * 包括获取SIM卡状态、运营商信息（MCC和MNC）等。
     * 只加载一次，获取失败时对应的值保持不变。
     */
    private static void loadSimInfo() {
        // With no app context, the loaded flag stays false, so a later getter call retries the
        // load.
        if (SdkManager.getAppContext() == null) return;
        if (!simInfoLoaded) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) SdkManager.getAppContext().getSystemService(decodeString(45, 50, 2711));
                // SIM卡状态未知或缺失时视为无可用SIM卡
                try {
                    int simState = telephonyManager.getSimState();
                    switch (simState) {
                        case TelephonyManager.SIM_STATE_READY:
                            break;
                        case TelephonyManager.SIM_STATE_ABSENT:
                        case TelephonyManager.SIM_STATE_UNKNOWN:
                            simAvailable = false;
                            break;
                        case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                        case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                        case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                            break;
                    }

                    Logger.e(decodeString(50, 53, 5776), simAvailable ? decodeString(53, 58, 3763) : decodeString(58, 63, 6420));
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                String operatorName;
                try {
                    operatorName = telephonyManager.getSimOperatorName();
                } catch (Throwable ignored) {
                    operatorName = null;
                }

                String mnc = null;
                String mcc = null;
                String operator;
                try {
                    operator = telephonyManager.getNetworkOperator();
                } catch (Throwable ignored) {
                    operator = null;
                }
                // The network operator is used first. The SIM operator is the fallback when the
                // network value is null or shorter than five characters.
                if (operator == null || operator.length() < 5) {
                    try {
                        operator = telephonyManager.getSimOperator();
                    } catch (Throwable ignored) {
                    }
                }
                // An operator code needs at least five characters. The first three become the MCC
                // and the rest the MNC; for example, "310260" gives MCC "310" and MNC "260".
                if (!TextUtils.isEmpty(operator) && operator.length() > 4) {
                    mcc = operator.substring(0, 3);
                    mnc = operator.substring(3);
                }
                if (!TextUtils.isEmpty(operatorName)) {
                    SimInfo.operatorName = operatorName;
                }
                if (!TextUtils.isEmpty(mcc)) {
                    SimInfo.mcc = mcc;
                }
                if (!TextUtils.isEmpty(mnc)) {
                    SimInfo.mnc = mnc;
                }
            } catch (Throwable ignored) {
            }
            // Set even when a lookup threw, so the telephony service is queried at most once per
            // process after a context exists.
            simInfoLoaded = true;
        }
    }

    /**
     * Can return null when no usable operator code was found.
     */
    public static String getMnc() {
        if (!simInfoLoaded) {
            loadSimInfo();
        }
        return mnc;
    }

    public static String getMcc() {
        try {
            if (!simInfoLoaded) {
                loadSimInfo();
            }
            Configuration config = SdkManager.getAppContext().getResources().getConfiguration();
            // 优先使用系统配置中的MCC，否则使用SIM卡运营商的MCC
            String mcc1 = "";
            // A non-zero configuration MCC wins over the operator-derived one. When it is 0, the
            // value parsed from the operator code is used, and that can be null.
            if (config.mcc != 0) {
                mcc1 = String.valueOf(config.mcc);
            } else {
                mcc1 = mcc;
            }

            Logger.e(decodeString(0, 3, 6500), decodeString(3, 10, 7501) + config.mcc + decodeString(10, 16, 8078) + mcc);
            // When the SIM is unavailable, the chosen MCC is discarded and an empty string is
            // returned.
            if (simAvailable) {
                return mcc1;
            }
            Logger.e(decodeString(16, 19, 6863), decodeString(19, 25, 9869) + (simAvailable ? decodeString(25, 30, 1399) : decodeString(30, 45, 1214)));
        } catch (Throwable e) {
            // A missing app context throws here (getAppContext().getResources() on null), and that
            // ends in the empty-string return.
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the SIM operator name, or null when it was never read successfully.
     */
    public static String getOperatorName() {
        if (!simInfoLoaded) {
            loadSimInfo();
        }
        return operatorName;
    }

    /**
     * Decodes the slice from start to end of encodedStrings by XORing each short with key.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
