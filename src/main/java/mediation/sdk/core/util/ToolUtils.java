package mediation.sdk.core.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bytedance.msdk.adapter.util.Logger;

import java.security.SecureRandom;
import java.util.Locale;

import org.json.JSONObject;

import ads.settings.SdkManager;

public class ToolUtils {

    private static String logTag = "ToolUtils";
    /**
     * Stays null until a lookup succeeds; an empty value counts as not cached, so the lookup
     * repeats.
     */
    private static String cachedVersionCode = null;
    private static String cachedVersionName = null;
    private static String cachedPackageName = null;

    private static short[] obfuscatedTable = {}; // 混淆数组

    /**
     * 解密字符串
     *
     * @param encryptedMessage :
     *                         1-16索引位置放的是key
     *                         17以后的才是密文，所以会截取17位以后的字符串进行解密
     * @return 解密结果；长度不足17时原样返回
     */
    public static String decryptString(String encryptedMessage) {
        // Defaults to the input, so null, empty or shorter-than-17 strings are returned unchanged.
        String message = encryptedMessage;
        // 1-16索引位置放的是key,17以后的才是密文
        if (!android.text.TextUtils.isEmpty( encryptedMessage ) && encryptedMessage.length() >= 17) {
            // 1.获取key
            String key = encryptedMessage.substring( 1, 17);
            // 2.派生key
            key = deriveKey(key);
            // 3.获取要解密的密文
            String ciphertext = encryptedMessage.substring( 17);
            // Character 0 is skipped, characters 1 to 16 form the 16-char seed and the rest is
            // ciphertext; for example, a 40-char input yields a 16-char seed and 23 chars of
            // ciphertext.
            message = CryptoUtils.decrypt(ciphertext, key);
        }
        return message;
    }

    /**
     * Expands the seed through CryptoUtils.expandKey; the default-key branch below only runs for a
     * null seed, which decryptString does not pass.
     */
    private static String deriveKey(String key) {
        // 原始key
        String derivedKey = CryptoUtils.expandKey( key);
        // key为空时，使用默认key
        if (key == null) {
            derivedKey = CryptoKeys.decodeValue();
            // Doubling the default value and taking chars 8 to 23 gives a 16-char key, which needs
            // the default to be at least 12 chars long.
            derivedKey = derivedKey.concat(derivedKey).substring(8, 24);
        }
        return derivedKey;
    }

    /**
     * 获取包名
     * @return 包名
     */
    public static synchronized String getPackageName2() {
        // Retries on every call while the cache is empty or the context is missing, and returns
        // null if no context has been available.
        if (TextUtils.isEmpty( cachedPackageName ) && SdkManager.getAppContext() != null) {
            try {
                cachedPackageName = SdkManager.getAppContext().getPackageName();
            } catch (Throwable th) {
                // The exception is logged and swallowed, leaving the cache empty for a later
                // retry.
                Logger.e( logTag, decodeString( 0, 43, 3461 ) + th );
            }
        }
        return cachedPackageName;
    }

    /**
     * 读取系统属性，在最后一个分隔符后插入语言和地区，并转义非可打印字符
     * @return 处理后的字符串
     */
    public static String getFormattedSystemProperty() {
        String source = "";
        try {
            // A null property is handled below by returning an empty string; a thrown exception
            // substitutes a fixed decoded value instead.
            source = System.getProperty( decodeString( 82, 92, 2465 ) );
        } catch (Exception e) {
            source = decodeString( 92, 98, 2250 );
        }
        StringBuilder b = new StringBuilder();
        if (source == null) {
            return "";
        }
        int pos = source.lastIndexOf( decodeString( 98, 99, 3445 ) );
        if (pos != -1 && source.length() > pos) {
            String front = source.substring( 0, pos + 1 );
            String end = source.substring( pos + 1 );
            // Inserts language and country directly after the last separator, each wrapped by
            // decoded single-char delimiters, so text before and after the separator keeps its
            // order.
            front += decodeString( 99, 100, 6572 ) + Locale.getDefault().getLanguage() + decodeString( 100, 101, 4809 ) + Locale.getDefault().getCountry() + decodeString( 101, 102, 3738 );
            source = front + end;
        }
        final int length = source.length();
        for (int i = 0; i < length; i++) {
            char chr = source.charAt( i );
            // Only printable ASCII 32 to 126 is copied as is; any other char, including non-ASCII
            // letters, is written through a decoded format with its code as an int.
            if (chr > 31 && chr < 127) {
                b.append( chr );
            } else {
                b.append( String.format( decodeString( 102, 108, 5029 ), (int) chr ) );
            }
        }
        return b.toString();
    }

    /**
     * Returns an empty object for null input; otherwise it stores the seed plus ciphertext under
     * one key with a marker of 2, or the plain JSON text with a marker of 0.
     */
    public static JSONObject wrapEncryptedJson(JSONObject settings){
        JSONObject object = new JSONObject();
        if(settings == null){
            return object;
        }
        boolean encryptFailed = false;
        try {
            String seed = CryptoUtils.getKey();
            // 原始key
            String keyOrigin = CryptoUtils.expandKey(seed);
            // The plain seed is prefixed to the ciphertext so a reader can derive the same key
            // from the leading characters.
            String encryptedKeyAndContent = seed + CryptoUtils.encrypt(settings.toString(), keyOrigin);
            if(!TextUtils.isEmpty(encryptedKeyAndContent)){
                object.put(decodeString( 43, 50, 4609 ), encryptedKeyAndContent);
                object.put(decodeString( 50, 56, 5416 ), 2);
                return object;
            }
        } catch (Throwable ignored) {
            // Reaching here means the key, encryption or a put threw, so the first plain write is
            // skipped and the last block runs.
            encryptFailed = true;
        }
        // Also reached when encryption returned an empty string without throwing.
        if (!encryptFailed) {
            try {
                // 加密结果为空时写入原始数据
                object.put(decodeString( 56, 63, 3682 ), settings.toString());
                object.put(decodeString( 63, 69, 2324 ), 0);
                return object;
            } catch (Throwable ignored) {
            }
        }
        // 加密出错或上面的写入失败时写入原始数据
        try {
            // Runs when encryption threw or the plain write above failed, retrying the same plain
            // payload with separately decoded keys.
            object.put(decodeString( 69, 76, 5748 ), settings.toString());
            object.put(decodeString( 76, 82, 3322 ), 0);
        } catch (Throwable ignore) {
        }
        return object;
    }


    /**
     * 获取APP的versionCode
     * @return versionCode
     */
    public static synchronized String getVersionCode() {
        if (TextUtils.isEmpty( cachedVersionCode ) && SdkManager.getAppContext() != null) {
            try {
                String packageName = getPackageName2();
                PackageManager packageManager = SdkManager.getAppContext().getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo( packageName, 0 );
                // Both caches are set from one PackageInfo, so a later getVersionName call skips
                // the lookup unless versionName was null or empty.
                cachedVersionCode = String.valueOf( packageInfo.versionCode );
                cachedVersionName = packageInfo.versionName;
            } catch (Throwable e) {
                Logger.e( logTag, decodeString( 108, 151, 8123 ) + e );
            }
        }
        return cachedVersionCode;
    }

    /**
     * 获取APP的versionName
     * @return versionName
     */
    public static synchronized String getVersionName() {
        if (TextUtils.isEmpty( cachedVersionName ) && SdkManager.getAppContext() != null) {
            try {
                String packageName = getPackageName2();
                PackageManager packageManager = SdkManager.getAppContext().getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo( packageName, 0 );
                cachedVersionCode = String.valueOf( packageInfo.versionCode );
                cachedVersionName = packageInfo.versionName;
            } catch (Throwable e) {
                Logger.e( logTag, decodeString( 151, 194, 318 ) + e );
            }
        }
        return cachedVersionName;
    }

    /**
     * 生成 8 字节随机数的十六进制字符串
     *
     * @return 十六进制字符串，失败时返回 null
     */
    public static String generateRandomId() {
        // nextBytes fills 8 bytes, so the id is 16 lowercase hex chars; null is returned only if
        // an exception escapes.
        SecureRandom random = new SecureRandom();
        try {
            byte byteValue[] = new byte[8];
            random.nextBytes( byteValue );
            return HexUtils.toHexString( byteValue );
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * 解密字符串
     *
     * @param offset 起始索引
     * @param length 结束索引（不含）
     * @param key 解密密钥
     * @return 解密后的字符串
     */
    private static String decodeString(int offset, int length, int key) {
        char[] decrypted = new char[length - offset];

        // The parameter named length is the exclusive end index, so the output has length - offset
        // chars.
        for (int i = 0; i < length - offset; i++) {
            decrypted[i] = (char) (obfuscatedTable[offset + i] ^ key);
        }

        return new String(decrypted);
    }
}
