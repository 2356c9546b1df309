package com.sigmob.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sigmob.volley.Request;
import com.sigmob.volley.Response;
import com.sigmob.volley.VolleyError;

/**
 * Loads images through a request queue and keeps decoded bitmaps in a memory cache.
 */
public class ImageLoader {
    private final com.sigmob.volley.RequestQueue queue;
    private final ImageCache cache;

    public ImageLoader(com.sigmob.volley.RequestQueue queue, ImageCache cache) {
        this.queue = queue;
        this.cache = cache;
    }

    /**
     * Loads an image at its full size.
     */
    public ImageContainer get(String requestUrl, ImageListener listener) {
        return get(requestUrl, listener, 0, 0);
    }

    /**
     * Loads an image scaled down to fit the bounds (0 means unbounded). A cached image is handed
     * over at once; otherwise the listener hears first of the empty container, then of the loaded
     * one.
     */
    public ImageContainer get(final String requestUrl, final ImageListener listener, final int maxWidth, final int maxHeight) {
        final String cacheKey = "#W" + maxWidth + "#H" + maxHeight + requestUrl;
        Bitmap cached = cache.getBitmap(cacheKey);
        if (cached != null) {
            ImageContainer container = new ImageContainer(cached, requestUrl);
            listener.onResponse(container, true);
            return container;
        }
        final ImageContainer container = new ImageContainer(null, requestUrl);
        listener.onResponse(container, true);
        queue.add(new Request<Bitmap>(0, requestUrl, listener) {
            @Override
            protected Response<Bitmap> parseNetworkResponse(com.sigmob.volley.NetworkResponse response) {
                Bitmap bitmap = decode(response.data, maxWidth, maxHeight);
                if (bitmap == null) {
                    return Response.error(new com.sigmob.volley.ParseError(response));
                }
                return Response.success(bitmap, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected void deliverResponse(Bitmap response) {
                cache.putBitmap(cacheKey, response);
                container.bitmap = response;
                listener.onResponse(container, false);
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
    public interface ImageCache {
        Bitmap getBitmap(String url);

        void putBitmap(String url, Bitmap bitmap);
    }

    /**
     * One image load: its URL and, once loaded, its bitmap.
     */
    public static class ImageContainer {
        Bitmap bitmap;
        private final String requestUrl;

        ImageContainer(Bitmap bitmap, String requestUrl) {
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
    public interface ImageListener extends Response.ErrorListener {
        void onResponse(ImageContainer response, boolean isImmediate);
    }
}
