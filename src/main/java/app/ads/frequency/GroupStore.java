/*
 * Keeps CacheGroup records in a ModelCache database behind a ConcurrentHashMap. Records are looked
 * up by primary key alone or by the primary and secondary key joined with a one-character string.
 * save inserts a group that has no stored counterpart; otherwise it merges each item with the
 * stored item of the same key and updates the record. The value setters edit a group's items
 * through CacheGroup and then persist the whole group. Reads fill the map from the database, and
 * removals clear the map entry before touching storage. With null storage, reads return null and
 * writes do nothing.
 */
package app.ads.frequency;

import ads.settings.SdkManager;
import app.cache.ModelCache;
import app.cache.RecordStore;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GroupStore {
    private RecordStore<CacheGroup> storage;
    private Map<String, CacheGroup> groupCache = new ConcurrentHashMap<>();

    private static class InstanceHolder {
        private static GroupStore INSTANCE = new GroupStore();
    }

    private GroupStore() {
        storage = new ModelCache(SdkManager.getAppContext());
    }

    /**
     * Finds the stored counterpart the same way the group is keyed: by both keys when it has a
     * secondary key, otherwise by primary key alone. A cached copy counts as stored.
     */
    public void save(CacheGroup group) {
        CacheGroup existingGroup;
        if (group.hasSecondaryKey()) {
            existingGroup = getGroupByKeys(group.getPrimaryKey(), group.getSecondaryKey());
        } else {
            existingGroup = getGroupByName(group.getPrimaryKey());
        }
        if (existingGroup == null) {
            if (!(storage == null)) {
                if (groupCache != null) {
                    groupCache.put(group.getKey(), group);
                }
                storage.insertRecord(group);
            } else {
                return;
            }
        } else {
            // Indexes the existing items by key; when two share a key, the later one wins.
            Map<String, CappingItem> items = new HashMap<>();
            for (CappingItem item : existingGroup.getItems()) {
                items.put(item.getKey(), item);
            }
            // Only incoming items whose key also exists in the stored group are merged through
            // mergeFrom. New items are kept as they are, and stored items whose key is absent from
            // the incoming group are not carried into it.
            for (CappingItem item : group.getItems()) {
                if (items.containsKey(item.getKey())) {
                    CappingItem existingItem = items.get(item.getKey());
                    if (existingItem != null) {
                        item.mergeFrom(existingItem);
                    }
                }
            }
            if (groupCache != null) {
                groupCache.put(group.getKey(), group);
            }
            store(group);
        }
    }

    public CacheGroup getGroupByKeys(String primaryKey, String secondaryKey) {
        if (!(storage == null)) {
            CacheGroup cachedGroup = null;
            if (groupCache != null) {
                // A hit depends on group.getKey() matching this joined string, because groups are
                // cached under getKey().
                cachedGroup = groupCache.get(primaryKey + decodeString(16, 17, 2121) + secondaryKey);
            }
            if (cachedGroup != null) {
                return cachedGroup;
            }
            CacheGroup group = storage.loadRecord(primaryKey, secondaryKey);
            if (group != null) {
                if (groupCache != null) {
                    groupCache.put(group.getKey(), group);
                }
                return group;
            }
            return null;
        } else {
            return null;
        }
    }

    public CacheGroup getGroupByName(String primaryKey) {
        if (!(storage == null)) {
            CacheGroup cachedGroup = null;
            if (groupCache != null) {
                cachedGroup = groupCache.get(primaryKey);
            }
            if (cachedGroup != null) {
                return cachedGroup;
            }
            CacheGroup group = storage.loadRecordById(primaryKey);
            if (group != null) {
                if (groupCache != null) {
                    groupCache.put(group.getKey(), group);
                }
                return group;
            }
            return null;
        } else {
            return null;
        }
    }

    public void removeGroupByKeys(String primaryKey, String secondaryKey) {
        if (!(storage == null)) {
            if (groupCache != null) {
                groupCache.remove(primaryKey + decodeString(15, 16, 2545) + secondaryKey);
            }
            // Removes the cached group, then passes both keys to storage.saveValue.
            storage.saveValue(primaryKey, secondaryKey);
        }
    }

    public void store(CacheGroup group) {
        if (storage != null) {
            if (groupCache != null) {
                groupCache.put(group.getKey(), group);
            }
            storage.updateRecord(group);
        }
    }

    /**
     * The item is changed on the passed group object, so callers holding that instance see the new
     * value before the record is written.
     */
    public void setIntValue(CacheGroup group, String key, int value) {
        if (storage != null) {
            group.updateIntValue(key, value);
            if (groupCache != null) {
                groupCache.put(group.getKey(), group);
            }
            storage.updateRecord(group);
        }
    }

    public void removeGroupByName(String name) {
        if (!(storage == null)) {
            if (groupCache != null) {
                groupCache.remove(name);
            }
            storage.removeRecord(name);
        }
    }

    /**
     * Works like setIntValue for the long value. With no matching key, the group is still cached
     * and rewritten unchanged.
     */
    public void setLongValue(CacheGroup group, String key, long value) {
        if (storage != null) {
            group.updateLongValue(key, value);
            if (groupCache != null) {
                groupCache.put(group.getKey(), group);
            }
            storage.updateRecord(group);
        }
    }

    public static GroupStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // Encoded characters array
    private static short[] encodedChars = new short[]{4038, 4038, 4063, 4087, 4086, 4091, 4083, 4070, 4091, 4093, 4092, 4033, 4054, 4057, 4045, 2478, 2070};

    static {
        String tag = decodeString(0, 15, 3986) + GroupStore.class.getSimpleName();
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
