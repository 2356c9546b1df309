/*
 * Computes hex fingerprints of the app's own signing certificates and caches them by requested
 * algorithm name. getSignatureHashes fetches the package signatures through getSignatures, maps
 * the caller's name to a digest name, and passes each signature to hashSignature. hashSignature
 * formats the digest as uppercase hex pairs joined by a one-character separator. Every constant
 * string comes from decode, which XORs a slice of the encoded table with a key. The static
 * signatureCache is shared by all callers and nothing here clears it, so the first result for a
 * name is kept for the life of the process.
 */
package mediation.sdk.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.bytedance.msdk.adapter.util.Logger;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;

public class AppSignatureHelper {
    /**
     * Keyed by the caller's algorithm name. The values are the same list objects returned to
     * callers, so a caller that edits a returned list also edits the cached one.
     */
    private static HashMap<String, ArrayList<String>> signatureCache = new HashMap<>();

    /**
     * Returns the six-character default from decode(0, 6, 8851) when MessageDigest.getInstance
     * throws for the given algorithm.
     */
    private static String hashSignature(Signature signature, String hashAlgorithm) {
        byte[] cert = signature.toByteArray();
        String sig = decode(0, 6, 8851);
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance(hashAlgorithm);

            if (md != null) {
                byte[] publicKey = md.digest(cert);
                StringBuilder hexString = new StringBuilder();
                for (byte aPublicKey : publicKey) {
                    // & binds tighter than |, so the byte is first widened to 0..255, and 0x100
                    // then forces three hex digits; substring(1, 3) keeps the low two. Byte -1
                    // gives 0x1FF, then "1ff", then "FF"; byte 5 gives 0x105, then "105", then
                    // "05".
                    String appendString = Integer.toHexString(0xFF & aPublicKey | 0x100).substring(1, 3);
                    hexString.append(appendString.toUpperCase());
                    hexString.append(decode(6, 7, 8610));
                }
                // The separator from decode(6, 7, ...) is one character long, so dropping the last
                // character removes only the trailing separator.
                sig = hexString.substring(0, hexString.length() - 1).toString();
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }

        return sig;
    }

    public static ArrayList<String> getSignatureHashes(Context context, String hashAlgorithm) {
        if (context == null || hashAlgorithm == null) {
            return null;
        }

        String pkg = context.getPackageName();
        if (pkg == null) {
            return null;
        }

        if (signatureCache.get(hashAlgorithm) != null) {
            return signatureCache.get(hashAlgorithm);
        } else {
            ArrayList<String> hashList = new ArrayList<>();
            try {
                // If getSignatures returns null, this loop throws; the exception is logged and an
                // empty list is cached for this name.
                for (Signature signature : getSignatures(context, pkg)) {
                    // A name that matches none of the three branches leaves this six-character
                    // default for every signature.
                    String hash = decode(7, 13, 9270);

                    if (decode(13, 16, 8665).equals(hashAlgorithm)) {
                        hash = hashSignature(signature, decode(16, 19, 6054));
                    } else if (decode(19, 23, 7229).equals(hashAlgorithm)) {
                        hash = hashSignature(signature, decode(23, 27, 9598));
                    } else if (decode(27, 33, 8402).equals(hashAlgorithm)) {
                        hash = hashSignature(signature, decode(33, 39, 9571));
                    }
                    hashList.add(hash);
                }
            } catch (Exception e) {
                Logger.e(e.toString());
            }
            signatureCache.put(hashAlgorithm, hashList);
        }

        return signatureCache.get(hashAlgorithm);
    }

    private static Signature[] getSignatures(Context context, String pkg) {
        Signature[] signatures = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo;
            // GET_SIGNATURES fills PackageInfo.signatures. Any failure, such as an unknown
            // package, is logged and null is returned.
            packageInfo = pm.getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
            signatures = packageInfo.signatures;
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return signatures;
    }

    private static short[] encoded;

    static {
        short[] sArr = new short[39];
        sArr[0] = 8950;
        sArr[1] = 8929;
        sArr[2] = 8929;
        sArr[3] = 8956;
        sArr[4] = 8929;
        sArr[5] = 8882;
        sArr[6] = 8600;
        sArr[7] = 9299;
        sArr[8] = 9284;
        sArr[9] = 9284;
        sArr[10] = 9305;
        sArr[11] = 9284;
        sArr[12] = 9239;
        sArr[13] = 8596;
        sArr[14] = 8605;
        sArr[15] = 8684;
        sArr[16] = 6123;
        sArr[17] = 6114;
        sArr[18] = 6035;
        sArr[19] = 7278;
        sArr[20] = 7285;
        sArr[21] = 7292;
        sArr[22] = 7180;
        sArr[23] = 9517;
        sArr[24] = 9526;
        sArr[25] = 9535;
        sArr[26] = 9551;
        sArr[27] = 8321;
        sArr[28] = 8346;
        sArr[29] = 8339;
        sArr[30] = 8416;
        sArr[31] = 8423;
        sArr[32] = 8420;
        sArr[33] = 9520;
        sArr[34] = 9515;
        sArr[35] = 9506;
        sArr[36] = 9553;
        sArr[37] = 9558;
        sArr[38] = 9557;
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
}
