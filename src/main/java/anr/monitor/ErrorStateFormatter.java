/*
 * Turns an ActivityManager.ProcessErrorStateInfo into one text block. It starts with a decoded
 * header, then adds a segment for each field: condition, process name, pid, uid, tag, short
 * message and long message. Each segment is a decoded label, the field value and a one-char
 * decoded suffix, and a decoded closing line ends the block. Every label comes from one shared
 * table, each range with its own key, so changing a range or key means re-encoding the matching
 * table entries.
 */
package anr.monitor;

import android.app.ActivityManager;

public class ErrorStateFormatter {

    private static short[] encodedStrings = {5795, 5874, 5874, 5874, 5874, 5874, 5874, 5874, 5874, 5874, 5874, 5874, 5874, 5874,
            5887, 5807, 5805, 5808, 5820, 5818, 5804, 5804, 5786, 5805, 5805, 5808, 5805, 5772, 5803, 5822, 5803, 5818,
            5782, 5809, 5817, 5808, 5874, 5874, 5874, 5874, 5874, 5874, 5874, 5874, 5874, 5874, 5874, 5874, 5874, 5874,
            5795, 5845, 5799, 5803, 5802, 5792, 5805, 5808, 5805, 5803, 5802, 5886, 5860, 5004, 4928, 4930, 4959, 4947,
            4949, 4931, 4931, 4990, 4945, 4957, 4949, 4874, 4880, 9038, 9076, 9069, 9056, 9022, 8996, 2947, 8069, 8089,
            8084, 8138, 8144, 8263, 5638, 5651, 5653, 5704, 5714, 8436, 6272, 6299, 6300, 6273, 6279, 6334, 6272, 6292,
            6355, 6345, 6355, 4877, 2713, 2714, 2715, 2706, 2744, 2694, 2706, 2773, 2767, 2773, 8630, 7882, 7882, 7882,
            7882, 7882, 7882, 7882, 7882, 7882, 7882, 7882, 7882, 7882, 7882, 7882, 7882, 7882, 7882, 7882, 7882, 7882,
            7882, 7882, 7810, 7817, 7811, 7882, 7882, 7882, 7882, 7882, 7882, 7882, 7882, 7882, 7882, 7882, 7882, 7882,
            7882, 7882, 7882, 7882, 7882, 7882, 7882, 7882, 7882, 7882, 7882, 7882, 7882, 7882, 7882};

    /**
     * Info must be non-null, or the first field read throws a NullPointerException.
     */
    static String format(ActivityManager.ProcessErrorStateInfo info) {
        String errorInfo = decode(0,52,5855);
        // String concatenation prints a null field as "null" rather than failing. The single-char
        // range 63..64 closes this segment, as the matching ranges do for each field below.
        String condition = decode(52,63,5828) + info.condition + decode(63,64,4998);
        String processName = decode(64,77,4912) + info.processName + decode(77,78,9028);
        String pid = decode(78,83,8964) + info.pid + decode(83,84,2953);
        String uid = decode(84,89,8176) + info.uid + decode(89,90,8269);
        String tag = decode(90,95,5746) + info.tag + decode(95,96,8446);
        String shortMsg = decode(96,107,6387) + info.shortMsg + decode(107,108,4871);
        String longMsg = decode(108,118,2805) + info.longMsg + decode(118,119,8636);
        // The closing range 119..173 is the longest one, at 54 chars.
        String lineFlag = decode(119,173,7911);
        // The concatenation order here fixes the field order in the output.
        errorInfo += condition + processName + pid + uid + tag + shortMsg + longMsg + lineFlag;
        return errorInfo;
    }

    // Each stored value in [start, end) is XOR-ed with the key.
    private static String decode(int start, int end, int key) {
        // For example, decode(63,64,4998) XORs one table value with 4998 to produce a single char.
        char[] chars = new char[end - start];
        for	(int	i	=	0;	i	<	end	-	start;	i++)	{
            chars[i]	= (char) (encodedStrings[start	+	i] ^ key);
        }
        return new String(chars);
    }
}
