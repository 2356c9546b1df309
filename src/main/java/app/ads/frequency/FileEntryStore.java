/*
 * Process-wide cache in front of a DatabaseCacheStore of FileEntry records. Records are looked up
 * either by primary key alone or by the primary and secondary key joined with a one-character
 * string. Each read checks the ConcurrentHashMap first and stores any database hit in it. Writes
 * and removals change the map first and then the database. Timestamp updates change a cached entry
 * in place as well as the stored row. While storage is null, lookups return null and updates do
 * nothing.
 */
package app.ads.frequency;

import android.text.TextUtils;

import ads.settings.SdkManager;
import app.cache.DatabaseCacheStore;
import app.cache.StrategyItem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileEntryStore {
    private StrategyItem<FileEntry> storage;
    private Map<String, FileEntry> entryCache = new ConcurrentHashMap<>();

    /**
     * The holder class builds the single instance the first time getInstance is called.
     */
    private static class InstanceHolder {
        private static FileEntryStore INSTANCE = new FileEntryStore();
    }

    public FileEntry getEntryByKeys(String primaryKey, String secondaryKey) {
        FileEntry cachedEntry;
        if (!(storage == null)) {
            cachedEntry = null;
            if (entryCache != null) {
                // A cache hit needs the stored entry's getKey() to equal this joined string,
                // because hits are cached under getKey().
                cachedEntry = entryCache.get(primaryKey + decodeString(17, 18, 2835) + secondaryKey);
            }
            if (cachedEntry != null) {
                return cachedEntry;
            }
            FileEntry entry = storage.getItem(primaryKey, secondaryKey);
            if (entry != null) {
                entryCache.put(entry.getKey(), entry);
            }
            return entry;
        }
        return null;
    }

    public FileEntry getEntryByName(String primaryKey) {
        FileEntry cachedEntry;
        if (!(storage == null)) {
            cachedEntry = null;
            if (entryCache != null) {
                cachedEntry = entryCache.get(primaryKey);
            }
            if (cachedEntry != null) {
                return cachedEntry;
            }
            FileEntry entry = storage.queryItem(primaryKey);
            if (entry != null) {
                // Entries found by name are cached under getPrimaryKey(), the same string this
                // method looks up.
                entryCache.put(entry.getPrimaryKey(), entry);
            }
            return entry;
        }
        return null;
    }

    public void updateTimestampByKeys(String primaryKey, String secondaryKey, long timestamp) {
        if (storage != null) {
            FileEntry cachedEntry = null;
            if (entryCache != null) {
                cachedEntry = entryCache.get(primaryKey + decodeString(16, 17, 3886) + secondaryKey);
            }
            if (cachedEntry != null) {
                cachedEntry.setTimestamp(timestamp);
            }
            // The database row is written whether or not the entry was cached.
            storage.saveWithTime(primaryKey, secondaryKey, timestamp);
        }
    }

    public void save(FileEntry entry) {
        // Entries with a null or empty hash are neither cached nor written. The entry itself must
        // not be null.
        if (storage != null && !TextUtils.isEmpty(entry.getHash())) {
            if (entryCache != null) {
                entryCache.put(entry.getKey(), entry);
            }
            storage.write(entry);
        }
    }

    public void removeByName(String primaryKey) {
        if (storage != null) {
            if (entryCache != null) {
                entryCache.remove(primaryKey);
            }
            storage.remove(primaryKey);
        }
    }

    public void removeByKeys(String primaryKey, String secondaryKey) {
        if (storage != null) {
            if (entryCache != null) {
                entryCache.remove(primaryKey + decodeString(15, 16, 8663) + secondaryKey);
            }
            // Drops the cached entry, then passes both keys to storage.save.
            storage.save(primaryKey, secondaryKey);
        }
    }

    public void updateTimestampByName(String primaryKey, long timestamp) {
        if (storage != null) {
            FileEntry cachedEntry = null;
            if (entryCache != null) {
                cachedEntry = entryCache.get(primaryKey);
            }
            if (cachedEntry != null) {
                cachedEntry.setTimestamp(timestamp);
            }
            storage.updateTime(primaryKey, timestamp);
        }
    }

    public static FileEntryStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private FileEntryStore() {
        // Uses SdkManager's application context, read once when the single instance is built.
        storage = new DatabaseCacheStore(SdkManager.getAppContext());
    }

    // Encoded characters array
    private static short[] encodedChars = new short[]{921, 921, 896, 936, 937, 932, 940, 953, 932, 930, 931, 926, 905, 902, 914, 8584, 3953, 2892};

    static {
        String tag = decodeString(0, 15, 973) + FileEntryStore.class.getSimpleName();
    }

    // XOR-decodes encodedChars[start, end) with the given key
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }
}
