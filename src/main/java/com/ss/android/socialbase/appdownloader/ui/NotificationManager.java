/*
 * Keeps a small process-wide LRU cache of notification bitmaps keyed by notification id, filled in
 * the background. loadBitmapAsync downloads the image on the SDK IO pool and buffers the whole
 * body. It decodes the buffer twice, first for bounds and then sampled down toward a 44dp icon,
 * and stores the result. getCachedBitmap reads the same cache, and both sides lock on the cache
 * object. A caller starts a load and later reads the bitmap back by id.
 */
package com.ss.android.socialbase.appdownloader.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ss.android.socialbase.appdownloader.AppDownloadUtils;
import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.network.HttpConnection2;
import com.ss.android.socialbase.downloader.format.DownloadUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class NotificationManager {
    private static volatile NotificationManager instance;
    private BitmapLruCache<Integer, Bitmap> cache;
    /**
     * Holds at most 8 bitmaps. The constructor also uses half of this, 4, as the map's initial
     * capacity.
     */
    private static int cacheSize = 8;

    private NotificationManager() {
        this.cache = new BitmapLruCache<Integer, Bitmap>(cacheSize, cacheSize / 2);
    }

    /**
     * Uses double-checked locking, and the volatile field makes a fully built instance visible to
     * other threads.
     */
    public static NotificationManager getInstance() {
        if (instance == null) {
            synchronized (NotificationManager.class) {
                if (instance == null) {
                    instance = new NotificationManager();
                }
            }
        }
        return instance;
    }

    private static ByteArrayOutputStream readStreamToBuffer(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        // Copies in 1 KB chunks until read returns -1, so the buffer holds the entire response.
        // The caller still owns and closes the input stream.
        while ((len = inputStream.read(buffer)) > -1) {
            outSteam.write(buffer, 0, len);
        }
        outSteam.flush();
        return outSteam;
    }

    /**
     * Takes the smaller of the two rounded ratios, so the image is not shrunk below the request on
     * either side. For example, 400x200 against 100x100 gives round(4)=4 and round(2)=2, which
     * returns 2. If neither side exceeds the request, it returns 1.
     */
    public static int calculateInSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options) {
        int height = options.outHeight;
        int width = options.outWidth;
        int round = (height > reqHeight || width > reqWidth)
                ? Math.min(Math.round((float) width / reqWidth), Math.round((float) height / reqHeight)) : 1;
        return round;
    }

    public Bitmap getCachedBitmap(int notificationId) {
        Bitmap cachedBitmap;
        synchronized (this.cache) {
            cachedBitmap = this.cache.get(Integer.valueOf(notificationId));
        }
        return cachedBitmap;
    }

    public void loadBitmapAsync(final int notificationId, final String url) {
        // Nothing is fetched for an empty url or an id that already has a cached non-null bitmap.
        if (TextUtils.isEmpty(url) || getCachedBitmap(notificationId) != null) {
            return;
        }

        DownloadSdk.getIoThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                InputStream inputStream = null;
                ByteArrayOutputStream copyStream = null;
                ByteArrayInputStream copyStream2 = null;
                ByteArrayInputStream bitmapStream = null;

                try {
                    // A null connection ends the task with nothing cached.
                    HttpConnection2 connection = DownloadSdk.connectSimple(true, 0, url, null);
                    if (connection == null) {
                        return;
                    }

                    InputStream inputStream2 = connection.getInputStream();
                    inputStream = inputStream2;
                    copyStream = NotificationManager.readStreamToBuffer(inputStream2);
                    // Two separate streams over the same bytes are needed because the bounds-only
                    // decode consumes the first one.
                    copyStream2 = new ByteArrayInputStream(copyStream.toByteArray());
                    bitmapStream = new ByteArrayInputStream(copyStream.toByteArray());

                    // First pass reads only the bounds, second pass decodes the scaled bitmap
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(copyStream2, null, options);
                    int height = options.outHeight;
                    int width = options.outWidth;

                    // The 44dp target is converted to pixels for the current display and used as
                    // both the required width and height.
                    int iconSize = AppDownloadUtils.dpToPx(DownloadSdk.getAppContext(), 44.0F);
                    options.inSampleSize = calculateInSampleSize(iconSize, iconSize, options);
                    options.inJustDecodeBounds = false;
                    Bitmap decodedBitmap = BitmapFactory.decodeStream(bitmapStream, null, options);

                    synchronized (cache) {
                        // decodeStream may return null here, and LinkedHashMap accepts it.
                        // getCachedBitmap then returns null for this id, so a later
                        // loadBitmapAsync tries again.
                        cache.put(notificationId, decodedBitmap);
                    }
                } catch (Exception ex) {
                    // Any failure during download or decode is only logged, and the cache is left
                    // unchanged for this id.
                    ex.printStackTrace();
                } finally {
                    DownloadUtils.closeQuietly(
                            inputStream,
                            copyStream,
                            copyStream2,
                            bitmapStream
                    );
                }
            }
        });
    }

    /**
     * Access order is on, so get moves an entry to the newest end. After each put,
     * removeEldestEntry drops the least recently used entry once size exceeds maxSize. For
     * example, the ninth distinct id evicts the one read or written longest ago.
     */
    private static class BitmapLruCache<K, T> extends LinkedHashMap<K, T> {
        final int maxSize;

        public BitmapLruCache(int maxSize, int initialCapacity) {
            super(initialCapacity, 0.75f, true);
            this.maxSize = maxSize;
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<K, T> eldest) {
            return size() > maxSize;
        }
    }
}
