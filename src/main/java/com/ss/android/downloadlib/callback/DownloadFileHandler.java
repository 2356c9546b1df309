/*
 * handle first calls renameFileByPackage and goes on to addToMediaStore only when that returns
 * true. addToMediaStore either finds an existing MediaStore row for the file's full path and
 * stores its content URI in the DownloadInfo's JSON data, or asks the media scanner to index the
 * file and stores the URI later from the scan callback. The DownloadInfo is shared mutable state
 * across these steps: the rename updates its name, and every path built afterwards depends on that
 * updated name.
 */
package com.ss.android.downloadlib.callback;

import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ss.android.downloadlib.addownload.DownloadConfigHolder;
import com.ss.android.downloadlib.util.DownloadSettingsHelper;
import com.ss.android.socialbase.appdownloader.AppDownloadUtils;
import com.ss.android.socialbase.appdownloader.util.parser.PackageInfoReader;
import com.ss.android.socialbase.downloader.depend.DownloadCompleteHandler;
import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.format.DownloadUtils;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

import java.io.File;

/**
 * Completion handler that renames the finished file after its package name and then registers it
 * with MediaStore. It only runs when shouldHandle's per-download setting check passes.
 */
public class DownloadFileHandler implements DownloadCompleteHandler {
    /**
     * Read in eight consecutive slices (0–8, 8–11, 11–19, 19–22, 22–30, 30–46, 46–85, 85–89), each
     * decoded with its own key, so the offsets used below must match this layout.
     */
    private static short[] ENCODED = {8664, 8645, 8649, 8664, 8655, 8659, 8668, 8657, 3341, 3387, 3382, 6045, 6054,
            6051, 6070, 6051, 6143, 6141, 6114, 4519, 4497, 4508, 5269, 5256, 5252, 5269, 5250, 5278, 5265, 5276, 4928,
            4943, 4938, 4931, 4985, 4933, 4937, 4936, 4946, 4931, 4936, 4946, 4985, 4947, 4948, 4943, 9897, 9912, 9912,
            9892, 9889, 9899, 9897, 9916, 9889, 9895, 9894, 9959, 9918, 9894, 9900, 9958, 9897, 9894, 9900, 9914, 9895,
            9889, 9900, 9958, 9912, 9897, 9899, 9891, 9897, 9903, 9901, 9957, 9897, 9914, 9899, 9888, 9889, 9918, 9901,
            18, 93, 76, 87};

    /**
     * Returns true when the file already has the package-derived name or the rename succeeded.
     * Returns false when no package name could be read, when renameTo fails or when it throws.
     */
    private boolean renameFileByPackage(DownloadInfo downloadInfo) {
        boolean isRename = false;
        String savePath = downloadInfo.getSavePath() + File.separator +
                downloadInfo.getName();
        final File file = new File(savePath);

        PackageInfo pkgInfo = AppDownloadUtils.getPackageInfoFromFile(downloadInfo, file);
        String packageName = PackageInfoReader.gedPackageName(DownloadConfigHolder.getContext(),
                pkgInfo, savePath);
        if (!TextUtils.isEmpty(packageName)) {
            // The new name is the package name plus a fixed suffix; if the current name already
            // equals it, no rename is attempted and the result is true.
            String newFileName = packageName + decode(85, 89, 60);

            if (newFileName.equals(downloadInfo.getName())) {
                return true;
            }
            try {
                isRename = file.renameTo(new File(downloadInfo.getSavePath() + File.separator +
                        newFileName));
                if (isRename) {
                    // The name is changed only after a successful rename, so paths later rebuilt
                    // from getSavePath and getName point at a file that exists.
                    downloadInfo.setName(newFileName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return isRename;
    }

    /**
     * Must run after the rename, because savePath is rebuilt from the possibly updated name.
     */
    private void addToMediaStore(Context context, final DownloadInfo info) {
        String savePath = info.getSavePath() + File.separator + info.getName();
        Uri contentUri = MediaStore.Files.getContentUri(decode(0, 8, 8637));
        // Queries one column with a single selection argument, the file's full save path.
        Cursor mediaStoreCursor =  context.getContentResolver().query(contentUri, new String[] { decode(8, 11, 3410) }, decode(11, 19, 6082), new String[] { savePath }, null);
        // A null cursor and an empty result both fall through to the scanning branch.
        if(mediaStoreCursor!=null && mediaStoreCursor.moveToFirst()) {
            int fileId = mediaStoreCursor.getInt(mediaStoreCursor.getColumnIndex(decode(19, 22, 4600)));
            // The id from the first matching row is appended to the content URI, and that URI
            // string is written into the DownloadInfo's JSON data.
            contentUri = ContentUris.withAppendedId(MediaStore.Files.getContentUri(decode(22, 30, 5360)), fileId);
            info.safePutToDBJsonData(decode(30, 46, 4902), contentUri.toString());
        }else {
            //文件尚未在MediaStore中，先扫描入库
            MediaScannerConnection.scanFile(context, new String[]{savePath},
                    new String[]{decode(46, 85, 9928)},
                    new MediaScannerConnection.OnScanCompletedListener() {
                        // The listener keeps its own table and decode, separate from the outer
                        // class's, so its slice 0–16 is independent of the outer offsets.
                        private static short[] ENCODED = {5185, 5198, 5195, 5186, 5240, 5188, 5192, 5193, 5203,
                                5186, 5193, 5203, 5240, 5202, 5205, 5198};

                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            // onScanCompleted reports a null uri when the file could not be
                            // scanned; in that case nothing is stored.
                            if (uri != null) {
                                info.safePutToDBJsonData(decode(0, 16, 5159), uri.toString());
                                // This branch also pushes the updated DownloadInfo to the download
                                // cache right after writing the URI, because the callback arrives
                                // after handle has returned.
                                DownloadSdk.getDownloadCache().updateDownloadInfo(info);
                            }
                        }

                        private static String decode(int start, int end, int key) {
                            char[] chars = new char[end - start];
                            for (int index = 0; index < end - start; index++) {
                                chars[index] = (char) (ENCODED[start + index] ^ key);
                            }
                            return new String(chars);
                        }
                    });
        }
        // Runs after either branch, so the cursor opened by query is closed even when scanning was
        // chosen.
        DownloadUtils.closeCursors(new Cursor[]{mediaStoreCursor});
    }

    @Override
    public void handle(DownloadInfo info) throws BaseException {
        // A null info is ignored, and a failed rename skips MediaStore registration entirely.
        if (info != null) {
            boolean isRenameSuc = renameFileByPackage(info);
            if (isRenameSuc) {
                addToMediaStore(DownloadConfigHolder.getContext(), info);
            }
        }
    }

    @Override
    public boolean shouldHandle(DownloadInfo info) {
        // Returns false for null; otherwise the decision comes from the settings looked up by this
        // download's id.
        if (info != null) {
            DownloadSettings settings = DownloadSettings.forId(info.getId());
            return DownloadSettingsHelper.isSettingsEnabled(settings);
        }
        return false;
    }

    //按区间截取并异或还原字符串
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }
}
