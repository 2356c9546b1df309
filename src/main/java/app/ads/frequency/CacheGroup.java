/*
 * Holds a group of capping items as a JSON array string and converts it to a list of CappingItem
 * objects and back. getItems parses the string lazily and sorts the items by timestamp. When the
 * group was built without a string, getItems borrows it from the group ShowLimitManager returns
 * for the same primary key. toJson writes the list back into the same json field, so the list and
 * the string agree only after toJson has run. The JSON field names read and written depend on
 * whether the group has a secondary key, and they are fixed once in the constructor. GroupStore's
 * value setters change items through updateIntValue and updateLongValue before persisting the
 * group.
 */
package app.ads.frequency;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CacheGroup extends BaseRecord {
    private List<CappingItem> items;
    private String json;
    private FieldKeys keys;

    /**
     * Names of the three JSON fields each item carries: the count (int), the timestamp (long) and
     * the item key (string).
     */
    private static class FieldKeys {
        public String intKey;
        public String longKey;
        public String stringKey;

        public FieldKeys(String n1, String n2, String n3) {
            intKey = n1;
            longKey = n2;
            stringKey = n3;
        }
    }

    public List<CappingItem> getItems() {
        // The list is rebuilt whenever it is null or empty, so a group whose JSON yields no items
        // is parsed again on every call.
        if (items == null || items.size() == 0) {
            items = new ArrayList<>();
            // A group without JSON of its own copies the string of the group ShowLimitManager
            // returns for primaryKey. If that lookup returns null, json stays null and the list
            // stays empty.
            if (json == null) {
                ShowLimitManager slm = ShowLimitManager.getInstance();
                CacheGroup group = slm.getGroup(primaryKey);
                if (group != null) {
                    json = group.json;
                }
            }
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        CappingItem item = new CappingItem();
                        // getString throws when the key field is missing, which ends the whole
                        // loop through the catch below. Items read before that point are kept.
                        String key = jsonObject.getString(keys.stringKey);
                        if (jsonObject != null && !TextUtils.isEmpty(key)) {
                            item.setCount(jsonObject.optInt(keys.intKey));
                            item.setTimestamp(jsonObject.optLong(keys.longKey));
                            item.setKey(key);
                            // The optional int and long values are set only when their field is
                            // present, so items without them keep whatever value a new CappingItem
                            // starts with.
                            if (jsonObject.has(decodeString(75, 80, 8262))) {
                                item.setIntValue(jsonObject.optInt(decodeString(80, 85, 5371)));
                            }
                            if (jsonObject.has(decodeString(85, 99, 1885))) {
                                item.setLongValue(jsonObject.optLong(decodeString(99, 113, 1958)));
                            }
                            items.add(item);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (items.size() > 0) {
                // Sorts oldest first, because the comparator returns the sign of the timestamp
                // difference. For example, timestamps 200 and 150 give 50, so the item at 150
                // comes first.
                Collections.sort(items, new Comparator<CappingItem>() {
                    @Override
                    public int compare(CappingItem i1, CappingItem i2) {
                        long result = (i1.getTimestamp() - i2.getTimestamp());
                        if (result == 0) {
                            return 0;
                        }
                        return (result > 0) ? 1 : -1;
                    }
                });
            }
        }
        return items;
    }

    @Override
    public String getHash() {
        // Returns the stored string as it is, without serializing the current items, so edits show
        // up here only after toJson.
        return json;
    }

    public String getGroupId() {
        return primaryKey;
    }

    /**
     * Groups kept under both keys store their own key as data, the others their name.
     */
    public boolean isAppData() {
        return hasSecondaryKey();
    }

    /**
     * The rule the group was made from: its data (key or name, as isAppData picks).
     */
    @Override
    public String getRuleId() {
        return isAppData() ? getAppData() : getData();
    }

    public String getAppData() {
        return key;
    }

    public String getData() {
        return name;
    }

    public int getAppSpace() {
        return priority;
    }

    public String getAppPackage() {
        // Both package getters serialize the items through toJson, so each call also overwrites
        // json.
        return toJson();
    }

    public String getPackageName() {
        return toJson();
    }

    /**
     * Builds the array from getItems, which may first load the items, and writes both extra values
     * for every item even when they were absent when parsed. On JSONException, json keeps its
     * previous value and that value is returned.
     */
    public String toJson() {
        try {
            JSONArray jsonArray = new JSONArray();
            for (CappingItem item : getItems()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(keys.intKey, item.getCount());
                jsonObject.put(keys.longKey, item.getTimestamp());
                jsonObject.put(keys.stringKey, item.getKey());
                jsonObject.put(decodeString(113, 118, 3833), item.getIntValue());
                jsonObject.put(decodeString(118, 132, 268), item.getLongValue());
                jsonArray.put(jsonObject);
            }
            json = jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return decodeString(151, 181, 29888) + primaryKey + '\'' +
                decodeString(181, 201, 23772) + name + '\'' +
                decodeString(201, 214, 20122) + priority + '}' +
                decodeString(214, 247, 22844) + items + decodeString(247, 267, 22983) + json + '\'' + '}';
    }

    /**
     * Adds two fields to each object of the stored string: one set to 0, and one holding the
     * timestamp field formatted by TimeUtils.formatTime. It works on the string rather than on the
     * items. A missing timestamp field throws, leaving json unchanged because the assignment comes
     * after the loop.
     */
    public String upgradeJson() {
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                jsonObject.put(decodeString(132, 137, 4647), 0);
                jsonObject.put(decodeString(137, 151, 1041), TimeUtils.formatTime(jsonObject.getLong(keys.longKey)));
            }
            json = jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Changes only the first item whose key matches, and only in memory; nothing happens when no
     * key matches. GroupStore.setIntValue persists the change.
     */
    public void updateIntValue(String key, int value) {
        for (CappingItem item : getItems()) {
            if (TextUtils.equals(item.getKey(), key)) {
                item.setIntValue(value);
                break;
            }
        }
    }

    public void updateLongValue(String key, long value) {
        for (CappingItem item : getItems()) {
            if (TextUtils.equals(item.getKey(), key)) {
                item.setLongValue(value);
                break;
            }
        }
    }

    public CacheGroup(String primaryKey, String secondaryKey, String name, String key, int priority, String json) {
        super(primaryKey, secondaryKey, name, key, priority);
        this.json = json;
        // A null or empty secondary key selects one set of field names and any other value selects
        // the second set, so JSON written under one set is not read under the other.
        keys = TextUtils.isEmpty(secondaryKey) ?
                new FieldKeys(decodeString(15, 34, 4082), decodeString(34, 53, 9225), decodeString(53, 75, 6208)) :
                new FieldKeys(decodeString(0, 4, 879), decodeString(4, 8, 651), decodeString(8, 15, 3817));
    }

    // Encoded characters array
    private static short[] encodedChars = new short[]{777, 797, 778, 798, 760, 763, 746, 741, 3739, 3740, 3717, 3724, 3766, 3712, 3725, 3973, 3987, 3974, 3991, 3968, 3988, 3987, 3998, 3998, 4013, 3969, 3994, 3997, 3973, 4013, 3988, 3968, 3991, 3971, 9342, 9320, 9341, 9324, 9339, 9327, 9320, 9317, 9317, 9302, 9338, 9313, 9318, 9342, 9302, 9338, 9337, 9320, 9319, 6199, 6177, 6196, 6181, 6194, 6182, 6177, 6188, 6188, 6175, 6195, 6184, 6191, 6199, 6175, 6194, 6197, 6188, 6181, 6175, 6185, 6180, 8229, 8233, 8243, 8232, 8242, 5272, 5268, 5262, 5269, 5263, 1848, 1851, 1851, 1848, 1854, 1833, 1844, 1835, 1848, 1794, 1833, 1844, 1840, 1848, 1987, 1984, 1984, 1987, 1989, 2002, 1999, 2000, 1987, 2041, 2002, 1999, 1995, 1987, 3738, 3734, 3724, 3735, 3725, 361, 362, 362, 361, 367, 376, 357, 378, 361, 339, 376, 357, 353, 361, 4676, 4680, 4690, 4681, 4691, 1140, 1143, 1143, 1140, 1138, 1125, 1144, 1127, 1140, 1102, 1125, 1144, 1148, 1140, 29826, 29857, 29875, 29861, 29833, 29870, 29876, 29861, 29874, 29878, 29857, 29868, 29826, 29861, 29857, 29870, 29883, 29879, 29857, 29876, 29861, 29874, 29862, 29857, 29868, 29868, 29833, 29860, 29949, 29927, 23792, 23804, 23727, 23732, 23731, 23723, 23694, 23721, 23728, 23737, 23727, 23690, 23737, 23726, 23727, 23733, 23731, 23730, 23777, 23803, 20150, 20154, 20206, 20211, 20215, 20211, 20212, 20221, 20183, 20213, 20222, 20223, 20135, 22901, 22866, 22856, 22873, 22862, 22858, 22877, 22864, 22906, 22862, 22873, 22861, 22879, 22856, 22864, 22910, 22873, 22877, 22866, 22855, 22874, 22862, 22873, 22861, 22879, 22856, 22864, 22894, 22857, 22864, 22873, 22863, 22785, 23019, 23015, 22945, 22965, 22946, 22966, 22948, 22963, 22955, 22933, 22962, 22955, 22946, 22964, 22925, 22964, 22952, 22953, 23034, 23008};

    // XOR-decodes encodedChars[start, end) with the given key
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }
}
