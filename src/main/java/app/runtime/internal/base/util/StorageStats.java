/*
 * Measures app data sizes and the free and total space of the system partition and external
 * storage, and gathers them into one JSON object through toStatsJson. Partition sizes come from
 * StatFs via totalBytes and freeBytes, external figures from File space queries, and app sizes
 * from a recursive directorySize walk. The private helpers return 0 when a measurement fails or
 * external storage is not mounted, so a 0 in the result can mean either an empty measurement or a
 * failure. JSON keys are rebuilt at run time by decodeString from encodedChars.
 */
package app.runtime.internal.base.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

import org.json.JSONObject;

public class StorageStats {
    private static short[] encodedChars = {
            1487, 1480, 1480, 1475, 1492, 1529, 1479, 1494, 1494, 1529, 1491, 1493, 
            1475, 1474, 4499, 4500, 4500, 4511, 4488, 4517, 4508, 4488, 4511, 4511, 
            2683, 2684, 2684, 2679, 2656, 2637, 2662, 2685, 2662, 2675, 2686, 5392, 
            5383, 5376, 5378, 5393, 5383, 5436, 5378, 5395, 5395, 5436, 5398, 5392, 
            5382, 5383, 3344, 3335, 3328, 3330, 3345, 3335, 3388, 3333, 3345, 3334, 
            3334, 2184, 2207, 2200, 2202, 2185, 2207, 2212, 2191, 2196, 2191, 2202, 
            2199, 639, 637, 615, 636, 614, 631, 630
    };

    /**
     * From API 18 StatFs reports the byte count directly; older versions multiply block count by
     * block size, and the long blockSize widens the int count so the product is computed in long.
     * Any throwable, such as a path StatFs cannot read, yields 0.
     */
    public static long totalBytes(File dir) {
        long size = 0;
        try {
            StatFs statFs = new StatFs(dir.getPath());
            if (Build.VERSION.SDK_INT >= 18) {
                return statFs.getTotalBytes();
            }

            long blockSize = statFs.getBlockSize();
            int blockCount = statFs.getBlockCount();
            return blockCount * blockSize;
        } catch (Throwable ignored) {
        }
        return size;
    }

    /**
     * A path that is not a listable directory gives null and counts 0; otherwise file lengths are
     * summed through every subdirectory, so a folder with a 10-byte file and a subfolder holding a
     * 5-byte file gives 15.
     */
    public static long directorySize(File dir){
        File[] files = dir.listFiles();
        if(files == null){
            return 0;
        }
        long size = 0;
		for(File f : files){
		    if(f.isDirectory()){
		        size += directorySize(f);
            } else{
		        size += f.length();
            }
        }
		return size;
    }

    /**
     * Mirrors totalBytes: from API 18 getFreeBytes is used, older versions multiply available
     * blocks by block size, and any throwable gives 0.
     */
    public static long freeBytes(File dir) {
        long size = 0;
        try {
            StatFs statFs = new StatFs(dir.getPath());
            if (Build.VERSION.SDK_INT >= 18) {
                return statFs.getFreeBytes();
            }
            
            long blockSize = statFs.getBlockSize();
            int blockCount = statFs.getAvailableBlocks();
            return blockCount * blockSize;
        } catch (Throwable ignored) {
        }
        return size;
    }

    /**
     * Reads the free space of the primary external storage root only when it is mounted;
     * otherwise, or on an exception, returns 0.
     */
    private static long externalFreeSpace(){
	    long size = 0;
	    try {
            boolean hasExternalStorage = isExternalStorageMounted();
            if (hasExternalStorage) {
                size = Environment.getExternalStorageDirectory().getFreeSpace();
            }
        } catch (Exception ignored){

	    }
	    return size;
    }

    private static long externalTotalSpace(){
	    long size = 0;
	    try {
            boolean hasExternalStorage = isExternalStorageMounted();
            if (hasExternalStorage) {
                size = Environment.getExternalStorageDirectory().getTotalSpace();
            }
        } catch (Exception ignored){

	    }
	    return size;
    }

    /**
     * Measures the parent of the app's external files directory, so folders beside it are counted
     * too; unmounted storage, a null directory or an exception gives 0.
     */
    private static long appExternalDataSize(Context context){
	    long size = 0;
	    try {
            boolean hasExternalStorage = isExternalStorageMounted();
            if (hasExternalStorage) {
                File f = context.getExternalFilesDir(null);
                if (f != null) {
                    File dir = f.getParentFile();
                    size = directorySize(dir);
                }
            }
        } catch (Exception ignored){

	    }
	    return size;
    }

    /**
     * Measures the parent of the internal files directory, covering the app's other private
     * folders as well; any exception yields 0.
     */
    private static long appDataSize(Context context){
	    long size = 0;
	    try {
            File f = context.getFilesDir();
            File dir = f.getParentFile();
            size = directorySize(dir);
        } catch (Exception ignored){

	    }
	    return size;
    }
    
    /**
     * totalBytes already returns 0 on its own failures; this catch covers exceptions thrown while
     * getting the root directory.
     */
    private static long systemTotalSpace(){
	    long size = 0;
	    try {
            size = totalBytes(Environment.getRootDirectory());
        } catch (Exception ignored){
            
	    }
	    return size;
    }
    
    private static long systemFreeSpace(){
	    long size = 0;
	    try {
            size = freeBytes(Environment.getRootDirectory());
        } catch (Exception ignored){
            
	    }
	    return size;
    }
    
    /**
     * Calling equals on the decoded constant means a null state simply compares false.
     */
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return decodeString(73, 80, 530).equals(state);
    }

    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Adds six entries in a fixed order inside a do-while(false) block whose break skips the
     * remaining puts. Entries added before a failure stay, so a failure on the third leaves only
     * the first two. The helpers catch their own exceptions, so a break can only come from put
     * itself.
     */
    public static JSONObject toStatsJson(Context context){
	    JSONObject stats = new JSONObject();
	    // stop at the first value that cannot be added
	    do {
	        try {
                stats.put(decodeString(0, 14, 1446), appDataSize(context));
            } catch (Exception ignored) {
                break;
            }
	        try {
                stats.put(decodeString(14, 24, 4602), systemFreeSpace());
            } catch (Exception ignored) {
                break;
            }
            try {
                stats.put(decodeString(24, 35, 2578), systemTotalSpace());
            } catch (Exception ignored) {
                break;
            }
            try {
                stats.put(decodeString(35, 50, 5475), appExternalDataSize(context));
            } catch (Exception ignored) {
                break;
            }
            try {
                stats.put(decodeString(50, 61, 3427), externalFreeSpace());
            } catch (Exception ignored) {
                break;
            }
            try {
                stats.put(decodeString(61, 73, 2299), externalTotalSpace());
            } catch (Exception ignored) {
                break;
            }
        } while (false);
	    return stats;
    }
}
