/*
 * Keeps a size-bounded map in which LinkedHashMap ordering (by access when lru is true) decides
 * which entry is eldest, and any insertion that pushes the size past maxSize drops that entry.
 */
package com.ss.android.socialbase.downloader.format;

import java.util.LinkedHashMap;
import java.util.Map;

public class CacheMap<K, T> extends LinkedHashMap<K, T> {

    private int maxSize;

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, T> eldest) {
        return size() > maxSize;
    }

    public CacheMap() {
        this(4, 4);
    }
    public CacheMap(int size, int maxSize) {
        this(size, maxSize, true);
    }
    public CacheMap(int size, int maxSize, boolean lru) {
        super(size, 0.75f, lru);
        setMaxSize(maxSize);
    }

    public void setMaxSize(int max) {
        this.maxSize = max;
    }

}
