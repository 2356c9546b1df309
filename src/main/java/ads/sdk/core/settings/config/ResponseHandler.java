/*
 * Processes a completed config response. It reads three headers without regard to case, parses the
 * body, unwraps the payload by its mode field, and compares an MD5 of payload, config id and nonce
 * with the signature header before storing the config id. Server code 30004 goes to the listener's
 * error path and returns; 20000 goes to updateConfig and pauses further requests; any other code,
 * a missing body or an exception goes to retryOrWait. On each path the load-flag report is sent
 * only if ConfigReporter.reported is still false.
 */
package ads.sdk.core.settings.config;

import android.text.TextUtils;

import app.ads.core.report.AdReporter;
import ads.settings.SdkManager;
import mediation.sdk.core.util.CryptoKeys;
import mediation.sdk.core.util.CryptoUtils;
import mediation.sdk.core.util.Md5Util;
import mediation.sdk.core.util.ToolUtils;
import app.sdk.net.lib.core.http.NetworkRequest2;

import com.bytedance.msdk.adapter.util.Logger;

import java.util.Map;

import org.json.JSONObject;

class ResponseHandler implements Runnable {
    final RequestCallback callback;
    final NetworkRequest2 request;

    @Override
    public void run() {
        // A null request or null body skips parsing and goes straight to retryOrWait.
        if (this.request != null && this.request.getBody() != null) {
            try {
                String content = null;
                String configId = null;
                String nonce = null;
                String signature = null;
                Map<String, String> origMap = this.request.getHeaders();
                // Header names are lowered so the lookups match any case the server used; with no
                // headers, all three values stay null.
                Map<String, String> extraMap = this.callback.reporter.toLowerCaseKeys(origMap);
                if (extraMap != null) {
                    configId = extraMap.get(decode(0, 14, -21792));
                    nonce = extraMap.get(decode(14, 16, -21346));
                    signature = extraMap.get(decode(16, 19, -24007));
                }

                // The HTTP status is recorded first, so it is what gets reported unless a server
                // code of 20000 or 30004 replaces it.
                this.callback.resultCode[0] = this.request.getCode();
                JSONObject original = new JSONObject(this.request.getBody());
                // A missing mode gives -1, which matches no branch, so original stays as parsed
                // and content stays null.
                int mode = original.optInt(decode(19, 25, -20369), -1);

                this.callback.reporter.enableDebugMode(original);
                String ds;
                // The payload is unwrapped according to the response's encoding mode
                if (mode == 2) {
                    // The decrypted text replaces original only when it parses; a parse failure is
                    // logged and the outer object is kept.
                    content = ToolUtils.decryptString(original.optString(decode(25, 32, -19148)));
                    if (!TextUtils.isEmpty(content)) {
                        try {
                            original = new JSONObject(content);
                        } catch (Throwable e) {
                            ds = decode(32, 49, -18772);
                            Logger.d(ds, decode(49, 75, -20389) + e.toString());
                        }
                    }
                }
                else if (mode == 1) {
                    ds = original.optString(decode(75, 82, -18879));
                    // Uses a key from CryptoKeys, with the same fallback to the outer object when
                    // parsing fails.
                    content = CryptoUtils.decrypt(ds, CryptoKeys.decodeValue());
                    if (!TextUtils.isEmpty(content)) {
                        ds = decode(82, 99, -17933);

                        try {
                            Logger.d(ds, decode(99, 114, -23037) + content.toString());
                            original = new JSONObject(content);
                        } catch (Throwable e) {
                            ds = decode(114, 131, -24279);
                            Logger.d(ds, decode(131, 151, -19904), e);
                        }
                    }
                }
                else if (mode == 0){
                    // Mode 0 carries the payload as plain JSON text; a parse failure here throws
                    // to the outer catch and leads to retryOrWait.
                    content = original.optString(decode(151, 158, -19152));
                    original = new JSONObject(content);
                }

                //Remote verification
                String sign = Md5Util.hashString(content + configId + nonce);
                // Concatenation turns null parts into the text null. For example, content {} with
                // no headers hashes {}nullnull, and equalsIgnoreCase against a null signature is
                // false, so no id is stored.
                if (!TextUtils.isEmpty(sign) && sign.equalsIgnoreCase(signature)) {
                    SdkManager.getLocalStore().setConfigId(configId);
                }

                // optInt gives 0 for a missing code, which leads to the retry branch.
                int code = original.optInt(decode(158, 168, -26115));
                String msg = original.optString(decode(168, 175, -19031));
                if (code == 20000) {
                    this.callback.resultCode[0] = 20000;
                }
                // For 30004 the handler clears the in-flight flag, cancels any delayed retry,
                // gives the response to the listener, reports and returns without calling
                // retryOrWait, so no retry follows.
                if (code == 30004) {
                    this.callback.resultCode[0] = 30004;

                    this.callback.reporter.requesting.set(false);
                    this.callback.reporter.handler.removeMessages(1);
                    this.callback.reporter.appContext.handleErrorResponse(original);

                    if (!ConfigReporter.reported) {
                        ConfigReporter.reported = true;
                        AdReporter.reportAdLoadFlag(this.callback.successFlag[0], this.callback.resultCode[0], System.currentTimeMillis() - this.callback.startTime, this.callback.adultMode);
                    }
                    return ;
                }

                if (code == 20000 && !TextUtils.isEmpty(original.toString())) {
                    this.callback.successFlag[0] = 1;
                    this.callback.resultCode[0] = 20000;

                    // On success it cancels any delayed retry and sets paused so retryOrWait and
                    // message 1 stop rescheduling. Only then does it hand the config to the
                    // listener and clear requesting.
                    this.callback.reporter.handler.removeMessages(1);
                    this.callback.reporter.paused.set(true);
                    this.callback.reporter.appContext.updateConfig(original);
                    this.callback.reporter.requesting.set(false);
                } else {
                    // Any other server code counts as a failure; the code and message are logged
                    // after scheduling.
                    this.callback.reporter.retryOrWait();

                    Logger.i(decode(175, 192, -23927), decode(192, 236, -19204) + code + decode(236, 241, -17298) + msg);
                }
            } catch (Throwable e) {
                // A failure during parsing or in the listener calls becomes a retry; errors raised
                // by the retry itself are dropped.
                try {
                    this.callback.reporter.retryOrWait();
                } catch (Throwable e12) {
                }
            }
        } else {
            Logger.e(decode(241, 258, -20000), decode(258, 364, -23151));

            try {
                this.callback.reporter.retryOrWait();
                Logger.i(decode(364, 381, -19579), decode(381, 515, -17583));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Reached by every path except 30004; successFlag is 1 only after a 20000 success.
        if (!ConfigReporter.reported) {
            ConfigReporter.reported = true;
            AdReporter.reportAdLoadFlag(this.callback.successFlag[0], this.callback.resultCode[0], System.currentTimeMillis() - this.callback.startTime, this.callback.adultMode);
        }
    }

    ResponseHandler(RequestCallback a, NetworkRequest2 d5) {
        this.callback = a;
        this.request = d5;
    }
    /**
     * Same slicing and XOR as ConfigReporter.decode, over this class's own table.
     */
    private static String decode(int s, int e, int k) {
        char[] buf = new char[e - s];
        for(int i = 0; i < e - s; ++i) {
            buf[i]  = (char)(encodedStrings[s + i] ^ k);
        }
        return new String(buf);
    }

    /**
     * Declared after the methods, but static initialization fills it when the class loads, before
     * any decode call can run.
     */
    private static short[] encodedStrings = {-21887, -21885, -21868, -21879, -21866, -21883, -21811, -21885, -21873, -21874, -21868,
            -21870, -21873, -21876, -21270, -21267, -23991, -23990, -23987, -20468, -20458, -20449, -20473, -20470,
            -20451, -19111, -19119, -19129, -19129, -19115, -19117, -19119, -18689, -18744, -18745, -18689, -18743,
            -18728, -18728, -18747, -18750, -18741, -18721, -18716, -18743, -18752, -18724, -18743, -18722, -20379,
            -20379, -20379, -20379, -20379, -20357, -20440, -20418, -20433, -20433, -20430, -20427, -20420, -20357,
            -20417, -20422, -20433, -20422, -20357, -20418, -20439, -20439, -20428, -20439, -20383, -20357, -18900,
            -18908, -18894, -18894, -18912, -18906, -18908, -18016, -18025, -18024, -18016, -18026, -18041, -18041,
            -18022, -18019, -18028, -18048, -17989, -18026, -18017, -18045, -18026, -18047, -22928, -22938, -22921,
            -22921, -22934, -22931, -22940, -23005, -22937, -22942, -22921, -22942, -23005, -22983, -23005, -24198,
            -24243, -24254, -24198, -24244, -24227, -24227, -24256, -24249, -24242, -24230, -24223, -24244, -24251,
            -24231, -24244, -24229, -19917, -19931, -19916, -19916, -19927, -19922, -19929, -19872, -19932, -19935,
            -19916, -19935, -19872, -19931, -19918, -19918, -19921, -19918, -19846, -19872, -19107, -19115, -19133,
            -19133, -19119, -19113, -19115, -26226, -26231, -26212, -26231, -26216, -26206, -26210, -26222, -26215,
            -26216, -19004, -18996, -18982, -18982, -19000, -18994, -18996, -23846, -23827, -23838, -23846, -23828,
            -23811, -23811, -23840, -23833, -23826, -23814, -23871, -23828, -23835, -23815, -23828, -23813, -19314,
            -19303, -19320, -19314, -19323, -19280, -19309, -19299, -19304, -19281, -19303, -19320, -19320, -19307,
            -19310, -19301, -19272, -19299, -19320, -19299, -19236, -19258, -19236, 15647, -4294, 8677, 16147, -10518,
            13561, 15647, -11412, 8677, 16147, 19430, -19313, -19320, -19299, -19320, -19303, -19265, -19309, -19304,
            -19303, -19263, 17250, -17405, -17379, -17399, -17325, -20045, -20092, -20085, -20045, -20091, -20076,
            -20076, -20087, -20082, -20089, -20077, -20056, -20091, -20084, -20080, -20091, -20078, -23108, -23108,
            -23108, -23108, -14504, -2489, 13532, -9473, -864, 10420, 23197, -864, 10420, -2546, -3215, -2434, 9580,
            -5205, -15047, -11499, -1275, -12103, -23080, -23083, -518, -3064, 12424, 11902, -14457, 11892, -1275,
            -12103, -3399, -1054, -2463, -15685, 13532, -9473, -1042, -3621, -5412, 23197, 11878, -15047, -12975,
            -15756, -11415, -2846, 13532, -9473, 23197, -12558, -3399, -1652, 11844, 13404, -16351, -14504, -2489,
            -5188, -23108, -23108, -23108, -23069, -23052, -23072, -23068, -23052, -23070, -23067, -23119, -23054,
            -23042, -23041, -23049, -23048, -23050, -23119, -23049, -23056, -23048, -23043, -23052, -23051, -23105,
            -23105, -23105, -23069, -23052, -23070, -23071, -23042, -23041, -23070, -23052, -23119, -23048, -23070,
            -23119, -23048, -23041, -23065, -23056, -23043, -23048, -23051, -19498, -19487, -19474, -19498, -19488,
            -19471, -19471, -19476, -19477, -19486, -19466, -19507, -19488, -19479, -19467, -19488, -19465, -17540,
            -17540, -17540, -17540, 10908, -8479, -9832, -6009, 10780, -15297, -7584, 13940, 17501, -7584, 13940, -5938,
            -4687, -5954, 15276, -2709, -9223, -12843, -6715, -12679, -17640, -17643, -7366, -5432, 11848, 12478, -9913,
            12468, -6715, -12679, -4999, -6878, -5983, -9093, 10780, -15297, -6866, -4325, -3044, 17501, 12454, -9223,
            -11375, -9036, -12887, -5598, 10780, -15297, 17501, -12238, -4999, -6324, 12420, 10908, -8479, -9832, -6009,
            -2692, -17540, -17540, -17540, -17629, -17612, -17632, -17628, -17612, -17630, -17627, -17551, -17614,
            -17602, -17601, -17609, -17608, -17610, -17551, -17609, -17616, -17608, -17603, -17612, -17611, -17537,
            -17537, -17537, -17629, -17612, -17630, -17631, -17602, -17601, -17630, -17612, -17551, -17608, -17630,
            -17551, -17608, -17601, -17625, -17616, -17603, -17608, -17611, -17551, -17553, -17553, -17553, -17553,
            -17551, -17629, -17612, -17627, -17629, -17624, -17635, -17602, -17616, -17611, -17662, -17612, -17627,
            -17627, -17608, -17601, -17610, -17643, -17616, -17627, -17616};
}
