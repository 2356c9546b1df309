/*
 * Collects the segment workers that share one name, file path and single flag, and totals their
 * downloaded bytes. equals and hashCode both use a key string built once from name, filePath
 * (empty when null) and single. Two groups with those same values are therefore equal whatever
 * their workers, byte totals or dirty state. The worker list, dirty flag and version are guarded
 * by the instance lock, while the byte total is an AtomicLong updated without that lock. markDirty
 * sets the flag and bumps version on every call; clearDirty resets only the flag.
 */
package com.ss.android.socialbase.downloader.segment;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

class SegmentGroup {

    /**
     * A value of 0 means not yet computed. The cached value stays valid because every field the
     * key uses is final.
     */
    private int hash;

    private String key;

    private boolean dirty;

    private int version;

    final String name;
    final String filePath;
    final String dirPath;
    final boolean single;

    private final List<SegmentWorker> segments = new ArrayList<SegmentWorker>();
    private final AtomicLong downloaded = new AtomicLong();

    public void markDirty() {
        synchronized (this) {
            dirty = true;
            ++version;
        }
    }

    @Override
    public String toString() {
        return decode(3, 18, 17417) + name + "'" +
                decode(18, 24, 28878) + filePath + "'" +
                decode(24, 36, 28953) + dirPath + "'" +
                decode(36, 48, 16576) + single +
                decode(48, 62, 29794) + version +
                decode(62, 80, 23155) + dirty + "}";
    }

    private String buildKey() {
        if (key == null) {
            // The key is built on first use and never rebuilt, which is consistent only because
            // name, filePath and single are final.
            key = name + decode(1, 2, 625) + (filePath == null ? "" : filePath) + decode(2, 3, 1361) + single;
        }

        return key;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof SegmentGroup) {
            return buildKey().equals(((SegmentGroup) obj).buildKey());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        if (hash == 0) {
            hash = buildKey().hashCode();
        }

        return hash;
    }

    private String parentOf(String path) {
        if (!TextUtils.isEmpty(path)) {
            try {
                // The parent is the text before the last occurrence of a one-character separator.
                // A separator at index 0 or none at all (-1) fails the index > 0 test, giving
                // null, and any error is printed before returning null.
                int index = path.lastIndexOf(decode(0, 1, 1948));

                if (index > 0 && index < path.length()) {
                    return path.substring(0, index);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Without a path, filePath and dirPath are null, so the key uses an empty path part.
     */
    public SegmentGroup(String name, boolean single) {
        this.name = name;
        this.single = single;

        filePath = null;
        dirPath = null;
    }

    /**
     * Groups built from a path are never single. dirPath is derived from filePath and is null when
     * no parent can be found.
     */
    public SegmentGroup(String name, String filePath) {
        this.name = name;
        this.single = false;
        this.filePath = filePath;
        this.dirPath = parentOf(filePath);
    }

    public void addDownloaded(long value) {
        downloaded.addAndGet(value);
    }

    public void addSegment(SegmentWorker segment) {
        synchronized (this) {
            segments.add(segment);
        }
    }

    public void removeSegment(SegmentWorker segment) {
        synchronized (this) {
            try {
                // List.remove(Object) removes the first worker equal to the argument. Any error
                // during removal is ignored.
                segments.remove(segment);
            } catch (Throwable ignore) {
            }
        }
    }

    public void clearDirty() {
        synchronized (this) {
            dirty = false;
        }
    }

    public boolean isDirty() {
        synchronized (this) {
            return dirty;
        }
    }

    public int getSegmentCount() {
        synchronized (this) {
            return segments.size();
        }
    }

    private static short[] table = {1970, 558, 1294, 17500, 17531, 17509, 17499, 17516, 17514, 17510, 17531, 17517,
            17522, 17532, 17531, 17509, 17460, 17454, 28898, 28910, 28839, 28862, 28915, 28905, 28981, 28985, 29040,
            29033, 29023, 29048, 29044, 29040, 29045, 29024, 28964, 28990, 16620, 16608, 16553, 16563, 16525, 16545,
            16553, 16558, 16533, 16562, 16556, 16637, 29774, 29762, 29700, 29699, 29707, 29710, 29703, 29702, 29750,
            29707, 29711, 29703, 29713, 29791, 23135, 23123, 23066, 23040, 23088, 23046, 23041, 23041, 23062, 23069,
            23047, 23093, 23058, 23066, 23071, 23062, 23063, 23118};

    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (i3 ^ table[i + i4]);
        }
        return new String(cArr);
    }
}
