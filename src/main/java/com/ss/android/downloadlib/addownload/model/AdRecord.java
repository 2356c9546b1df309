/*
 * A plain record of one ad download that converts to and from a JSONObject. toJson writes each
 * public field under a key built by decode, and fromJson reads the fields back. The two methods
 * take their keys from different slices of encodedChars with different XOR values.
 */
package com.ss.android.downloadlib.addownload.model;

import com.ss.android.downloadlib.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRecord {

    public long downloadId;
    public long adId;
    public long extraValue;
    /**
     * The constructors do not set this, so it stays 0 until something assigns it.
     */
    public volatile long lastUpdate;
    public String packageName;
    public String appLabel;
    public String logExtra;
    public String path;

    /**
     * fromJson reads its keys from entries 0–72 and toJson from entries 73–145.
     */
    private static short[] encodedChars = {186, 147, 184, 160, 185, 187, 184, 182, 179, 158, 179, 120, 84, 113, 92, 113, 9585,
            9561, 9572, 9576, 9546, 9597, 9584, 9577, 9593, 5586, 5615, 5598, 5596, 5588, 5598, 5592, 5594, 5617, 5598,
            5586, 5594, 3226, 3254, 3207, 3207, 3257, 3222, 3226, 3218, 2696, 2729, 2698, 2690, 2720, 2717, 2705, 2711,
            2692, 6060, 6023, 6056, 6061, 6052, 6031, 6048, 6060, 6052, 3941, 3932, 3937, 3941, 3949, 3931, 3964, 3945,
            3941, 3960, 3178, 3139, 3176, 3184, 3177, 3179, 3176, 3174, 3171, 3150, 3171, 5507, 5551, 5514, 5543, 5514,
            2428, 2388, 2409, 2405, 2375, 2416, 2429, 2404, 2420, 3821, 3792, 3809, 3811, 3819, 3809, 3815, 3813, 3790,
            3809, 3821, 3813, 2313, 2341, 2324, 2324, 2346, 2309, 2313, 2305, 7633, 7664, 7635, 7643, 7673, 7620, 7624,
            7630, 7645, 9955, 9928, 9959, 9954, 9963, 9920, 9967, 9955, 9963, 3447, 3406, 3443, 3447, 3455, 3401, 3438,
            3451, 3447, 3434};

    /**
     * Sets every field except lastUpdate.
     */
    public AdRecord(long downloadId,long adId,long extraValue,String packageName,String appLabel,String logExtra,String path){
        this.downloadId = downloadId;
        this.adId = adId;
        this.extraValue = extraValue;
        this.packageName = packageName;
        this.appLabel = appLabel;
        this.logExtra = logExtra;
        this.path = path;
    }

    public AdRecord(){}

    /**
     * Fields are written in a fixed order. If a put throws, the object is returned with only the
     * fields written before the failure.
     */
    public JSONObject toJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(decode(73,84,3079),downloadId);
            jsonObject.put(decode(84,89,5614),adId);
            jsonObject.put(decode(89,98,2321),extraValue);
            jsonObject.put(decode(98,110,3712),packageName);
            jsonObject.put(decode(110,118,2404),appLabel);
            jsonObject.put(decode(118,127,7612),logExtra);
            jsonObject.put(decode(127,136,9870),path);
            jsonObject.put(decode(136,146,3354),lastUpdate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Returns null for a null argument, or if reading throws. optString gives an empty string, not
     * null, for a missing string key.
     */
    public static AdRecord fromJson(JSONObject json){
        if (json == null){
            return null;
        }
        AdRecord adRecord = new AdRecord();
        try{
            adRecord.downloadId = CommonUtils.getJsonLong(json, decode(0,11,215));
            adRecord.adId = CommonUtils.getJsonLong(json, decode(11,16,21));
            adRecord.extraValue = CommonUtils.getJsonLong(json, decode(16,25,9500));
            adRecord.packageName = json.optString(decode(25,37,5567));
            adRecord.appLabel = json.optString(decode(37,45,3319));
            adRecord.logExtra = json.optString(decode(45,54,2789));
            adRecord.path = json.optString(decode(54,63,6081));
            adRecord.lastUpdate = CommonUtils.getJsonLong(json, decode(63,73,3848));
            return adRecord;

        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encodedChars[i + i4] ^ i3);
        }
        return new String(cArr);
    }
}
