package app.ads.frequency;

import android.text.TextUtils;

public class FileEntry extends BaseRecord {

    private long timestamp;
    private long size;
    private String hash;

    @Override
    public String toString() {
        return decodeString(0, 30, 21036) + primaryKey + '\'' +
                decodeString(30, 50, 21987) + name + '\'' +
                decodeString(50, 63, 19873) + priority + '}' +
                decodeString(63, 89, 21255) + size +
                decodeString(89, 105, 17481) + hash + '\'' +
                decodeString(105, 121, 19229) + timestamp + '}';
    }

    @Override
    public boolean isValid() {
        // An entry counts as valid only with a non-empty hash and a size other than zero.
        return !TextUtils.isEmpty(hash) && size != 0;
    }

    public String getFileUid() {
        return primaryKey;
    }

    /**
     * The store the entry is written to.
     */
    public String getPrefix() {
        return primaryKey;
    }

    /**
     * The name the entry is written under: its combined key.
     */
    public String getName() {
        return getKey();
    }

    public String getPath() {
        return name;
    }

    public String getFolder() {
        return key;
    }

    public int getMode() {
        return priority;
    }

    /**
     * An entry kept under both keys is written without its path and folder.
     */
    public boolean isLocal() {
        return hasSecondaryKey();
    }

    /**
     * The interval rule the entry was made from: its hash, the one id an entry kept under both keys
     * is stored with.
     */
    public String getIntervalRuleId() {
        return hash;
    }

    public long getLastShowTime() {
        return timestamp;
    }

    public boolean hasLastShowTime() {
        return hasTimestamp();
    }

    public long getStartTime() {
        return timestamp;
    }

    /**
     * The entry's size field carries its interval (time capping) or forbidden duration.
     */
    public long getInterval() {
        return size;
    }

    public long getForbiddenDuration() {
        return size;
    }

    public boolean isForbidden() {
        return hasTimestamp();
    }

    public boolean hasTimestamp() {
        return timestamp != 0;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getSize() {
        return size;
    }

    public String getHash() {
        return hash;
    }

    /**
     * A timestamp that does not parse as a number is stored as 0, which hasTimestamp reports as
     * absent.
     */
    public FileEntry(String primaryKey, String secondaryKey, String name, String key, int priority, String size, String hash, String timestamp) {
        this(primaryKey, secondaryKey, name, key, priority, size, hash);
        this.timestamp = 0;
        try {
            this.timestamp = Long.parseLong(timestamp);
        } catch (Exception e) {
            // not a number: keep 0
        }
    }

    /**
     * A size that does not parse is stored as 0, which makes the entry invalid.
     */
    public FileEntry(String primaryKey, String secondaryKey, String name, String key, int priority, String size, String hash) {
        super(primaryKey, secondaryKey, name, key, priority);
        this.timestamp = 0;
        this.size = 0;
        try {
            this.size = Long.parseLong(size);
        } catch (Exception e) {
            // not a number: keep 0
        }
        this.hash = hash;
    }

    // Encoded characters array
    private static short[] encodedChars = new short[]{21102, 21069, 21087, 21065, 21093, 21058, 21080, 21065, 21086, 21082, 21069, 21056, 21102, 21065, 21069, 21058, 21079, 21083, 21069, 21080, 21065, 21086, 21066, 21069, 21056, 21056, 21093, 21064, 21009, 21003, 21967, 21955, 21904, 21899, 21900, 21908, 21937, 21910, 21903, 21894, 21904, 21941, 21894, 21905, 21904, 21898, 21900, 21901, 21982, 21956, 19853, 19841, 19925, 19912, 19916, 19912, 19919, 19910, 19948, 19918, 19909, 19908, 19868, 21326, 21353, 21363, 21346, 21365, 21361, 21350, 21355, 21335, 21350, 21348, 21358, 21353, 21344, 21317, 21346, 21350, 21353, 21372, 21367, 21350, 21348, 21358, 21353, 21344, 21306, 17509, 17513, 17465, 17448, 17450, 17440, 17447, 17454, 17435, 17468, 17445, 17452, 17408, 17453, 17524, 17518, 19249, 19261, 19320, 19323, 19323, 19320, 19326, 19305, 19316, 19307, 19320, 19273, 19316, 19312, 19320, 19232};

    // XOR-decodes encodedChars[start, end) with the given key
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }
}
