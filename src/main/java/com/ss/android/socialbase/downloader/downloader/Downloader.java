package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

/**
 * Process-wide entry point; loading the class registers the component factory before any instance
 * is built.
 */
public class Downloader extends DownloaderBase {

    static {
        DownloadSdk.setServiceProvider(new DownloadComponentFactory());
    }

    private static volatile Downloader instance = null;

    /**
     * A null builder is ignored. The first call builds the instance; later calls initialize the
     * SDK if that has not happened yet, or replace its configuration only when isCover is true.
     */
    public static synchronized void initOrCover(DownloaderBuilder builder, boolean isCover) {
        if (builder == null) {
            return;
        }

        if (instance == null) {
            instance = builder.build();
        } else if (!DownloadSdk.isInitialized()) {
            // download sdk not initialize now, should initialize the DownloadSdk
            DownloadSdk.initialize(builder);
        } else if (isCover) {
            // covert the downloader configuration according to the DownloaderBuilder
            DownloadSdk.applyBuilder(builder);
        }
    }

    /**
     * XORs each character of the given string with its index.
     */
    public static String xorWithIndex(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= i;
        }
        return new String(chars);
    }

    public static synchronized void init(DownloaderBuilder builder) {
        initOrCover(builder, false);
    }

    /**
     * Returns the shared {@link Downloader}, creating it with the given context if needed.
     *
     * @param ctx ctx
     * @return the shared downloader
     */
    public static Downloader getInstance(Context ctx) {
        // Double-checked locking on the volatile field, so only one instance is ever created even
        // under concurrent calls.
        if (instance == null) {
            synchronized (Downloader.class) {
                if (instance == null) {
                    DownloadSdk.setAppContext(ctx);
                    instance = new Downloader();
                }
            }
        }
        return instance;
    }

    private Downloader() {
    }

    Downloader(DownloaderBuilder builder) {
        DownloadSdk.initialize(builder);
    }

}
