/*
 * Stores FileEntry records as JSON text in KeyValueStore instances and reads them back into
 * FileEntry objects. Each store is named by a decoded prefix plus a caller-supplied key. Writes go
 * through write, while getItem and queryItem both pass the stored text to parseItem. updateTime
 * and saveWithTime chain a read, a timestamp change and a write. Every interface method is
 * synchronized on the instance, so those read-modify-write chains never interleave with other
 * calls on the same object.
 */
package app.cache;

import android.content.Context;
import android.text.TextUtils;

import mediation.sdk.core.util.KeyValueStore;

import app.ads.frequency.FileEntry;

import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseCacheStore implements StrategyItem<FileEntry> {
    /**
     * Application context, or null when the constructor got null; remove, save and write then do
     * nothing.
     */
    private Context context;

    /**
     * Deletes the entry keyed by subStr alone from the store named by the decoded prefix plus
     * subStr.
     */
    @Override // app.cache.StrategyItem
    public synchronized void remove(String subStr) {
        // Keys containing the decoded one-character sequence are refused with a RuntimeException;
        // subStr must be non-null because contains runs before the emptiness check.
        if (subStr.contains(decode(232, 233, 8543))) {
            throw new RuntimeException(decode(240, 251, 2496));
        }
        if (this.context != null && !TextUtils.isEmpty(subStr)) {
            KeyValueStore.getInstance(decode(233, 240, 5904) + subStr, this.context).removeKey(subStr);
        }
    }

    /**
     * Removes, from the store named by the prefix plus subStr, the entry whose key is subStr, a
     * decoded one-character separator and fileHash; nothing is written.
     */
    @Override // app.cache.StrategyItem
    public synchronized void save(String subStr, String fileHash) {
        if (subStr.contains(decode(251, 252, 6015))) {
            throw new RuntimeException(decode(260, 271, 2700));
        }
        // A missing context or an empty part makes the call a no-op.
        if (this.context != null && !TextUtils.isEmpty(subStr) && !TextUtils.isEmpty(fileHash)) {
            KeyValueStore.getInstance(decode(252, 259, 4299) + subStr, this.context).removeKey(subStr + decode(259, 260, 7437) + fileHash);
        }
    }

    /**
     * Reads the same composite key that save targets and parses it with cache set, so folder and
     * file id come back empty; unlike remove, no context check is made before opening the store.
     */
    @Override // app.cache.StrategyItem
    public synchronized FileEntry getItem(String subStr, String fileHash) {
        if (subStr.contains(decode(290, 291, 3480))) {
            throw new RuntimeException(decode(299, 310, 4770));
        }
        if (!TextUtils.isEmpty(subStr)) {
            String json = KeyValueStore.getInstance(decode(291, 298, 4759) + subStr, this.context).getString(subStr + decode(298, 299, 4292) + fileHash, "");
            // A missing key yields the default empty string, which parseItem turns into null.
            return parseItem(json, true);
        }
        return null;
    }

    /**
     * Returns null for empty text and for any JSONException, including a missing field or
     * malformed text, after printing the trace.
     */
    private FileEntry parseItem(String json, boolean cache) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                String realPath = object.getString(decode(0, 8, 4068));
                // split yields the pieces of the first field: the first becomes parentPath and the
                // second ruleId, each empty when there are too few pieces; further pieces are
                // ignored.
                String[] paths = realPath.split(decode(8, 9, 6795));
                String parentPath = paths.length > 0 ? paths[0] : "";
                String ruleId = paths.length > 1 ? paths[1] : "";
                // With cache true these two fields are never read, so records lacking them still
                // parse; with cache false they must be present or the whole record is rejected.
                String folder = cache ? "" : object.getString(decode(9, 37, 4453));
                String fileId = cache ? "" : object.getString(decode(37, 63, 6000));
                // org.json getInt accepts a number or a numeric string such as "1024"; non-numeric
                // text throws, and the record is rejected.
                int base = object.getInt(decode(63, 74, 6630));
                String path = object.getString(decode(74, 85, 2026));
                String provideID = object.getString(decode(85, 104, 5519));
                String timestamp = object.getString(decode(104, 113, 8080));
                return new FileEntry(parentPath, ruleId, folder, fileId, base, path, provideID, timestamp);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Stores the entry as JSON under fileEntry.getName() in the store named by the decoded prefix
     * plus getPrefix(). Path and folder are included only for non-local entries. A JSONException
     * abandons the write after printing the trace.
     */
    @Override // app.cache.StrategyItem
    public synchronized void write(FileEntry fileEntry) {
        if (this.context != null && fileEntry != null) {
            KeyValueStore keyValueStore = KeyValueStore.getInstance(decode(113, 120, 815) + fileEntry.getPrefix(), this.context);
            String payload = fileEntry.getName();
            JSONObject object = new JSONObject();
            try {
                object.put(decode(120, 128, 8991), fileEntry.getName());
                if (!fileEntry.isLocal()) {
                    object.put(decode(128, 156, 2689), fileEntry.getPath());
                    object.put(decode(156, 182, 7046), fileEntry.getFolder());
                }
                object.put(decode(182, 193, 6185), fileEntry.getMode());
                // Concatenating with the empty string stores the number as text; for example, size
                // 1024 becomes "1024".
                object.put(decode(193, 204, 678), "" + fileEntry.getSize());
                object.put(decode(204, 223, 6188), fileEntry.getHash());
                object.put(decode(223, 232, 977), "" + fileEntry.getTimestamp());
                keyValueStore.putString2(payload, object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the store named by the prefix plus fileHash, with fileHash alone as the key, and parses
     * with cache false, so folder and file id must be present.
     */
    @Override // app.cache.StrategyItem
    public synchronized FileEntry queryItem(String fileHash) {
        if (fileHash.contains(decode(271, 272, 6317))) {
            throw new RuntimeException(decode(279, 290, 2210));
        }
        if (!TextUtils.isEmpty(fileHash)) {
            String info = KeyValueStore.getInstance(decode(272, 279, 3001) + fileHash, this.context).getString(fileHash, "");
            return parseItem(info, false);
        }
        return null;
    }

    /**
     * A null or empty hash is a no-op here, even though calling queryItem directly with null would
     * throw. A missing or unparsable record also leaves storage unchanged. Calling the
     * synchronized queryItem and write from inside this method works because Java monitors are
     * reentrant.
     */
    @Override // app.cache.StrategyItem
    public synchronized void updateTime(String fileHash, long timestamp) {
        if (!TextUtils.isEmpty(fileHash)) {
            FileEntry item = queryItem(fileHash);
            if (item == null) {
                return;
            }
            item.setTimestamp(timestamp);
            write(item);
        }
    }

    /**
     * Same read-modify-write as updateTime, but through getItem, so the rewritten entry carries
     * the empty folder and file id that cache mode produces.
     */
    @Override // app.cache.StrategyItem
    public synchronized void saveWithTime(String url, String name, long timestamp) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(name)) {
            FileEntry item = getItem(url, name);
            if (item == null) {
                return;
            }
            item.setTimestamp(timestamp);
            write(item);
        }
    }

    /**
     * Keeping the application context instead of the passed one avoids holding a shorter-lived
     * context.
     */
    public DatabaseCacheStore(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    // XOR-decodes a slice of encodedData.
    private static String decode(int start, int end, int xor) {
        // The slice is half-open, so decode(8, 9, k) yields exactly one character; each element is
        // XORed with the key and narrowed to a char.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedData[start + i] ^ xor);
        }
        return new String(chars);
    }

    /**
     * Table shared by every decode call; each call site selects its own range and key.
     */
    private static final short[] encodedData = {3985, 3978, 3981, 3984, 3997, 4027, 3981, 3968, 6868, 4370, 4356, 4369, 4352, 4375, 4355, 4356, 4361, 4361, 4410, 4374, 4365, 4362, 4370, 4410, 4375, 4368, 4361, 4352, 4374, 4410, 4371, 4352, 4375, 4374, 4364, 4362, 4363, 5905, 5908, 5918, 5935, 5890, 5913, 5892, 5935, 5891, 5912, 5919, 5895, 5935, 5890, 5893, 5916, 5909, 5891, 5935, 5894, 5909, 5890, 5891, 5913, 5919, 5918, 6546, 6543, 6539, 6543, 6536, 6529, 6585, 6539, 6537, 6530, 6531, 1945, 1922, 1925, 1949, 1973, 1946, 1931, 1929, 1923, 1924, 1933, 5628, 5607, 5600, 5624, 5584, 5631, 5614, 5612, 5606, 5601, 5608, 5584, 5629, 5626, 5603, 5610, 5584, 5606, 5611, 8163, 8184, 8191, 8167, 8143, 8164, 8185, 8189, 8181, 863, 846, 844, 838, 833, 840, 880, 9066, 9073, 9078, 9067, 9062, 9024, 9078, 9083, 2806, 2784, 2805, 2788, 2803, 2791, 2784, 2797, 2797, 2782, 2802, 2793, 2798, 2806, 2782, 2803, 2804, 2797, 2788, 2802, 2782, 2807, 2788, 2803, 2802, 2792, 2798, 2799, 7143, 7138, 7144, 7129, 7156, 7151, 7154, 7129, 7157, 7150, 7145, 7153, 7129, 7156, 7155, 7146, 7139, 7157, 7129, 7152, 7139, 7156, 7157, 7151, 7145, 7144, 6237, 6208, 6212, 6208, 6215, 6222, 6262, 6212, 6214, 6221, 6220, 725, 718, 713, 721, 761, 726, 711, 709, 719, 712, 705, 6239, 6212, 6211, 6235, 6259, 6236, 6221, 6223, 6213, 6210, 6219, 6259, 6238, 6233, 6208, 6217, 6259, 6213, 6216, 930, 953, 958, 934, 910, 933, 952, 956, 948, 8448, 5984, 6001, 6003, 6009, 6014, 6007, 5967, 2528, 2472, 2465, 2483, 2528, 2483, 2476, 2479, 2484, 2441, 2468, 5920, 4283, 4266, 4264, 4258, 4261, 4268, 4244, 7506, 2732, 2788, 2797, 2815, 2732, 2815, 2784, 2787, 2808, 2757, 2792, 6386, 3017, 3032, 3034, 3024, 3031, 3038, 3046, 2178, 2250, 2243, 2257, 2178, 2257, 2254, 2253, 2262, 2283, 2246, 3527, 4839, 4854, 4852, 4862, 4857, 4848, 4808, 4251, 4738, 4810, 4803, 4817, 4738, 4817, 4814, 4813, 4822, 4843, 4806};
}
