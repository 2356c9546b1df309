/*
 * Holds one waterfall entry's outcome for a bid report and turns it into a JSON object string.
 * AdCacheManager fills it through the setters and joins the toJson results into an array. Keys and
 * the fallback text come from the class's own string table.
 */
package app.ad.cache;

import org.json.JSONException;
import org.json.JSONObject;

public class BidResultItem {
    private String slotId;
    /**
     * Unset int fields serialize as 0; for example, errorCode stays 0 for cached entries.
     */
    private int status;
    private int errorCode;
    /**
     * Left null for entries without an error; org.json drops a key put with a null value.
     */
    private String errorMessage;
    private int price;
    private int loadSort;
    private int hasShown;

    public String toJson() {
        JSONObject bidResult = new JSONObject();
        try {
            bidResult.put(decode(0, 6, 6598), status);
            bidResult.put(decode(6, 21, 3825), errorCode);
            bidResult.put(decode(21, 35, 9696), errorMessage);
            bidResult.put(decode(35, 48, 3451), slotId);
            bidResult.put(decode(48, 57, 8897), loadSort);
            bidResult.put(decode(57, 66, 9543), price);
            bidResult.put(decode(66, 75, 9650), hasShown);
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSONException, a fixed string from the table is returned instead of the
            // object's text.
            return decode(75, 95, 6612);
        }

        return bidResult.toString();
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public void setLoadSort(int loadSort) {
        this.loadSort = loadSort;
    }

    public void setShown(int hasShown) {
        this.hasShown = hasShown;
    }
    private static short[] encoded = {6580, 6563, 6567, 6581, 6569, 6568, 3735, 3736, 3741, 3741, 3758, 3732, 3715, 3715, 3742, 3715, 3758, 3730, 3742, 3733, 3732, 9606, 9609, 9612, 9612, 9663, 9605, 9618, 9618, 9615, 9618, 9663, 9613, 9619, 9607, 3350, 3358, 3359, 3346, 3354, 3343, 3346, 3348, 3349, 3364, 3337, 3346, 3343, 8877, 8878, 8864, 8869, 8862, 8882, 8878, 8883, 8885, 9524, 9519, 9512, 9520, 9496, 9524, 9512, 9525, 9523, 9690, 9683, 9665, 9709, 9665, 9690, 9693, 9669, 9692, 6575, 6646, 6586, 6581, 6585, 6577, 6646, 6638, 6644, 6646, 6590, 6567, 6587, 6586, 6644, 6577, 6566, 6566, 6646, 6569};

    /**
     * Same XOR scheme as AdCacheManager.decode, applied to this class's own table, with the same
     * range rules.
     */
    private static String decode(int start, int end, int xorKey) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (encoded[start + i] ^ xorKey);
        }
        return new String(result);
    }
}
