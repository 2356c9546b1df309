/*
 * Builds the EventRecord form of a report event. create() gives each record a new random UUID as
 * its id and wraps the builder's data in a JSON object holding the app key, device info, the
 * formatted current time and the nested payload from buildPayload. The JSON keys, the date pattern
 * and the toString labels are XOR-encoded consecutive ranges of one array, all decoded by
 * decodeString.
 */
package app.report;

import android.content.Context;

import mediation.sdk.core.util.AppMetrics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

public class EventRecord extends ReportEvent {

    // declared before dateFormat: the static initializer below decodes from it
    private static short[] encoded = {
            6859,6859,6859,6859,6815,6911,6911,6815,
            6870,6870,6802,6906,6906,6792,6879,6879,
            6792,6849,6849,7572,7559,7572,7583,7557,
            9958,9980,9804,9801,9820,9805,9820,9793,
            9797,9805,5833,5848,5835,5848,5844,5834,
            24302,24267,24298,24281,24266,24257,24283,24313,
            24220,24276,24259,24256,24268,24270,24259,24294,
            24267,24210,24200,23405,23393,23332,23351,23332,
            23343,23349,23420
    };

    /**
     * Locale.US keeps the formatted output independent of the device locale.
     */
    private static final SimpleDateFormat dateFormat =
            new SimpleDateFormat(decodeString(0, 19, 6834), Locale.US);

    private static JSONObject buildPayload2(Context context, EventBuilder builder, JSONObject ext) {
        // putOpt skips null values, and any exception is swallowed, so a failure leaves an object
        // holding only the entries written before it.
        JSONObject requestData = new JSONObject();
        try {
            requestData.putOpt(decodeString(19, 24, 7665), builder.appKey);
            requestData.putOpt(decodeString(24, 26, 9864), AppMetrics.collectDeviceInfo(context));
            requestData.putOpt(decodeString(26, 34, 9768), dateFormat.format(new Date()));
            requestData.putOpt(decodeString(34, 40, 5817), buildPayload(context, builder, ext));
        } catch (Exception ignored) {
        }
        return requestData;
    }

    public static EventRecord create(Context context, EventBuilder builder, JSONObject ext) {
        return new EventRecord(UUID.randomUUID().toString(), buildPayload2(context, builder, ext));
    }

    public EventRecord(String id, JSONObject json) {
        super(id, json);
    }

    @Override
    public String toString() {
        // Splices id and json between two decoded labels taken from ranges 40 to 59 and 59 to 67,
        // the last entries of encoded.
        return decodeString(40, 59, 24239) + id + '\'' + decodeString(59, 67, 23361) + json + '}';
    }

    private static String decodeString(int start, int end,int key) {
        char[] decodeChar = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            decodeChar[i] = (char)(encoded[i + start] ^key);
        }
        return new String(decodeChar);
    }
}
