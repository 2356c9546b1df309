/*
 * Process-wide static registry of Volley request queues, one image loader and the header
 * whitelist. Each queue is created lazily under double-checked locking on RequestManager.class and
 * started at once. Each one runs over a HeaderInjectingHurlStack built with the resolved user
 * agent, the shared URL rewriter and a TLS socket factory. initQueues fills the whitelist and then
 * creates every queue and the loader; until then the plain getters return null.
 */
package com.sigmob.sdk.common.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Looper;
import android.util.LruCache;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.sigmob.sdk.common.ClientMetadata;
import com.sigmob.sdk.common.Constants;
import com.sigmob.sdk.common.SDKConfig;
import com.sigmob.sdk.common.utils.DeviceUtils;
import com.sigmob.sdk.common.utils.Preconditions;
import com.sigmob.volley.Cache;

import java.util.HashSet;

public class RequestManager {
    private static short[] encodedChars = {1424, 1420, 1420, 1416, 1494, 1433, 1439, 1437, 1430, 1420, 4951, 4939, 4939, 4943, 4940, 9976, 9956, 9956, 9952};
    /**
     * Read once at class load, this system property is the fallback user agent whenever the
     * WebView value cannot be obtained.
     */
    private static final String systemUserAgent = System.getProperty(decode(0, 10, 1528));
    /**
     * Read only through isTestMode, where it chooses which environment name getEnvironmentName
     * returns.
     */
    private static boolean testMode = false;

    /**
     * These fields are volatile so that the unlocked first read in each getOrCreate method sees a
     * fully published value.
     */
    private static volatile Cache httpCache = null;

    private static volatile TimeoutRequestQueue defaultQueue;

    private static volatile TimeoutRequestQueue configQueue;
    private static volatile TimeoutRequestQueue adsQueue;

    private static volatile TimeoutRequestQueue strategyQueue;
    private static TimeoutRequestQueue logQueue;
    private static volatile ScreenSizeImageLoader imageLoader;

    private static volatile String cachedUserAgent;
    /**
     * Holds exact URL strings matched by RequestUtils.isWhitelisted. Entries are added with no
     * locking, so they should all be added before requests start, as initQueues does.
     */
    private static HashSet urlWhitelist = new HashSet();

    private static com.sigmob.volley.toolbox.HurlStack.UrlRewriter urlRewriter;

    public static com.sigmob.volley.toolbox.ImageLoader getImageLoader() {
        return imageLoader;
    }

    public static TimeoutRequestQueue getDefaultQueue() {
        return defaultQueue;
    }

    public static void addWhitelistUrl(String url) {
        urlWhitelist.add(url);
    }

    public static TimeoutRequestQueue getOrCreateDefaultQueue(Context context) {
        // Double-checked creation: read the field once, lock, read it again, and build only if it
        // is still null, so concurrent callers share a single queue. This queue has 1 dispatcher
        // thread.
        TimeoutRequestQueue queue = defaultQueue;
        if (queue == null) {
            synchronized (RequestManager.class) {
                queue = defaultQueue;
                if (queue == null) {
                    // The application context is used to resolve the user agent. IS_TEST selects
                    // TlsSocketFactory.create(); otherwise the factory is made with a 10000 ms
                    // timeout.
                    com.sigmob.volley.toolbox.BasicNetwork network = new com.sigmob.volley.toolbox.BasicNetwork(new HeaderInjectingHurlStack(resolveUserAgent(context.getApplicationContext()), getOrCreateUrlRewriter(context), Constants.IS_TEST.booleanValue() ? TlsSocketFactory.create() : TlsSocketFactory.createWithTimeout(10000)));
                    queue = new TimeoutRequestQueue(network, 1);
                    defaultQueue = queue;
                    queue.start();
                }
            }
        }
        return queue;
    }

    /**
     * Resolves the user agent once and caches it for the life of the process. On API 17 and above
     * it uses WebSettings.getDefaultUserAgent, on older versions it builds a WebView but only on
     * the main thread, and otherwise, or on any failure, it falls back to the system property.
     */
    private static String resolveUserAgent(Context context) {
        Preconditions.NoThrow.checkNotNull(context);
        String currentUserAgent = cachedUserAgent;
        if (currentUserAgent == null) {
            synchronized (RequestManager.class) {
                currentUserAgent = cachedUserAgent;
                if (currentUserAgent == null) {
                    String str = systemUserAgent;
                    // Example: on API 16 called from a worker thread, the WebView path is skipped
                    // and the system property becomes the cached value.
                    if (Build.VERSION.SDK_INT >= 17) {
                        try {
                            str = WebSettings.getDefaultUserAgent(context);
                        } catch (Throwable e1) {
                            // keep the system user agent
                        }
                    } else if (Looper.myLooper() == Looper.getMainLooper()) {
                        try {
                            // A WebView may only be constructed on the main looper thread, which
                            // the enclosing branch guarantees.
                            str = new WebView(context).getSettings().getUserAgentString();
                        } catch (Throwable e1) {
                            str = systemUserAgent;
                        }
                    } else {
                        str = systemUserAgent;
                    }
                    cachedUserAgent = str;
                    currentUserAgent = cachedUserAgent;
                }
            }
        }
        return currentUserAgent;
    }

    public static String getCachedUserAgent() {
        return cachedUserAgent;
    }

    public static TimeoutRequestQueue getAdsQueue() {
        return adsQueue;
    }

    /**
     * Private and 2 threads; only initQueues calls it, and both getConfigQueue and the image
     * loader depend on that call having run.
     */
    private static TimeoutRequestQueue getOrCreateConfigQueue(Context context) {
        TimeoutRequestQueue queue = configQueue;
        if (queue == null) {
            synchronized (RequestManager.class) {
                queue = configQueue;
                if (queue == null) {
                    com.sigmob.volley.toolbox.BasicNetwork network = new com.sigmob.volley.toolbox.BasicNetwork(new HeaderInjectingHurlStack(resolveUserAgent(context.getApplicationContext()), RequestManager.getOrCreateUrlRewriter(context), Constants.IS_TEST.booleanValue() ? TlsSocketFactory.create() : TlsSocketFactory.createWithTimeout(10000)));
                    queue = new TimeoutRequestQueue(network, 2);
                    configQueue = queue;
                    queue.start();
                }
            }
        }
        return queue;
    }

    public static TimeoutRequestQueue getConfigQueue() {
        return configQueue;
    }

    public static TimeoutRequestQueue getStrategyQueue() {
        return strategyQueue;
    }

    public static TimeoutRequestQueue getLogQueue() {
        return logQueue;
    }

    public static HashSet getUrlWhitelist() {
        return urlWhitelist;
    }

    /**
     * Lazily sets httpCache to a Volley NoCache, which stores no responses.
     */
    private static Cache getOrCreateHttpCache(Context context) {
        if (httpCache == null) {
            httpCache = new com.sigmob.volley.toolbox.NoCache();
        }
        return httpCache;
    }

    /**
     * Not locked itself, but every queue builder calls it while holding the RequestManager.class
     * lock.
     */
    private static com.sigmob.volley.toolbox.HurlStack.UrlRewriter getOrCreateUrlRewriter(Context context) {
        if (urlRewriter == null) {
            urlRewriter = new PassthroughUrlRewriter();
        }
        return urlRewriter;
    }

    public static com.sigmob.volley.toolbox.ImageLoader getOrCreateImageLoader(Context context) {
        com.sigmob.volley.toolbox.ImageLoader loader;

        if (imageLoader == null) {
            synchronized (RequestManager.class) {
                if (imageLoader == null) {
                    // Takes the config queue as it stands, which is null unless
                    // getOrCreateConfigQueue ran first; initQueues orders the calls to make sure
                    // it has.
                    TimeoutRequestQueue queue = getConfigQueue();
                    // The cache limit comes from DeviceUtils.getMemoryCacheSize, and each entry
                    // counts rowBytes × height; e.g. a 100×50 ARGB_8888 bitmap has 400 row bytes
                    // and counts 20000.
                    final LruCache<String, Bitmap> bitmaps = new LruCache<String, Bitmap>(DeviceUtils.getMemoryCacheSize(context)) {
                        @Override
                        protected int sizeOf(String url, Bitmap bitmap) {
                            if (bitmap != null) {
                                return bitmap.getRowBytes() * bitmap.getHeight();
                            }
                            // For a null bitmap, LruCache's default sizeOf counts the entry as 1.
                            return super.sizeOf(url, null);
                        }
                    };
                    imageLoader = new ScreenSizeImageLoader(queue, context, new com.sigmob.volley.toolbox.ImageLoader.ImageCache() {
                        @Override
                        public void putBitmap(String s, Bitmap bitmap) {
                            bitmaps.put(s, bitmap);
                        }

                        @Override
                        public Bitmap getBitmap(String result) {
                            return (Bitmap) bitmaps.get(result);
                        }
                    });
                }
                loader = imageLoader;
            }
        } else {
            loader = imageLoader;
        }
        return loader;
    }

    public static String getEnvironmentName() {
        // Returns the string decoded from indices 10 to 15 in test mode and the one from indices
        // 15 to 19 otherwise.
        return isTestMode() ? decode(10, 15, 4927) : decode(15, 19, 9872);
    }

    private static boolean isTestMode() {
        return testMode;
    }

    /**
     * The client metadata is made first. Whitelisting happens before any queue exists, so the
     * first requests already carry the headers. Queue creation follows, in the order the image
     * loader requires.
     */
    public static void initQueues(Context context) {
        ClientMetadata.getInstance(context);
        addWhitelistUrl(SDKConfig.getConfigUrl());
        addWhitelistUrl(SDKConfig.sharedInstance().getAdsUrl());
        addWhitelistUrl(SDKConfig.sharedInstance().getHbAdsUrl());
        addWhitelistUrl(SDKConfig.sharedInstance().getLogUrl());
        addWhitelistUrl(SDKConfig.sharedInstance().getStrategyUrl());
        getOrCreateConfigQueue(context);
        getOrCreateDefaultQueue(context);
        getOrCreateAdsQueue(context);
        getOrCreateStrategyQueue(context);
        getOrCreateLogQueue(context);
        getOrCreateImageLoader(context);
    }

    public static TimeoutRequestQueue getOrCreateStrategyQueue(Context context) {
        TimeoutRequestQueue queue = strategyQueue;
        if (queue == null) {
            synchronized (RequestManager.class) {
                queue = strategyQueue;
                if (queue == null) {
                    com.sigmob.volley.toolbox.BasicNetwork network = new com.sigmob.volley.toolbox.BasicNetwork(new HeaderInjectingHurlStack(resolveUserAgent(context.getApplicationContext()), RequestManager.getOrCreateUrlRewriter(context), Constants.IS_TEST.booleanValue() ? TlsSocketFactory.create() : TlsSocketFactory.createWithTimeout(10000)));
                    // Ensures the shared httpCache exists when the strategy queue is first built;
                    // this queue has 2 threads.
                    if (httpCache == null) {
                        getOrCreateHttpCache(context);
                    }
                    queue = new TimeoutRequestQueue(network, 2);
                    strategyQueue = queue;
                    queue.start();
                }
            }
        }
        return queue;
    }

    public static TimeoutRequestQueue getOrCreateAdsQueue(Context context) {
        TimeoutRequestQueue queue = adsQueue;

        if (adsQueue == null) {
            synchronized (RequestManager.class) {
                queue = adsQueue;
                if (adsQueue == null) {
                    // Uses SigmobNetwork rather than BasicNetwork and runs 4 dispatcher threads,
                    // the most of any queue here.
                    com.sigmob.volley.toolbox.SigmobNetwork network = new com.sigmob.volley.toolbox.SigmobNetwork(new HeaderInjectingHurlStack(resolveUserAgent(context.getApplicationContext()), RequestManager.getOrCreateUrlRewriter(context), Constants.IS_TEST.booleanValue() ? TlsSocketFactory.create() : TlsSocketFactory.createWithTimeout(10000)));
                    queue = new TimeoutRequestQueue(network, 4);
                    adsQueue = queue;
                    queue.start();
                }
            }
        }
        return queue;
    }

    public static TimeoutRequestQueue getOrCreateLogQueue(Context context) {
        TimeoutRequestQueue queue = logQueue;

        if (logQueue == null) {
            synchronized (RequestManager.class) {
                queue = logQueue;
                if (logQueue == null) {
                    // Same socket factory choice as the other queues; this log queue uses
                    // SigmobNetwork with 2 threads.
                    TlsSocketFactory socketFactory = Constants.IS_TEST.booleanValue() ? TlsSocketFactory.create() : TlsSocketFactory.createWithTimeout(10000);
                    com.sigmob.volley.toolbox.SigmobNetwork network = new com.sigmob.volley.toolbox.SigmobNetwork(new HeaderInjectingHurlStack(resolveUserAgent(context.getApplicationContext()), getOrCreateUrlRewriter(context), socketFactory));
                    queue = new TimeoutRequestQueue(network, 2);
                    logQueue = queue;
                    queue.start();
                }
            }
        }
        return queue;
    }

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        int index = 0;
        while (index < end - start) {
            chars[index] = (char)(RequestManager.encodedChars[start + index] ^ key);
            ++index;
        }
        return new String(chars);
    }
}
