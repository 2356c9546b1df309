/*
 * Loads and keeps the small thumbnails shown with compliance info, keyed by compliance key.
 * loadThumbnail either serves a cached bitmap at once, or downloads the image in a TaskChain step,
 * decodes it downsampled toward 60dp, caches it and reports its size. The following step then
 * hands the bitmap to the callback registered through getThumbnail. Callbacks wait in
 * pendingCallbacks, held softly and removed once used, so each registration is answered at most
 * once.
 */
package com.ss.android.downloadlib.addownload.compliance;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ss.android.downloadlib.addownload.DownloadConfigHolder;
import com.ss.android.downloadlib.database.AdEventReporter;
import com.ss.android.downloadlib.error.ErrorReporter;
import com.ss.android.downloadlib.util.CommonUtils;
import com.ss.android.downloadlib.util.TaskChain;
import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.format.CacheMap;
import com.ss.android.socialbase.downloader.format.DownloadUtils;
import com.ss.android.socialbase.downloader.network.HttpConnection2;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ThumbnailCache extends CacheMap<Long, Bitmap> {

    private static class ThumbnailHolder {
        private static ThumbnailCache instance = new ThumbnailCache();
    }

    private ThumbnailCache() {
        super(8, 8);
    }

    public static ThumbnailCache getInstance() {
        return ThumbnailHolder.instance;
    }

    /**
     * Holds one callback per compliance key, so a second getThumbnail for the same key before the
     * load finishes replaces the first.
     */
    private final Map<Long, SoftReference<ThumbnailCallback>> pendingCallbacks = new HashMap<>();

    public void loadThumbnail(final long complianceId, final long downloadId, final String url) {
        // A cached bitmap skips the download, and the pending callback, if any and not yet
        // collected, receives it right away.
        if (null != get(complianceId)) {
            SoftReference<ThumbnailCallback> callback = pendingCallbacks.remove(complianceId);
            if (null != callback && null != callback.get()) {
                callback.get().onThumbnailLoaded(get(complianceId));
            }
            return;
        }
        // With no URL, status 12 is sent and any pending callback is left waiting.
        if (TextUtils.isEmpty(url)) {
            ComplianceEventLogger.sendStatusEventById(12, downloadId);
            return;
        }
        TaskChain.start(new TaskChain.ChainStep<Object, Object>() {
            private static short[] encodedStrings = {};

            @Override
            public Object apply(Object o) {
                InputStream inputStream = null;
                try {
                    HttpConnection2 connection = DownloadSdk.connectSimple(true, 0, url, null);
                    if (null == connection) {
                        return null;
                    }
                    inputStream = new BufferedInputStream(connection.getInputStream());
                    // mark readed bytes
                    inputStream.mark(inputStream.available());
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first decode only fills outWidth and outHeight without building a
                    // bitmap. The reset below returns the stream to the mark, so the second decode
                    // reads the image from its start.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(inputStream, null, options);
                    int width = options.outWidth;
                    int height = options.outHeight;
                    // The target is a 60dp square, converted to pixels for the current context.
                    int calSize = CommonUtils.dpToPx(DownloadConfigHolder.getContext(), 60.0F);
                    int inSampleSize = calculateSampleSize(calSize, calSize, options);
                    options.inSampleSize = inSampleSize;
                    options.inJustDecodeBounds = false;
                    // reset readed bytes
                    inputStream.reset();
                    // The real decode uses the sample size. A null result is still cached and is
                    // reported with byte count -1.
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                    JSONObject object = new JSONObject();
                    try {
                        object.putOpt(decode(0, 17, 8223), decode(17, 28, 4911));
                        object.putOpt(decode(28, 41, 1657), width);
                        object.putOpt(decode(41, 54, 2488), height);
                        object.putOpt(decode(54, 62, 4071),
                                null == bitmap ? -1 : bitmap.getByteCount());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The event carries the source width and height, not the decoded size,
                    // together with the byte count of the decoded bitmap.
                    AdEventReporter.getInstance().sendEventWithDownloadId(decode(62, 78, 5770), object, downloadId);
                    // Reached only when every earlier step succeeds. An exception skips the put
                    // and is reported, so the key stays uncached and a later loadThumbnail
                    // downloads again.
                    put(complianceId, bitmap);
                } catch (Exception e) {
                    ErrorReporter.getInstance().reportException(e, decode(78, 100, 2048));
                } finally {
                    // 释放资源
                    DownloadUtils.closeQuietly(inputStream);
                }
                return null;
            }

            // Returns 1 when the image already fits. Otherwise it returns the smaller of the two
            // rounded ratios, so one side stays close to the target. With a 180-pixel target,
            // 720x360 gives round(4.0)=4 and round(2.0)=2, so the result is 2, halving each side
            // to 360x180. 250x100 gives round(1.39)=1 and round(0.56)=1, so the result is 1.
            private int calculateSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options) {
                int outWidth = options.outWidth;
                int outHeight = options.outHeight;
                if (outWidth <= reqWidth && outHeight <= reqHeight) {
                    return 1;
                }
                int widthSize = Math.round((float) outWidth / reqWidth);
                int heightSize = Math.round((float) outHeight / reqHeight);
                return Math.min(widthSize, heightSize);
            }

            // XOR-decodes a slice of the string table
            private static String decode(int start, int end, int key) {
                // The table came empty in the first commit: a slice it does not hold reads as "".
                if (end > encodedStrings.length) return "";
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encodedStrings[start + i] ^ key);
                }
                return new String(chars);
            }
        }, null).then(new TaskChain.ChainStep<Object, Object>() {
            @Override
            public Object apply(Object o) {
                // Runs after the download step whatever its outcome, and hands the callback
                // whatever the cache holds for the key, which that step may not have stored.
                SoftReference<ThumbnailCallback> callback = pendingCallbacks.remove(complianceId);
                if (null != callback && null != callback.get()) {
                    callback.get().onThumbnailLoaded(get(complianceId));
                }
                return null;
            }
        }).execute();
    }

    /**
     * Answers at once when the bitmap is cached; otherwise it parks the callback until
     * loadThumbnail finishes for the key. Because the callback is held softly, one that nothing
     * else references may be collected and never called.
     */
    public void getThumbnail(long complianceId, @NonNull ThumbnailCallback callback) {
        if (null != get(complianceId)) {
            callback.onThumbnailLoaded(get(complianceId));
        } else {
            pendingCallbacks.put(complianceId, new SoftReference<>(callback));
        }
    }

    public interface ThumbnailCallback {
        void onThumbnailLoaded(Bitmap bitmap);
    }
}
