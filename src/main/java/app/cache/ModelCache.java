/*
 * Keeps CacheGroup records as JSON strings inside KeyValueStore instances and turns them back into
 * CacheGroup objects on read. Each store is named by a decoded prefix joined to a group id or an
 * origin. Writes go through buildJson and reads go through parseRecord, and a boolean passed to
 * each one picks which package value is written or which id field is read. Each public method
 * locks on the instance, and all of them do nothing, or return null, when the constructor got a
 * null Context.
 */
package app.cache;

import android.content.Context;
import android.text.TextUtils;

import app.ads.frequency.CacheGroup;
import mediation.sdk.core.util.KeyValueStore;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelCache implements RecordStore<CacheGroup> {

    /**
     * 上下文
     */
    private Context context;

    /**
     * Character codes that decode XORs with a key; each call site picks its text by a start index,
     * an end index and a key.
     */
    private static final short[] encodedChars = {
            8423, 8444, 8443, 8422, 8427, 8397, 8443, 8438, 5380, 5289, 5292, 5286, 5271, 5306, 5281, 5308, 5271, 5307,
            5280, 5287, 5311, 5271, 5306, 5309, 5284, 5293, 5307, 5271, 5310, 5293, 5306, 5307, 5281, 5287, 5286, 1448,
            1470, 1451, 1466, 1453, 1465, 1470, 1459, 1459, 1408, 1452, 1463, 1456, 1448, 1408, 1453, 1450, 1459, 1466,
            1452, 1408, 1449, 1466, 1453, 1452, 1462, 1456, 1457, 1168, 1165, 1161, 1165, 1162, 1155, 1211, 1161, 1163,
            1152, 1153, 9508, 9535, 9528, 9504, 9480, 9521, 9509, 9522, 9510, 9524, 9507, 9531, 9480, 9509, 9506, 9531,
            9522, 9508, 1701, 1726, 1721, 1700, 1705, 1679, 1721, 1716, 5139, 5142, 5148, 5165, 5120, 5147, 5126, 5165,
            5121, 5146, 5149, 5125, 5165, 5120, 5127, 5150, 5143, 5121, 5165, 5124, 5143, 5120, 5121, 5147, 5149, 5148,
            5465, 5455, 5466, 5451, 5468, 5448, 5455, 5442, 5442, 5489, 5469, 5446, 5441, 5465, 5489, 5468, 5467, 5442,
            5451, 5469, 5489, 5464, 5451, 5468, 5469, 5447, 5441, 5440, 9607, 9626, 9630, 9626, 9629, 9620, 9644, 9630,
            9628, 9623, 9622, 4409, 4386, 4389, 4413, 4373, 4396, 4408, 4399, 4411, 4393, 4414, 4390, 4373, 4408, 4415,
            4390, 4399, 4409, 393, 413, 394, 414, 396, 411, 387, 432, 5523, 5511, 5520, 5508, 5526, 5505, 5529, 5546,
            9768, 9788, 9771, 9791, 9773, 9786, 9762, 9745, 5837, 5849, 5838, 5850, 5832, 5855, 5831, 5876, 5560, 4713,
            4733, 4714, 4734, 4716, 4731, 4707, 4688, 1969, 1957, 1970, 1958, 1972, 1955, 1979, 1928, 9906
    };

    /**
     * Returns i2 minus i characters taken from encodedChars starting at index i, each XORed with
     * i3, so decode(8, 9, k) yields one character; an end below the start gives a negative array
     * size and throws.
     */
    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (((char) encodedChars[i + i4]) ^ i3);
        }
        return new String(cArr);
    }

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public ModelCache(Context context) {
        // Only the application context is kept; when context is null the field stays null and
        // every read and write below is skipped.
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    /**
     * 存取便利方法
     */
    @Override
    public void insertRecord(CacheGroup record) {
        // Null records are ignored, and the lock on this covers writeRecord, which takes no lock
        // of its own.
        synchronized (this) {
            if (record != null) {
                writeRecord(record);
            }
        }
    }

    /**
     * Works like insertRecord but builds the JSON with forApp true, so the stored package value
     * comes from getAppPackage instead of getPackageName; a null JSON result leaves the store
     * unchanged.
     */
    @Override
    public void updateRecord(CacheGroup record) {
        synchronized (this) {
            if (context != null && record != null) {
                KeyValueStore prefs = KeyValueStore.getInstance(decode(191, 199, 5621) + record.getGroupId(), context);
                String key = record.getKey();
                JSONObject json = buildJson(record, true);
                if (json != null) {
                    prefs.putString2(key, json.toString());
                }
            }
        }
    }

    /**
     * Despite its name this writes nothing: it removes the entry whose key is key, a one-character
     * joiner and value, from the store named by a prefix plus key, and it skips an empty key or
     * value.
     */
    @Override
    public void saveValue(String key, String value) {
        synchronized (this) {
            if (context != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                KeyValueStore prefs = KeyValueStore.getInstance(decode(207, 215, 5803) + key, context);
                prefs.removeKey(key + decode(215, 216, 5607) + value);
            }
        }
    }

    /**
     * 存取方法
     */
    private void writeRecord(CacheGroup record) {
        // Callers must hold the instance lock; the store is chosen by the group id and the JSON,
        // built with forApp false, is stored under getKey.
        if (context == null || record == null) return;
        KeyValueStore prefs = KeyValueStore.getInstance(decode(183, 191, 495) + record.getGroupId(), context);
        JSONObject json = buildJson(record, false);
        if (json != null) {
            prefs.putString2(record.getKey(), json.toString());
        }
    }

    /**
     * 取值操作
     */
    @Override
    public CacheGroup loadRecord(String origin, String packageName) {
        // A missing entry reads back as an empty string, which parseRecord turns into null; forApp
        // true fills the fourth id and leaves the third empty.
        synchronized (this) {
            if (context != null) {
                KeyValueStore prefs = KeyValueStore.getInstance(decode(224, 232, 2007) + origin, context);
                String key = origin + decode(232, 233, 9965) + packageName;
                String json = prefs.getString(key, "");
                return parseRecord(json, true);
            }
        }
        return null;
    }

    /**
     * 取值操作
     */
    @Override
    public CacheGroup loadRecordById(String groupId) {
        // Reads the entry keyed by the group id itself and parses it with forApp false, so the
        // third id is filled and the fourth is empty.
        synchronized (this) {
            if (context != null) {
                KeyValueStore prefs = KeyValueStore.getInstance(decode(216, 224, 4623) + groupId, context);
                String json = prefs.getString(groupId, "");
                return parseRecord(json, false);
            }
        }
        return null;
    }

    @Override
    public void removeRecord(String groupId) {
        synchronized (this) {
            if (context != null) {
                if (!TextUtils.isEmpty(groupId)) {
                    KeyValueStore prefs = KeyValueStore.getInstance(decode(199, 207, 9806) + groupId, context);
                    prefs.removeKey(groupId);
                }
            }
        }
    }

    /**
     * 转化方法
     */
    private CacheGroup parseRecord(String json, boolean forApp) {
        // String.split treats its argument as a regular expression, and only the first two pieces
        // are kept; a value with no separator yields one piece, so id2 becomes empty. A missing
        // field makes a getter throw JSONException, which is printed and makes the method return
        // null.
        if (TextUtils.isEmpty(json)) return null;
        try {
            JSONObject o = new JSONObject(json);
            String list = o.getString(decode(0, 8, 8338));
            String[] items = list.split(decode(8, 9, 5467));
            String id1 = items.length > 0 ? items[0] : "";
            String id2 = items.length > 1 ? items[1] : "";
            String id3 = "", id4 = "";
            if (forApp) {
                id4 = o.getString(decode(9, 35, 5320));
            } else {
                id3 = o.getString(decode(35, 63, 1503));
            }
            int appSpace = o.getInt(decode(63, 74, 1252));
            String packageName = o.getString(decode(74, 92, 9559));
            CacheGroup r = new CacheGroup(id1, id2, id3, id4, appSpace, packageName);
            return r;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 构建JSON数据
     */
    private JSONObject buildJson(CacheGroup record, boolean forApp) {
        // The data field written depends on record.isAppData, while forApp only picks the package
        // getter, so the two choices are independent; on JSONException null is returned and the
        // caller skips the write.
        if (record == null) return null;
        try {
            JSONObject o = new JSONObject();
            o.put(decode(92, 100, 1744), record.getKey());
            if (record.isAppData()) {
                o.put(decode(100, 126, 5234), record.getAppData());
            } else {
                o.put(decode(126, 154, 5422), record.getData());
            }
            o.put(decode(154, 165, 9715), record.getAppSpace());
            o.put(decode(165, 183, 4426), forApp ? record.getAppPackage() : record.getPackageName());
            return o;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
