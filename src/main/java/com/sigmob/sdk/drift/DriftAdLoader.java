/*
 * Loads the image for a drift ad unit and keeps the downloaded file so it can be displayed. load
 * reports that the ad is ready right away, then downloads material.image_src through the shared
 * FileDownloader into the cache directory, under a name derived from the URL. On success the
 * temporary download is renamed with an extension chosen from the detected file type, the result
 * is stored in cacheFile, and onAdReceived fires. On failure, onAdFileError receives either the
 * HTTP status or the error message. show starts AdActivity, and onRelease cancels any download
 * still running.
 */
package com.sigmob.sdk.drift;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.base.common.AdActivity;
import com.sigmob.sdk.base.common.AdEvents;
import com.sigmob.sdk.base.common.BaseAdLoader;
import com.sigmob.sdk.base.common.NetworkHolder;
import com.sigmob.sdk.base.models.BaseAdUnit;
import com.sigmob.sdk.common.models.sigdsp.pb.MaterialMeta;
import com.sigmob.sdk.common.utils.FileUtils;
import com.sigmob.sdk.common.utils.StorageUtils;
import com.sigmob.sdk.common.utils.UrlUtils;
import com.sigmob.volley.toolbox.DownloadItem;
import com.sigmob.volley.toolbox.FileDownloadRequest;
import com.sigmob.volley.toolbox.FileDownloader;

import java.io.File;
import java.util.Map;

class DriftAdLoader extends BaseAdLoader {

    /**
     * Its 5 elements build the suffix of the temporary download path.
     */
    private static short[] encodedChars = {3482, 3520, 3537, 3545, 3524};
    /**
     * Written by onSuccess. It stays null until a download succeeds, and it can also be set to
     * null when no file is found. getFile reads it.
     */
    File cacheFile;
    /**
     * Handle to the download in progress, kept so onRelease can cancel it.
     */
    private FileDownloader.DownloadTask downloadTask;

    protected DriftAdLoader(AdEvents.Listener listener) {
        super(listener);
    }

    @Override
    public void load(Context context, Map<String, Object> localExtras, BaseAdUnit ad) {
        super.load(context, localExtras, ad);
    }

    @Override
    protected void load(Context context, AdEvents.Listener listener) {

        this.listener = listener;

        if (listener != null) {
            listener.onAdReady(adUnit);
        }
        if (adUnit == null) {
            return;
        }

        // isValid is the method that rejects a null material or an empty image_src.
        final MaterialMeta material = adUnit.getMaterial();
        FileDownloader queue = NetworkHolder.getQueue();
        if (queue == null) {
            return;
        }

        // The file name comes from the image URL, so the same URL always maps to the same cache
        // paths.
        final String fileName = UrlUtils.toFileName(material.image_src);

        DownloadItem address = new DownloadItem();
        address.url = material.image_src;
        address.type = DownloadItem.DownloadType.b;
        // The download goes to a temporary suffix. onSuccess then renames the file to its final
        // extension.
        address.filePath = StorageUtils.getCacheDir() + File.separator + fileName + decode(0, 5, 3508);


        downloadTask = queue.download(address, new FileDownloadRequest.Listener() {
            // Table for the listener's own decode. Slices give the two suffixes chosen by file
            // type, the two fallback suffixes and the log message.
            private static short[] encodedChars = {3639, 3641, 3638, 5785, 5840, 5854, 5841, 7295, 7227, 7201, 7222, 7213,
                    7268, 7274, 7269, 4018, 4086, 4076, 4091, 6404, 6405, 6446, 6425, 6425, 6404, 6425, 6457,
                    6414, 6424, 6427, 6404, 6405, 6424, 6414, 6481, 6475};

            @Override
            public void onFailed(DownloadItem add) {
                if (DriftAdLoader.this.listener != null) {
                    String error = add.error.getMessage();
                    if (add.error.networkResponse != null) {
                        error = String.valueOf(add.error.networkResponse.statusCode);
                    }
                    DriftAdLoader.this.listener.onAdFileError(adUnit, error);
                }
                SigmobLog.e(decode(19, 36, 6507), add.error);
            }

            @Override
            public void onQueued(DownloadItem add) {
            }

            @Override
            public void onProgress(DownloadItem add, long p1, long p2) {
            }

            @Override
            public void onSuccess(DownloadItem add) {
                File file = new File(add.filePath);
                File desFile = null;
                if (file.exists()) {
                    // The detected type is compared with a three-char value, and that choice
                    // decides which of two suffixes the renamed file gets.
                    if (FileUtils.getType(add.filePath).equals(decode(0, 3, 3664))) {
                        desFile = new File(StorageUtils.getCacheDir() + File.separator + fileName + decode(3, 7, 5815));
                    } else
                        desFile = new File(StorageUtils.getCacheDir() + File.separator + fileName + decode(7, 11, 7249));

                    // Any file already at the destination is deleted before the rename.
                    if (desFile.exists()) {
                        desFile.delete();
                    }
                    file.renameTo(desFile);
                } else {
                    desFile = new File(StorageUtils.getCacheDir() + File.separator + fileName + decode(11, 15, 7171));
                    File desFileGif = new File(StorageUtils.getCacheDir() + File.separator + fileName + decode(15, 19, 3996));

                    // The first suffix wins. If that file is absent, the second is used. If both
                    // are absent, the result is null.
                    if (!desFile.exists()) {
                        if (desFileGif.exists()) {
                            desFile = desFileGif;
                        } else {
                            desFile = null;
                        }
                    }

                }
                // Set on every success, even to null, and onAdReceived fires in either case.
                cacheFile = desFile;
                if (DriftAdLoader.this.listener != null) {
                    DriftAdLoader.this.listener.onAdReceived(adUnit);
                }

            }

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encodedChars[(start + i)] ^ key);
                }
                return new String(chars);
            }
        });

    }

    @Override
    protected boolean isValid(BaseAdUnit ad) {
        MaterialMeta material = ad.getMaterial();
        if (material == null) {
            return false;
        }
        MaterialMeta material1 = ad.getMaterial();
        return !TextUtils.isEmpty(ad.getCrid()) && !TextUtils.isEmpty(material1.image_src);
    }

    public File getFile() {
        return cacheFile;
    }


    @Override
    public void show(Context context, BaseAdUnit adUnit, Bundle extras) {
        super.show(context, adUnit != null ? adUnit : this.adUnit, extras);

        AdActivity.start(context, AdActivity.class, identifier);
    }

    @Override
    public void onRelease(BaseAdUnit ad) {
        super.onRelease(ad);
        if (downloadTask != null) {
            downloadTask.cancel();
            downloadTask = null;
        }
    }

    /**
     * Char i is encodedChars[start + i] XOR key. decode(0, 5, 3508) yields the 5-char temporary
     * suffix.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[(start + i)] ^ key);
        }
        return new String(chars);
    }
}
