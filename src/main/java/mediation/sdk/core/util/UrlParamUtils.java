/*
 * Appends two debug query parameters to a URL only when the logger is in debug mode and
 * SdkSettings enables both the debug channel and the special device type. The first parameter
 * carries the cached UUID under a name that is Base64-decoded once and cached; the second uses a
 * fixed decoded name and value. Any failure returns the URL unchanged.
 */
package mediation.sdk.core.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.bytedance.msdk.adapter.util.Logger;

import ads.settings.SdkSettings;

public class UrlParamUtils {

    private static short[] obfuscatedTable = {};

    /**
     * 是否处于调试模式
     */
    public static boolean isDebugMode(){
        if (!Logger.isDebug()){
            return false;
        }
        // Both SdkSettings checks must hold; the logger check before them short-circuits when
        // debug is off.
        return SdkSettings.getInstance().isDebugChannelEnabled() && SdkSettings.getInstance().isSpecialDeviceType();
    }


    /**
     * 调试模式下为链接追加查询参数
     * @param url 原始链接
     * @return 追加参数后的链接，失败时返回原始链接
     */
    public static String appendDebugParams(String url) {
        try {
            if (!isDebugMode()) {
                return url;
            }
            String uuid = SdkSettings.getInstance().getCachedUuid();
            // With no cached UUID, nothing is logged or appended.
            if (TextUtils.isEmpty(uuid)) {
                return url;
            }
            String tag = decodeString( 12, 27, 242 );
            String logPrefix = decodeString( 27, 37, 9845 );
            String paramValue = decodeString( 40, 47, 9818 );
            Log.d( tag, logPrefix + uuid);
            String paramKey = getParamKeyName();
            // Uri.Builder appends rather than replaces, so existing parameters with the same names
            // remain alongside the new ones.
            return Uri.parse(url).buildUpon()
                    .appendQueryParameter( paramKey, uuid)
                    .appendQueryParameter( decodeString( 37, 40, 4735 ), paramValue )
                    .toString();
        } catch (Throwable ignored) {
        }
        return url;
    }


    /**
     * Filled on first use without synchronization; concurrent first calls each decode, but they
     * compute the same value.
     */
    private static String cachedKey;


    // Base64 解码得到参数名并缓存
    public static String getParamKeyName() {
        if (TextUtils.isEmpty( cachedKey )) {
            // Flag 0 is Base64.DEFAULT; the decoded bytes become a String in the platform charset.
            cachedKey = new String(Base64.decode( decodeString( 0, 12, 8724 ), 0));
        }
        return cachedKey;
    }

    /**
     * 解密字符串
     *
     * @param from 起始索引
     * @param to 结束索引
     * @param number 解密用的key
     * @return 解密后的字符串
     */
    private static String decodeString(int from, int to, int number) {
        char[] result = new char[to - from];

        for (int i = 0; i < to - from; i++) {
            result[i] = (char) (obfuscatedTable[from + i] ^ number);
        }

        return new String(result);
    }

}
