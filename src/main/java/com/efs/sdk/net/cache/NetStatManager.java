/*
 * Process-wide singleton that maps string keys to NetEntry and NetRecord objects. It creates each
 * object on first request, so later callers with the same key share one mutable instance. Every
 * public method is synchronized, which guards the two maps but not the fields of the objects
 * handed out. The constructor creates the entries map; the records map is created lazily.
 */
package com.efs.sdk.net.cache;

import java.util.HashMap;

public final class NetStatManager {
  private static NetStatManager instance;
  private HashMap<String, NetEntry> entries;
  private HashMap<String, NetRecord> records;

  public final synchronized void removeRecord(String key) {
    HashMap<String, NetRecord> map = this.records;
    // Removing a key that is absent, or removing before the map exists, does nothing.
    if (map != null && map.containsKey(key)) {
      records.remove(key);
    }
  }

  public final synchronized NetRecord obtainRecord(String key) {
    if (records == null) {
      records = new HashMap();
    }
    if (records.containsKey(key)) {
      return records.get(key);
    }
    NetRecord record = new NetRecord();
    record.key = key;
    // createTime is stamped only when the record is created; later calls return the existing
    // record unchanged.
    record.createTime = System.currentTimeMillis();
    records.put(key, record);
    return record;
  }

  private NetStatManager() {
    reset();
  }

  public static synchronized NetStatManager getInstance() {
    if (instance == null) {
      instance = new NetStatManager();
    }
    return instance;
  }

  public final synchronized void removeEntry(String key) {
    HashMap<String, NetEntry> map = this.entries;
    if (map != null && map.containsKey(key)) {
      this.entries.remove(key);
    }
  }

  public final synchronized NetEntry getEntry(String key) {
    if (this.entries == null) {
      // Recreates the map if it is missing, so the lookup below never sees null.
      reset();
    }
    NetEntry netEntry = (NetEntry) entries.get(key);
    if (netEntry == null) {
      netEntry = new NetEntry();
      netEntry.key = key;
      netEntry.createTime = System.currentTimeMillis();
      entries.put(key, netEntry);
    }
    return netEntry;
  }

  private void reset() {
    if (this.entries == null) {
      this.entries = new HashMap();
    }
    // Clears every entry; only the constructor and the guard in getEntry call this.
    this.entries.clear();
  }
}
