package app.runtime.internal.base.util;

import android.content.Context;

import java.io.File;

/**
 * Where the monitor keeps its files, under the app's private files directory.
 */
public final class StoragePaths {
    /**
     * Directory of the stored report records; created when missing.
     */
    public static File getStorageDir(Context context) {
        File dir = new File(context.getFilesDir(), "crash_records");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The crash-time log written by FileUtils.writeTimestampedRecord.
     */
    public static File getDataFile(Context context) {
        return new File(context.getFilesDir(), "crash_times");
    }
}
