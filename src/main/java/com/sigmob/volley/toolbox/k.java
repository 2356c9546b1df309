package com.sigmob.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sigmob.volley.l;
import com.sigmob.volley.n;
import com.sigmob.volley.s;

/**
 * Loads images through a request queue and keeps decoded bitmaps in a memory cache.
 */
public class k {
    private final com.sigmob.volley.m queue;
    private final b cache;

    public k(com.sigmob.volley.m queue, b cache) {
        this.queue = queue;
        this.cache = cache;
    }

    /**
     * Loads an image at its full size.
     */
    public c a(String requestUrl, d listener) {
        return a(requestUrl, listener, 0, 0);
    }

    /**
     * Loads an image scaled down to fit the bounds (0 means unbounded). A cached image is handed
     * over at once; otherwise the listener hears first of the empty container, then of the loaded
     * one.
     */
    public c a(final String requestUrl, final d listener, final int maxWidth, final int maxHeight) {
        final String cacheKey = "#W" + maxWidth + "#H" + maxHeight + requestUrl;
        Bitmap cached = cache.a(cacheKey);
        if (cached != null) {
            c container = new c(cached, requestUrl);
            listener.a(container, true);
            return container;
        }
        final c container = new c(null, requestUrl);
        listener.a(container, true);
        queue.a(new l<Bitmap>(0, requestUrl, listener) {
            @Override
            protected n<Bitmap> a(com.sigmob.volley.i response) {
                Bitmap bitmap = decode(response.b, maxWidth, maxHeight);
                if (bitmap == null) {
                    return n.a(new com.sigmob.volley.k(response));
                }
                return n.a(bitmap, h.a(response));
            }

            @Override
            protected void a(Bitmap response) {
                cache.a(cacheKey, response);
                container.bitmap = response;
                listener.a(container, false);
            }
        });
        return container;
    }

    private static Bitmap decode(byte[] data, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (maxWidth > 0 || maxHeight > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sample = 1;
            while ((maxWidth > 0 && options.outWidth / (sample * 2) >= maxWidth)
                    || (maxHeight > 0 && options.outHeight / (sample * 2) >= maxHeight)) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Memory cache of decoded images.
     */
    public interface b {
        Bitmap a(String url);

        void a(String url, Bitmap bitmap);
    }

    /**
     * One image load: its URL and, once loaded, its bitmap.
     */
    public static class c {
        Bitmap bitmap;
        private final String requestUrl;

        c(Bitmap bitmap, String requestUrl) {
            this.bitmap = bitmap;
            this.requestUrl = requestUrl;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    /**
     * Hears of image loads and their errors.
     */
    public interface d extends n.a_2 {
        void a(c response, boolean isImmediate);
    }
}
