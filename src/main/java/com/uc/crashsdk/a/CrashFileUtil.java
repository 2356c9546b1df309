/*
 * Static helpers for a crash-reporting component. They read and write small files, hash text to
 * lowercase hex, parse numbers leniently and cache the application directories captured by init.
 * Most stream-based helpers catch every Throwable, log it through logThrowable (printed only in
 * debug mode unless forced) and return null, an empty value or false; copyFile instead lets
 * IOException propagate. The processPath/processInfo pair is loaded once from two external
 * commands, either lazily by a getter or when runTask gets id 800, which scheduleCheck posts after
 * 15 seconds. Once loaded, the pair is handed to native code by syncToNative, and literal strings
 * come from decodeString.
 */
package com.uc.crashsdk.a;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.uc.crashsdk.CrashConfig;
import com.uc.crashsdk.CrashNativeState;
import com.uc.crashsdk.JNIBridge;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.ArrayList;

public class CrashFileUtil {

    /**
     * Monitor guarding the one-time process-info load, so concurrent first callers run the
     * external commands only once.
     */
    private static final Object lock = new Object();
    /**
     * Maps a 4-bit value to its lowercase hex character for md5.
     */
    private static final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    /**
     * Set by init; stays null until init runs, so getAppContext, getDataDir and getSourceDir
     * return null before that.
     */
    private static Context appContext = null;
    private static String dataDir = null;
    private static String sourceDir = null;
    /**
     * Read reflectively in init and left null if that field lookup fails; getStorageDir turns null
     * into "".
     */
    private static String storageDir = null;
    /**
     * Filled by initProcessInfo and left null when either command fails or its output does not
     * match the expected shape.
     */
    private static String processPath = null;
    private static String processInfo = null;
    /**
     * Set to true after the first load attempt whether or not it succeeded, so failed commands are
     * never retried.
     */
    private static boolean loaded = false;

    /**
     * Double-checked one-time load: the unlocked check skips the lock on later calls, and the
     * locked check stops a second thread that waited on the lock from repeating the work.
     */
    private static void initProcessInfo() {
        if (loaded) {
            return;
        }
        synchronized (lock) {
            if (loaded) {
                return;
            }
            // Output lines are joined without separators and trimmed, so multi-line output becomes
            // one string.
            String output = execCommand(new String[]{decodeString(77, 79, 1149), decodeString(79, 81, 8458), decodeString(81, 88, 8623)});
            if (!isBlank(output)) {
                String trimmed = output.trim();
                // 32 is the space character; the space must sit after position 0 for the output to
                // be used.
                int spaceIndex = trimmed.indexOf(32);
                if (spaceIndex > 0 && trimmed.contains(decodeString(88, 91, 2594))) {
                    // 47 is '/', searched from just past the first space; for output "abc /x/y"
                    // the path becomes "/x/y", running to the end of the string.
                    int slashIndex = trimmed.indexOf(47, spaceIndex + 1);
                    if (slashIndex > 0) {
                        processPath = trimmed.substring(slashIndex);
                        // The second command takes the extracted path as its last argument, and
                        // its trimmed output becomes processInfo.
                        String info = execCommand(new String[]{decodeString(91, 93, 984), decodeString(93, 95, 5862), processPath});
                        if (!isBlank(info)) {
                            processInfo = info.trim();
                        }
                    }
                }
            }
            loaded = true;
        }
        // Runs only in the call that actually performed the load, because both early returns skip
        // it, and it runs outside the lock.
        syncToNative();
    }

    /**
     * Runs a command and returns only its standard output, trimmed; any failure, including a
     * failure to start it, yields null.
     */
    private static String execCommand(String[] command) {
        BufferedReader bufferedReader = null;
        InputStreamReader streamReader = null;
        try {
            Process process = Runtime.getRuntime().exec(command);
            streamReader = new InputStreamReader(process.getInputStream());
            bufferedReader = new BufferedReader(streamReader, 512);
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line);
            }
            return builder.toString().trim();
        } catch (Throwable t) {
            logThrowable(t, false);
            return null;
        } finally {
            closeQuietly(bufferedReader);
            closeQuietly(streamReader);
        }
    }

    /**
     * Returns whatever lines were read before an error, so a missing file gives an empty list
     * rather than null.
     */
    public static ArrayList<String> readLines(File file, int maxLines) {
        ArrayList<String> lines = new ArrayList<>();
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader(file);
            bufferedReader = new BufferedReader(fileReader, 512);
            int count = 0;
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                lines.add(line);
                count++;
                // a non-positive limit reads the whole file
                if (maxLines > 0 && count >= maxLines) {
                    break;
                }
            }
        } catch (Throwable t) {
            logThrowable(t, false);
        } finally {
            closeQuietly(fileReader);
            closeQuietly(bufferedReader);
        }
        return lines;
    }

    /**
     * Encoding and digest names come from the string table; the result is two hex characters per
     * digest byte, or null on any exception.
     */
    public static String md5(String text) {
        try {
            byte[] bytes = text.getBytes(decodeString(36, 41, 2786));
            MessageDigest digest = MessageDigest.getInstance(decodeString(41, 44, 8581));
            digest.update(bytes);
            byte[] hash = digest.digest();
            int length = hash.length;
            StringBuilder builder = new StringBuilder(length * 2);
            for (int index = 0; index < length; index++) {
                byte value = hash[index];
                // The byte is promoted to int before masking, so a negative byte works: 0xAB (-85)
                // gives (0xFFFFFFAB & 0xf0) >> 4 = 10, 'a', and the low nibble 0xB gives 'b'.
                char high = hexDigits[(value & 0xf0) >> 4];
                char low = hexDigits[value & 0xf];
                builder.append(high);
                builder.append(low);
            }
            return builder.toString();
        } catch (Exception e) {
            LogUtil.logError(decodeString(52, 60, 2398), decodeString(44, 52, 9974), e);
            return null;
        }
    }

    /**
     * Returns at most the first 64 bytes, logging errors only in debug mode.
     */
    public static String readHeader(File file) {
        return readFileString(file, 64, true);
    }

    /**
     * Id 800 is the only task handled, the same id scheduleCheck posts; any other id only trips
     * the assertion when assertions are enabled.
     */
    public static void runTask(int taskId) {
        if (taskId == 800) {
            initProcessInfo();
        } else {
            assert false;
        }
    }

    /**
     * Makes a single read call, so the result holds at most maxBytes bytes and may hold fewer. It
     * uses the platform default charset and returns null for an empty file or an error.
     */
    public static String readFileString(File file, int maxBytes, boolean logErrors) {
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(file);
            byte[] buffer = new byte[maxBytes];
            int read = stream.read(buffer);
            if (read > 0) {
                return new String(buffer, 0, read);
            }
            return null;
        } catch (Throwable t) {
            if (logErrors) {
                logThrowable(t, false);
            }
            return null;
        } finally {
            closeQuietly(stream);
        }
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * A repeated call logs a warning but still overwrites the cached context and directories.
     */
    public static void init(Context context) {
        if (appContext != null) {
            LogUtil.logWarn(decodeString(4, 23, 7899));
        }

        appContext = context;
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        dataDir = applicationInfo.dataDir;
        sourceDir = applicationInfo.sourceDir;

        try {
            // The field name comes from the string table; the value is kept only when it is a
            // String, and any reflection failure leaves storageDir unchanged.
            Field field = ApplicationInfo.class.getDeclaredField(decodeString(23, 36, 9358));
            field.setAccessible(true);
            Object value = field.get(applicationInfo);
            if (value != null && value instanceof String) {
                storageDir = (String) value;
            }
        } catch (Throwable t) {
            logThrowable(t, false);
        }
    }

    /**
     * Returns defaultValue when the file is missing, its decoded content is blank, or the required
     * prefix is absent. Without requirePrefix the content is returned untrimmed.
     */
    public static String readFileOrDefault(String path, String defaultValue, boolean requirePrefix) {
        String result = null;
        if (new File(path).exists()) {
            String content = FileCodec.readEncodedText(path);
            if (!isBlank(content)) {
                if (requirePrefix) {
                    content = content.trim();
                    // The comparison is case-insensitive on the content side only, since the
                    // content is lowercased before the table prefix is checked.
                    if (content.toLowerCase().startsWith(decodeString(0, 4, 7406))) {
                        result = content;
                    }
                } else {
                    result = content;
                }
            }
        }
        return result != null ? result : defaultValue;
    }

    public static void copyFile(File source, File target) throws IOException {
        File destination = target;
        // 512 KiB copy buffer.
        byte[] buffer = new byte[524288];
        File parentFile = target.getParentFile();
        // The parent is created before the directory check, and an existing directory target
        // receives the copy under the source's own name.
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        if (target.isDirectory()) {
            destination = new File(target, source.getName());
        }

        FileOutputStream output = null;
        InputStream input = null;
        try {
            input = new FileInputStream(source);
            output = new FileOutputStream(destination);
            while (true) {
                int read = input.read(buffer);
                if (read == -1) {
                    // Returning here still runs the finally block, which closes both streams; an
                    // existing destination is overwritten.
                    return;
                }
                output.write(buffer, 0, read);
            }
        } finally {
            closeQuietly(input);
            closeQuietly(output);
        }
    }

    /**
     * Overwrites any existing content; returns false instead of throwing on failure.
     */
    public static boolean writeBytes(File file, byte[] bytes) {
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            stream.write(bytes);
            stream.flush();
            return true;
        } catch (Throwable t) {
            logThrowable(t, false);
            return false;
        } finally {
            closeQuietly(stream);
        }
    }

    public static String getSourceDir() {
        return sourceDir;
    }

    /**
     * Uses FileWriter, so text is encoded with the platform default charset and any existing
     * content is replaced.
     */
    public static boolean writeString(File file, String text) {
        FileWriter writer = null;
        try {
            writer = new FileWriter(file);
            writer.write(text, 0, text.length());
            return true;
        } catch (Throwable t) {
            logThrowable(t, false);
            return false;
        } finally {
            closeQuietly(writer);
        }
    }

    /**
     * Children go first because a non-empty directory cannot be deleted. The first failing child
     * aborts the walk, leaving the remaining entries in place.
     */
    public static boolean deleteRecursive(File file) {
        if (file.isDirectory()) {
            String[] children = file.list();
            // list() gives null when the directory cannot be listed; the method then goes straight
            // to deleting the directory itself.
            if (children != null) {
                for (String child : children) {
                    if (!deleteRecursive(new File(file, child))) {
                        return false;
                    }
                }
            }
        }

        return file.delete();
    }

    public static boolean isRooted() {
        return hasRootMarker() ? true : isTestBuild();
    }

    /**
     * Triggers the process-info load on first use. A marker found at index 0 is ignored because
     * the text before it must be non-empty, and that text must contain one of two single
     * characters.
     */
    public static boolean hasRootMarker() {
        String info = getProcessInfo();
        if (!isBlank(info)) {
            int index = info.indexOf(decodeString(69, 75, 1197));
            if (index > 0) {
                String prefix = info.substring(0, index);
                if (prefix.contains(decodeString(75, 76, 8555)) || prefix.contains(decodeString(76, 77, 6646))) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Never returns null; a blank or missing value becomes "".
     */
    public static String getProcessInfo() {
        initProcessInfo();
        if (isBlank(processInfo)) {
            return "";
        }
        return processInfo;
    }

    /**
     * Clamps negatives and maps blank or unparsable text to zero: " 12 " gives 12, "-5" gives 0,
     * "abc" gives 0.
     */
    public static long parseLongOrZero(String text, boolean logErrors) {
        if (!isBlank(text)) {
            try {
                long value = Long.parseLong(text.trim());
                return value < 0L ? 0L : value;
            } catch (NumberFormatException e) {
                if (logErrors) {
                    logThrowable(e, false);
                }
                return 0L;
            }
        }
        return 0L;
    }

    public static void syncToNative() {
        if (CrashNativeState.useNativeBridge) {
            // Values are pushed only after a load attempt and may be null when the commands
            // failed.
            if (loaded) {
                JNIBridge.set(123, processPath);
                JNIBridge.set(124, processInfo);
            }
        }
    }

    /**
     * Returns "" for a missing file, and also on a read error because result is assigned only
     * after the loop completes. Each 256-byte chunk is decoded on its own with the default
     * charset.
     */
    public static String readFileToString(File file) {
        if (!file.exists()) {
            return "";
        }
        String result = "";
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(file);
            byte[] buffer = new byte[256];
            StringBuilder builder = new StringBuilder();
            int read;
            while ((read = stream.read(buffer)) > 0) {
                builder.append(new String(buffer, 0, read));
            }
            result = builder.toString();
        } catch (Throwable t) {
            logThrowable(t, false);
        } finally {
            closeQuietly(stream);
        }
        return result;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable t) {
                // Close failures are always printed, regardless of debug mode.
                logThrowable(t, true);
            }
        }
    }

    /**
     * force prints the stack trace unconditionally; otherwise it prints only in debug mode. Any
     * failure of the check or the printing is swallowed.
     */
    private static void logThrowable(Throwable throwable, boolean force) {
        try {
            if (force || CrashConfig.isDebugMode()) {
                throwable.printStackTrace();
            }
        } catch (Throwable ignored) {
        }
    }

    public static boolean isEmptyBuffer(StringBuffer buffer) {
        return buffer == null || buffer.length() == 0;
    }

    /**
     * Returns null for a missing file or an error. The array is sized from file.length() and
     * filled by a single read call.
     */
    public static byte[] readFileBytes(File file) {
        if (!file.exists()) {
            return null;
        }
        FileInputStream stream = null;
        try {
            byte[] bytes = new byte[(int) file.length()];
            stream = new FileInputStream(file);
            stream.read(bytes);
            return bytes;
        } catch (Throwable t) {
            logThrowable(t, false);
            return null;
        } finally {
            closeQuietly(stream);
        }
    }

    public static boolean isTestBuild() {
        // True only when Build.TAGS is present and contains a marker decoded from the table.
        return Build.TAGS != null && Build.TAGS.contains(decodeString(60, 69, 1545));
    }

    /**
     * Triggers the one-time load and never returns null.
     */
    public static String getProcessPath() {
        initProcessInfo();
        if (isBlank(processPath)) {
            return "";
        }
        return processPath;
    }

    public static String getStorageDir() {
        String dir = storageDir;
        if (dir != null) {
            return dir;
        }
        return "";
    }

    /**
     * Always prints, unlike log, which prints only in debug mode.
     */
    public static void logError(Throwable throwable) {
        logThrowable(throwable, true);
    }

    public static void scheduleCheck() {
        // Posts a MessageTask carrying id 800 with a 15000 ms delay on dispatcher queue 0.
        TaskDispatcher.postDelayed(0, new MessageTask(800), 15000L);
    }

    public static boolean isNotBlank(String text) {
        return !isBlank(text);
    }

    public static void clearFile(File file) {
        // Truncates the file to zero length through writeString.
        writeString(file, "");
    }

    public static String getDataDir() {
        return dataDir;
    }

    public static void log(Throwable throwable) {
        logThrowable(throwable, false);
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Character table shared by every decodeString call; each caller picks a [start, end) slice
     * and its own key, so slices must not be reordered or resized independently of the callers.
     */
    private static short[] encodedStrings = {7302, 7322, 7322, 7326, 7862, 7832, 7860, 7861, 7855, 7870, 7843, 7855, 7931, 7858, 7848, 7931, 7870, 7843, 7858, 7848, 7855, 7870, 7871, 9470, 9468, 9447, 9443, 9455, 9468, 9463, 9421, 9470, 9467, 9423, 9452, 9447, 2711, 2710, 2692, 2767, 2778, 8648, 8641, 8624, 9873, 9875, 9858, 9915, 9906, 9923, 9932, 9942, 2365, 2348, 2367, 2349, 2358, 2349, 2362, 2357, 1661, 1644, 1658, 1661, 1572, 1634, 1644, 1648, 1658, 1165, 1247, 1218, 1218, 1241, 1165, 8467, 6533, 1038, 1045, 8487, 8553, 8667, 8662, 8671, 8650, 8591, 8668, 8666, 2573, 2641, 2647, 948, 939, 5835, 5770};

    // XOR-decodes the slice [start, end) of the encoded string table
    private static String decodeString(int start, int end, int xorKey) {
        // The result has end - start characters; the slice (4, 23), for example, yields 19. Each
        // short is XORed with the key and truncated to a char.
        char[] tmp = new char[end - start];
        for (int i = 0; i < end - start; ++i){
            tmp[i] = (char)(encodedStrings[start + i] ^ xorKey);
        }
        return new String(tmp);
    }
}
