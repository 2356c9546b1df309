/*
 * Rewrites a URL by taking up to five named query parameters out of it, joining them without URL
 * encoding, passing the bytes to TTEncryptUtils.a and Base64-encoding a non-null result, then
 * rebuilding the URL. signUrl drives the flow: parseQuery fills an insertion-ordered map,
 * moveParam moves entries into a list, buildQuery joins pairs and buildUri reassembles the parts.
 * The callback is static shared state, and signUrl returns the URL unchanged until
 * setSignerCallback has supplied one. Any Throwable inside the main try block also yields the
 * original URL.
 */
package app.net.url;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.bytedance.mapplog.util.TTEncryptUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class UrlSigner {

    /**
     * Supplies three switches read during signing: isEnabled keeps moved parameters in the query
     * as well, isDebug adds the Base64 value as a query parameter, and isEncrypted adds a
     * URL-encoded copy to the caller's list.
     */
    public interface SignerCallback {
        boolean isEnabled();

        boolean isDebug();

        boolean isEncrypted();
    }

    /**
     * Shared by every call. Inside signUrl a local variable also named sign hides this field,
     * which is why that method reaches it as UrlSigner.sign.
     */
    private static SignerCallback sign;
    private static boolean enabled;

    public static void setSignerCallback(SignerCallback callback) {
        sign = callback;
    }

    // Encrypts selected query parameters and adds the result to the query and/or to the given list.
    public static String signUrl(String url, List<Pair<String, String>> params) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (sign == null) {
            return url;
        }
        if (enabled) {
            return url;
        }
        // LinkedHashMap keeps parameters in their original order, so the parameters left in the
        // rebuilt query appear in the order they had.
        Map<String, List<String>> map = new LinkedHashMap<>();
        try {
            Uri uri = Uri.parse(url);
            parseQuery(uri, map);
            LinkedList<Pair<String, List<String>>> array = new LinkedList<>();
            // The order of these calls fixes the order of the joined parameters, and so the bytes
            // passed on; a name absent from the URL is skipped.
            moveParam(map, array, decode(14, 23, 101));
            moveParam(map, array, decode(23, 34, 6572));
            moveParam(map, array, decode(34, 46, 2014));
            moveParam(map, array, decode(46, 50, 4350));
            moveParam(map, array, decode(50, 58, 3221));
            // Values here are the decoded text from parseQuery, joined unencoded. If none of the
            // five names is present the query is empty and the URL comes back unchanged.
            String query = buildQuery(array, false, decode(58, 63, 8689));
            if (TextUtils.isEmpty(query)) {
                return url;
            }
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            byte[] bytes = query.getBytes();
            byte[] encryptData = TTEncryptUtils.a(bytes, bytes.length);
            if (encryptData == null) {
                return url;
            }
            // NO_WRAP keeps the Base64 text on one line so it can serve as a single parameter
            // value.
            String sign = Base64.encodeToString(encryptData, Base64.NO_WRAP);
            List<Pair<String, List<String>>> wList = new LinkedList<>();
            // In debug mode the Base64 value is the first entry of the rebuilt query, ahead of the
            // remaining parameters.
            if (UrlSigner.sign.isDebug()) {
                List<String> list = new LinkedList<>();
                list.add(sign);
                wList.add(new Pair<String, List<String>>(decode(63, 73, 7317), list));
            }
            // The value goes into the caller's list, not the URL. If URL-encoding fails, nothing
            // is added and the original URL is returned.
            if (UrlSigner.sign.isEncrypted() && params != null) {
                try {
                    String encode = encode(sign, decode(85, 90, 4253));
                    params.add(new Pair<>(decode(73, 85, 72), encode));
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    return url;
                }
            }
            // Whatever is still in the map follows (all parameters when isEnabled is true), each
            // name with its full list of values.
            if (!map.isEmpty()) {
                for (Map.Entry<String, List<String>> item : map.entrySet()) {
                    if (item == null) {
                        continue;
                    }
                    String key = item.getKey();
                    List<String> value = item.getValue();
                    wList.add(new Pair<String, List<String>>(key, value));
                }
            }
            // This time keys and values are URL-encoded, because parseQuery stored them decoded.
            String changedQuery = buildQuery(wList, true, decode(90, 95, 1891));
            // Uri.getPort returns -1 when the URL names no port, and buildUri writes no port in
            // that case. User info is not carried over.
            Uri changeUri = buildUri(uri.getScheme(), uri.getHost(), uri.getPort(), uri.getPath(), changedQuery, uri.getFragment());
            return changeUri.toString();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return url;
        }
    }

    /**
     * Splits the raw query on a one-character separator and cuts each piece at the first
     * one-character key separator. Names and values are URL-decoded, and values are appended to a
     * per-name list, so a repeated name keeps every value in order. A piece with no key separator
     * is stored with an empty value. A null uri throws, a null map makes the call do nothing, and
     * any failure while parsing is rethrown as IOException.
     */
    public static void parseQuery(Uri uri, Map<String, List<String>> params) throws IOException {
        if (uri == null) {
            throw new IOException(decode(138, 162, 200));
        }
        if (params != null) {
            try {
                String query = uri.getQuery();
                if (query != null) {
                    String[] strs = query.split(decode(97, 98, 4512));
                    for (String str : strs) {
                        int n = str.indexOf(decode(98, 99, 4551));
                        if (n >= 0) {
                            String key = URLDecoder.decode(str.substring(0, n), decode(99, 104, 28));
                            List<String> value = params.get(key);
                            if (value == null) {
                                value = new LinkedList<String>();
                            }
                            value.add(URLDecoder.decode(str.substring(n + 1), decode(104, 109, 2187)));
                            params.put(key, value);
                        } else {
                            String key = URLDecoder.decode(str, decode(109, 114, 9355));
                            List<String> value = params.get(key);
                            if (value == null) {
                                value = new LinkedList<String>();
                            }
                            value.add("");
                            params.put(key, value);
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
                throw new IOException(decode(114, 138, 5397));
            }
        }
    }

    /**
     * Writes each value as key, separator, value, with a separator between entries. A key whose
     * list is null or empty contributes nothing, and a key with three values appears three times.
     * With encode true, keys and values are URL-encoded with enc and a null value becomes an empty
     * string; with encode false, enc is ignored.
     */
    private static String buildQuery(List<Pair<String, List<String>>> array, boolean encode, String enc) {
        StringBuilder builder = new StringBuilder();
        for (Pair<String, List<String>> pair : array) {
            String key = pair.first;
            if (encode) {
                key = encode(key, enc);
            }
            List<String> val = pair.second;
            if (val != null && val.size() > 0) {
                for (String value : val) {
                    if (encode) {
                        if (value != null) {
                            value = encode(value, enc);
                        } else {
                            value = "";
                        }
                    }
                    if (builder.length() > 0) {
                        builder.append(decode(95, 96, 640));
                    }
                    builder.append(key).append(decode(96, 97, 1288)).append(value);
                }
            }
        }
        return builder.toString();
    }

    /**
     * Scheme and port are written only when a host exists, and a slash is added unless the path
     * already starts with a given one-character prefix. A null path still gets the slash: scheme
     * null, host h, port 8080, path null and query q give h:8080/?q.
     */
    private static Uri buildUri(String scheme, String host, int port, String path, String query, String fragment) {
        StringBuilder builder = new StringBuilder();
        if (host != null) {
            if (scheme != null) {
                builder.append(scheme).append(decode(0, 3, 7689));
            }
            builder.append(host);
            if (port > 0) {
                builder.append(':').append(port);
            }
        }
        if (path != null && path.startsWith(decode(3, 4, 45))) {
        } else {
            builder.append('/');
        }
        if (path != null) {
            builder.append(path);
        }
        if (query != null) {
            builder.append('?').append(query);
        }
        if (fragment != null) {
            builder.append('#').append(fragment);
        }
        return Uri.parse(builder.toString());
    }

    /**
     * A null enc falls back to a fixed charset name. An unsupported charset surfaces as
     * IllegalArgumentException, which the outer catch in signUrl turns into the original URL.
     */
    private static String encode(String url, String enc) {
        if (enc == null) {
            enc = decode(4, 14, 1328);
        }
        try {
            return URLEncoder.encode(url, enc);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Returns whether the name was present, and false for an empty name or a null target. The
     * value list is shared, not copied. It reads the static callback without a null check and
     * relies on the check in signUrl.
     */
    private static boolean moveParam(Map<String, List<String>> origin, List<Pair<String, List<String>>> target, String key) throws UnsupportedEncodingException {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        if (target == null) {
            return false;
        }
        if (origin.containsKey(key)) {
            target.add(new Pair<String, List<String>>(key, origin.get(key)));
            if (!sign.isEnabled()) {
                origin.remove(key);
            }
            return true;
        } else {
            return false;
        }
    }
    private static short[] encodedStrings = {7731, 7718, 7718, 2, 1401, 1379, 1407, 1309, 1288, 1288, 1285, 1289, 1309, 1281, 1, 0, 19, 12, 6, 0, 58, 12, 1, 6600, 6601, 6618, 6597, 6607, 6601, 6643, 6616, 6613, 6620, 6601, 1978, 1979, 1960, 1975, 1981, 1979, 1921, 1980, 1964, 1983, 1968, 1978, 4235, 4235, 4247, 4250, 3322, 3301, 3312, 3323, 3296, 3313, 3324, 3313, 8612, 8613, 8631, 8668, 8649, 7398, 7398, 7370, 7396, 7392, 7408, 7399, 7420, 7408, 7398, 16, 101, 27, 27, 101, 25, 29, 13, 26, 1, 13, 27, 4296, 4297, 4315, 4272, 4261, 1846, 1847, 1829, 1870, 1883, 678, 1333, 4486, 4602, 73, 72, 90, 49, 36, 2270, 2271, 2253, 2214, 2227, 9438, 9439, 9421, 9382, 9395, 5477, 5492, 5479, 5478, 5488, 5440, 5479, 5497, 5429, 5472, 5479, 5497, 5429, 5500, 5478, 5429, 5499, 5472, 5497, 5497, 5429, 5428, 5428, 5428, 184, 169, 186, 187, 173, 157, 186, 164, 232, 189, 186, 164, 232, 161, 187, 232, 166, 189, 164, 164, 232, 233, 233, 233};

    /**
     * Builds a string of end minus start characters, each one the encodedStrings entry at that
     * position XOR xorVal. For example, decode(3, 4, k) yields a single character.
     */
    private static String decode(int start, int end, int xorVal) {
        char[] codes = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            codes[i] = (char) (encodedStrings[start + i] ^ xorVal);
        }
        return new String(codes);
    }
}
