package app.runtime.monitor.core.collect;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import org.json.JSONObject;

import app.runtime.Callback;
import app.deviceinfo.ReportData;
import app.crash.storage.DbManager;
import sdk.monitor.crash.core.db.model.CrashRecord;
import app.runtime.monitor.core.upload.RecordSender;
import app.runtime.internal.base.util.DebugLog;
import app.runtime.internal.base.util.FileUtils;
import app.runtime.internal.base.util.StoragePaths;

/**
 * Runs the timed cleanup of the data file and, when asked, resends stored record files.
 */
public final class CacheManager {
    private static short[] ENCODED = {7778, 7791, 7803, 7776, 7789, 7782, 7761, 3086, 3073, 3101, 3120, 3813, 3822, 3833,
            3822, 3792, 1883, 1857, 1901, 1878, 1875, 1856, 1862, 905, 915, 938, 897, 918, 897, 6300, 6274, 6278, 6298,
            6826, 6827, 6833, 6838, 6829, 6832, 6843, 6813, 6838, 6827, 6831, 6823, 4959, 4958, 4932, 4931, 4952, 4933,
            4942, 4968, 4931, 4958, 4954, 4946, 1536, 1537, 1563, 1564, 1543, 1562, 1553, 1591, 1564, 1537, 1541, 1549,
            6698, 6762, 6772, 6768, 6764, 6801, 6804, 6792, 6795, 6789, 6784, 6843, 6807, 6791, 6785, 6794, 6785, 570,
            567, 547, 568, 565, 574, 521, 549, 565, 567, 568};

    private Context context;
    private void trimOldFiles() {
        File[] logFiles = listFilesBySuffix(StoragePaths.getStorageDir(context), decode(69, 74, 6660));
        if(logFiles == null) {
            return;
        }
        // Reverse path order decides which 50 files are handled when more exist.
        Arrays.sort(logFiles, Collections.reverseOrder());
        // Handles at most the 50 newest files.
        for (int i = 0; i < logFiles.length && i < 50; i++) {
            File file = logFiles[i];
            try {
                // A file already recorded in the database is deleted without being sent.
                if (DbManager.getInstance().exists(file.getAbsolutePath())) {
                    FileUtils.deleteFile(file);
                    continue;
                }
                ReportData reportData = FileUtils.readConfig(file.getAbsolutePath());
                // Files without readable extras are skipped and stay on disk.
                if (reportData == null || reportData.getExtras() == null) {
                    continue;
                }
                JSONObject jsonObject = reportData.getExtras();
                classifyRecord(file.getName(), jsonObject);
                reportData.getExtras().put(decode(74, 86, 6884), decode(86, 97, 598));

                // Only a successful send whose file can't be deleted stores the path in the
                // database, so the next pass deletes the file instead of sending it again. A
                // failed send leaves the file for a later pass.
                if (RecordSender.send(reportData.getLabel(), jsonObject.toString(), reportData.isEnabled()).isSuccess()
                        && !FileUtils.deleteFile(file)) {
                    DbManager.getInstance().save(CrashRecord.fromPath(file.getAbsolutePath()));
                }
            } catch (Exception e) {
                // A failure on one file is logged and the loop moves on to the next.
                DebugLog.logWarn(e);
            }
        }
    }

    /**
     * When no stored time is found (read as -1), only a timestamp is written and nothing is
     * deleted.
     */
    private void recordCleanupTime() {
        try {
            SharedPreferences sharedPreferences =  context.getSharedPreferences(decode(29, 33, 6386),Context.MODE_PRIVATE);
            long lastTime = sharedPreferences.getLong(decode(33, 45, 6850),-1);
            if(lastTime < 0){
                sharedPreferences.edit().putLong(decode(45, 57, 4919),System.currentTimeMillis()).apply();
                return;
            }
            // Cleans up at most once every 24 hours.
            if(System.currentTimeMillis() - lastTime > 86400000L) {
                FileUtils.deleteFile(StoragePaths.getDataFile(context));
                sharedPreferences.edit().putLong(decode(57, 69, 1640),System.currentTimeMillis()).apply();
            }
        } catch (Exception e){
            // Failures are printed and swallowed, so execute still goes on to trimming.
            e.printStackTrace();
        }
    }

    @Nullable
    private File[] listFilesBySuffix(File dir, final String extension) {
        // Returns null when the directory is missing. listFiles can also return null, which the
        // caller checks.
        if (!dir.exists()) return null;
        // An empty extension lists every entry without filtering.
        return TextUtils.isEmpty(extension) ? dir.listFiles() : dir.listFiles(new FilenameFilter() {
            private static short[] ENCODED = {-19690, -19626, -19640, -19636, -19632};

            @Override
            public boolean accept(File dir, String filename) {
                // Null names are rejected before the suffix test.
                return filename != null && filename.endsWith(decode(0, 5, -19656));
            }

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (ENCODED[start + i] ^ key);
                }
                return new String(chars);
            }
        });
    }

    /**
     * Maps a file-name prefix to a callback type. For the third prefix, a value of 1 in either of
     * two JSON fields picks native or Java, checked in that order. Returns null when nothing
     * matches.
     */
    private Callback classifyRecord(String fileName, JSONObject jsonObject) {
        if(jsonObject == null && TextUtils.isEmpty(fileName)) return null;
        if(fileName.startsWith(decode(0, 7, 7694))){
            return Callback.PRIMARY;
        } else if(fileName.startsWith(decode(7, 11, 3183))){
            return Callback.SECONDARY;
        } else if(fileName.startsWith(decode(11, 16, 3727))){
            if(jsonObject.optInt(decode(16, 23, 1842)) == 1){
                return Callback.NATIVE;
            } else if(jsonObject.optInt(decode(23, 29, 992)) == 1){
                return Callback.JAVA;
            }
        }

        return null;
    }

    public void execute(boolean oldLogs) {
        // The cleanup timing check runs on every call. Old files are resent only when requested.
        recordCleanupTime();
        if (oldLogs) {
            trimOldFiles();
        }
    }

    /**
     * A new record file, in the directory and with the suffix trimOldFiles reads; named by its
     * time first, so the newest come first in reverse path order.
     */
    public static File newRecordFile(Context context) {
        return new File(StoragePaths.getStorageDir(context), System.currentTimeMillis() + "-" + UUID.randomUUID() + decode(69, 74, 6660));
    }

    public CacheManager(Context context) {
        this.context = context;
    }

    // Decodes the XOR-masked slice [start, end) of the encoded table.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }
}
