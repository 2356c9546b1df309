/*
 * Keeps per-code crash statistics in small text files and moves them on to callbacks, a report
 * cache and per-log summary files. reportCode adds a count under a code's key in the flag file.
 * processLogFile and consumeLogFile later read those counts, hand the positive ones on, and reset
 * them to zero in place. Every change to a file goes through dispatch as a numbered MessageTask
 * under the shared sCallbackLock, and handleMessage maps each task id back to the private worker.
 * initOnce records the process's start-up state only once, and runCrashHandling chains
 * initialization, flag-file processing and a cache save.
 */
package com.uc.crashsdk;

import android.util.SparseArray;

import com.uc.crashsdk.a.CrashFileUtil;
import com.uc.crashsdk.a.LogUtil;
import com.uc.crashsdk.a.MessageTask;
import com.uc.crashsdk.a.ReportCache;
import com.uc.crashsdk.a.TaskDispatcher;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

public class CrashFileManager {

    /**
     * Makes a single read call into the caller's buffer and appends only the characters read, so
     * an empty file (read returns -1) leaves content empty. Any exception is logged, and the
     * reader is closed in finally in every case.
     */
    private static void readFileContent(File file, char[] buffer, StringBuffer content) {
        FileReader reader = null;
        try {
            // 读文件内容
            reader = new FileReader(file);
            int length = reader.read(buffer);
            if (length > 0) {
                content.append(buffer, 0, length);
            }
        } catch(Exception e) {
            CrashFileUtil.log(e);
        } finally {
            CrashFileUtil.closeQuietly(reader);
        }
    }

    /**
     * Returns null when the file is missing or no buffer can be allocated. Otherwise it returns
     * the characters from one read, at most the buffer's length (1024 or 512), possibly empty.
     */
    private static StringBuffer readFile(File file) {
        if (!file.exists()) {
            return null;
        }
        int bufferSize = 1024;
        char[] buffer = null;
        // The first try allocates 1024 chars. On failure the size halves to 512 and is tried
        // again; a second failure drops it to 256, which is below 512, so the loop ends with
        // buffer still null.
        while ((buffer == null) && (bufferSize > 0)) {
            try {
                buffer = new char[bufferSize];
            } catch (Throwable t) {
                 bufferSize /= 2;
                 if (bufferSize < 512) {
                    break;
                 }
            }
        }
        // Both allocation attempts failed, so the error is logged and callers get null, which they
        // treat the same as an empty file.
        if (buffer == null) {
            String errorMessage = decodeString(183, 221, 3280);
            LogUtil.logError(decodeString(221, 229, 3998), errorMessage, null);
            return null;
        }
        StringBuffer content = new StringBuffer();
        readFileContent(file, buffer, content);
        return content;
    }

    /**
     * Replaces the whole file with the buffer's text, since a plain FileWriter truncates before
     * writing. Returns true only if writing finished without an exception; on failure it logs and
     * returns false, and the writer is always closed.
     */
    private static boolean writeFile(File file, StringBuffer content) {
        FileWriter writer = null;
        try {
            // 写文件内容
            writer = new FileWriter(file);
            String contentString = content.toString();
            writer.write(contentString, 0, contentString.length());
            return true;
        } catch(Exception e) {
            CrashFileUtil.log(e);
        } finally {
            CrashFileUtil.closeQuietly(writer);
        }
        return false;
    }

    /**
     * Finds the first occurrence of key, then the next single-character separator after it, and
     * parses the text from after the separator up to the next single-character terminator, or to
     * the end of the buffer. A missing key, a missing separator, a negative number or text that
     * will not parse all give 0. For example, key, separator, "7" and terminator yields 7, and
     * "-3" yields 0.
     */
    private static int readIntValue(StringBuffer content, String key) {
        int index = content.indexOf(key);
        if (index < 0) {
            return 0;
        }
        // The search starts just past the key, so a separator inside the key itself is never
        // matched.
        int separator = content.indexOf(decodeString(0, 1, 3876), index + key.length());
        if (separator < 0) {
            LogUtil.logWarn(key + decodeString(1, 23, 6934));
            return 0;
        }
        // The value starts right after the one-character separator; if no terminator follows, it
        // runs to the end of the buffer.
        int valueStart = separator + 1;
        int valueEnd = content.indexOf(decodeString(23, 24, 3806), valueStart);
        String valueString = content.substring(valueStart, valueEnd < 0 ? content.length() : valueEnd);
        int result = 0;
        try {
            result = Integer.parseInt(valueString);
            // Negative counts are clamped so callers can treat anything above 0 as a pending
            // count.
            if (result < 0) {
                result = 0;
            }
        } catch (NumberFormatException e) {
            CrashFileUtil.log(e);
        }
        return result;
    }

    /**
     * Reads the file's header field, the text between the first marker character and the next
     * terminator character. Null content, a missing marker, a missing terminator or an empty field
     * each log an error and give null. Callers use the result as the version string passed on with
     * every count.
     */
    private static String readFieldValue(StringBuffer content) {
        if (content == null) {
            return null;
        }
        int fieldNameIndex = content.indexOf(decodeString(24, 25, 3514));
        if (fieldNameIndex < 0) {
            String errorMessage = decodeString(25, 74, 571);
            LogUtil.logError(decodeString(74, 82, 9900), errorMessage, null);
            return null;
        }
        // The field begins one character after the marker, because the marker is a single
        // character.
        int fieldValueStart = fieldNameIndex + 1;
        int fieldValueEnd = content.indexOf(decodeString(82, 83, 3461), fieldValueStart);
        if (fieldValueEnd < 0) {
            String errorMessage = decodeString(83, 130, 4323);
            LogUtil.logError(decodeString(130, 138, 5689), errorMessage, null);
            return null;
        }
        String fieldValue = content.substring(fieldValueStart, fieldValueEnd);
        // An empty field (marker directly followed by terminator) is rejected so callers never get
        // an empty version.
        if (fieldValue.length() <= 0) {
            String errorMessage = decodeString(138, 175, 1648);
            LogUtil.logError(decodeString(175, 183, 7289), errorMessage, null);
            return null;
        }
        return fieldValue;
    }

    /**
     * Sets key's count in the buffer in place. If the key is absent and value is above 0, it
     * appends key, separator, value and terminator. If absent with value 0 or less, nothing is
     * added. If present, the text from the key up to, but not including, the next terminator is
     * rewritten as key, separator and value, so the terminator stays. Example: an entry holding 5
     * rewritten with value 0 keeps its line and now reads 0.
     */
    private static void putEntry(StringBuffer content, String key, int value) {
        int entryStart = content.indexOf(key);
        if (entryStart < 0) {
            if (value > 0) {
                content.append(key);
                content.append(decodeString(264, 265, 3417));
                content.append(value);
                content.append(decodeString(265, 266, 623));
            }
        } else {
            // With no terminator after the key, the replacement runs to the end of the buffer.
            int nextLineStart = content.indexOf(decodeString(266, 267, 4605), entryStart);
            content.replace(entryStart, nextLineStart < 0 ? content.length() : nextLineStart, key + decodeString(267, 268, 126) + String.valueOf(value));
        }
    }

    /**
     * 删除文件
     */
    static boolean deleteFile(String filePath) {
        // Queues task 753 with no existence check here; handleMessage's 753 case deletes the file
        // only if it exists.
        return dispatch(filePath, new MessageTask(753, new Object[] {filePath}));
    }

    /**
     * Blank paths and missing files return false at once, without dispatching. Otherwise task 756
     * is queued, which handleMessage's 756 case handles by deleting the file.
     */
    private static boolean deleteIfExists(String filePath) {
        if (CrashFileUtil.isBlank(filePath)) {
            return false;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        return dispatch(filePath, new MessageTask(756, new Object[] {filePath}));
    }

    /**
     * 删除当前的文件
     * @param isIgnoreSelect 为true时只删除当前日志文件
     * @return 成功删除的数量
     */
    static int deleteCurrentFiles(boolean isIgnoreSelect) {
        // With isIgnoreSelect set, only the single path from CrashNativeState.getLogPath() is
        // considered, so the result is 0 or 1.
        if (isIgnoreSelect) {
            if (deleteIfExists(CrashNativeState.getLogPath())) {
                return 1;
            }
            return 0;
        }
        // Otherwise each listed report file is tried, and the count holds only those whose
        // dispatch returned true. A null listing gives 0.
        int count = 0;
        File[] files = CrashNativeState.listReportFiles();
        if (files != null) {
            for (File file : files) {
                if (deleteIfExists(file.getAbsolutePath())) {
                    ++count;
                }
            }
        }
        return count;
    }

    /**
     * 删除日志文件
     * @return 成功删除的数量
     */
    static int deleteLogFiles() {
        // Counts the crash files whose delete dispatch returned true; a null listing gives 0.
        int count = 0;
        File[] files = CrashNativeState.listCrashFiles();
        if (files != null) {
            for (File file : files) {
                if (deleteFile(file.getAbsolutePath())) {
                    ++count;
                }
            }
        }
        return count;
    }

    /**
     * When ReportCache.shouldSkip says so for this isConsume flag, nothing is queued and false is
     * returned. Otherwise task 752 runs processLogFile on the path.
     */
    static boolean handleFile(String filePath, boolean isConsume) {
        if (ReportCache.shouldSkip(isConsume, decodeString(268, 287, 8699))) {
            return false;
        }
        return dispatch(filePath, new MessageTask(752, new Object[] {filePath}));
    }

    /**
     * 处理日志文件
     * @return 成功处理日志的数量
     */
    static int processLogFiles() {
        // Each listed crash file goes through handleFile with isConsume false; the count holds the
        // dispatches that returned true.
        int count = 0;
        File[] files = CrashNativeState.listCrashFiles();
        if (files != null) {
            for (File file : files) {
                if (handleFile(file.getAbsolutePath(), false)) {
                    ++count;
                }
            }
        }
        return count;
    }

    /**
     * Follows the same selection as deleteCurrentFiles, but each chosen file is consumed through
     * task 755 (consumeLogFile) instead of being deleted.
     */
    static int processCurrentFiles(boolean isIgnoreSelect) {
        if (isIgnoreSelect) {
            if (processFileIfExists(CrashNativeState.getLogPath())) {
                return 1;
            }
            return 0;
        }
        int count = 0;
        File[] files = CrashNativeState.listReportFiles();
        if (files != null) {
            for (File file : files) {
                if (processFileIfExists(file.getAbsolutePath())) {
                    ++count;
                }
            }
        }
        return count;
    }

    /**
     * Blank or missing paths are skipped without dispatching, so they never reach consumeLogFile.
     */
    private static boolean processFileIfExists(String filePath) {
        if (CrashFileUtil.isBlank(filePath)) {
            return false;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        return dispatch(filePath, new MessageTask(755, new Object[] {filePath}));
    }

    /**
     * Turns each positive count in the file into a CrashCallbacks.dispatchCrashStats call and then
     * zeroes that count in the file. Returns false when the file is missing or empty, when it has
     * no version header, or when no count was above 0.
     */
    private static boolean consumeLogFile(String filePath) {
        assert filePath != null;
        File logFile = new File(filePath);
        StringBuffer logFileContent = readFile(logFile);
        if (CrashFileUtil.isEmptyBuffer(logFileContent)) {
            return false;
        }
        // The header field is the version passed with every callback; without it the file is not
        // touched.
        String version = readFieldValue(logFileContent);
        if ((version == null) || (version.length() <= 0)) {
            String errorMessage = decodeString(746, 792, 9448);
            LogUtil.logError(decodeString(792, 800, 4292), errorMessage, null);
            return false;
        }
        // Works on a clone of the code table so the loop is unaffected by other threads using
        // sCodeNames. SparseArray keeps keys sorted, so codes are visited in ascending order.
        SparseArray<String> codeNames = copyCodeNames();

        boolean isContentChanged = false;
        boolean isDebugMode = CrashConfig.isDebugMode();
        StringBuffer debugMessageBuffer = null;
        if (isDebugMode) {
            debugMessageBuffer = new StringBuffer();
            debugMessageBuffer.append(decodeString(686, 722, 2313));
            debugMessageBuffer.append(version + decodeString(722, 723, 3940));
        }
        try {
            // Example: if the entry for code 3 holds 2, the callback gets (version, 3, 2) and the
            // entry is rewritten to 0, so a later pass does not report it again.
            for (int i = 0; i < codeNames.size(); ++i) {
                int code = codeNames.keyAt(i);
                String codeName = codeNames.get(code);
                int value = readIntValue(logFileContent, codeName);
                if (value > 0) {
                    if (debugMessageBuffer != null) {
                        debugMessageBuffer.append(decodeString(723, 729, 9880));
                        debugMessageBuffer.append(codeName);
                        debugMessageBuffer.append(decodeString(729, 736, 3535));
                        debugMessageBuffer.append(code);
                        debugMessageBuffer.append(decodeString(736, 745, 38));
                        debugMessageBuffer.append(value);
                        debugMessageBuffer.append(decodeString(745, 746, 5074));
                    }
                    // 调用回调
                    CrashCallbacks.dispatchCrashStats(version, code, value);
                    putEntry(logFileContent, codeName, 0);
                    isContentChanged = true;
                }
            }
            if (debugMessageBuffer != null) {
                LogUtil.logDebug(debugMessageBuffer.toString());
            }
            // A final callback with code 1000000 and value 0 follows the per-code callbacks, and
            // only when at least one count was sent.
            if (isContentChanged) {
                CrashCallbacks.dispatchCrashStats(version, 1000000, 0);
            }
        } finally {
            // Writing in finally keeps the counts already reset on disk even when a callback
            // throws, so they are not delivered a second time.
            if (isContentChanged) {
                writeFile(logFile, logFileContent);
            }
        }
        return isContentChanged;
    }

    /**
     * Shorthand that adds 1 to the given code's count.
     */
    static void reportStage(int code) {
        reportCode(code, 1);
    }

    /**
     * A value of 0 is logged as a warning and dropped. Any other value queues task 751, keyed on
     * the flag-file path, which adds the value to that code's entry through appendCodeValue.
     */
    static void reportCode(int code, int value) {
        if (value == 0) {
            LogUtil.logWarn(new StringBuilder(decodeString(229, 247, 8240)).append(code).append(decodeString(247, 261, 659)).toString());
            return;
        }
        dispatch(CrashNativeState.getFlagPath(), new MessageTask(751, new Object[] {code, value}));
    }

    /**
     * Adds value to the flag file's entry for code and returns whether the file was written. An
     * unknown code logs an error and returns false. A failure to create the state directory or the
     * file is only logged, so the steps after it still run.
     */
    private static boolean appendCodeValue(int code, int value) {
        try {
            CrashNativeState.ensureStateDir();
        } catch (Throwable t) {
            CrashFileUtil.log(t);
        }
        try {
            // Codes outside the table built by initCodeNames have no key name and cannot be
            // stored.
            String codeName = getCodeName(code);
            if (codeName == null) {
                String errorMessage = new StringBuilder(decodeString(287, 309, 8195)).append(code).toString();
                LogUtil.logError(decodeString(309, 317, 6539), errorMessage, null);
                return false;
            }
            File tempFile = new File(CrashNativeState.getFlagPath());
            try {
                if (!tempFile.exists()) {
                    tempFile.createNewFile();
                }
            } catch (Throwable t) {
                CrashFileUtil.log(t);
            }
            // readFile gives null only for a missing file or a failed buffer allocation; the null
            // check below replaces that with a fresh buffer.
            StringBuffer tempFileContent = readFile(tempFile);
            if (CrashFileUtil.isEmptyBuffer(tempFileContent)) {
                if (tempFileContent == null) {
                    tempFileContent = new StringBuffer();
                }
                // A new or empty flag file first gets a header: a one-character marker,
                // CrashSdkHelper.getVersion() and two more characters, ahead of any entries.
                tempFileContent.append(decodeString(317, 318, 4803));
                tempFileContent.append(CrashSdkHelper.getVersion());
                tempFileContent.append(decodeString(318, 320, 3535));
            }

            // Adds to the stored count. Example: an entry holding 3 plus value 1 is rewritten as
            // 4; a missing entry counts as 0, so it becomes 1 and is appended.
            int newValue = readIntValue(tempFileContent, codeName) + value;
            putEntry(tempFileContent, codeName, newValue);
            return writeFile(tempFile, tempFileContent);
        } catch (Throwable t) {
            CrashFileUtil.log(t);
            return false;
        }
    }

    /**
     * Moves each positive count in the file into ReportCache.addValue, resets it to 0, and queues
     * task 754 so the same counts are added to the summary file named by
     * CrashNativeState.stripSuffix. Returns false only for an empty or missing file or a missing
     * version header; otherwise it returns true even when nothing changed.
     */
    private static boolean processLogFile(String filePath) {
        File logFile = new File(filePath);
        StringBuffer logFileContent = readFile(logFile);
        if (CrashFileUtil.isEmptyBuffer(logFileContent)) {
            return false;
        }
        String version = readFieldValue(logFileContent);
        if ((version == null) || (version.length() <= 0)) {
            String errorMessage = decodeString(622, 666, 7249);
            LogUtil.logError(decodeString(666, 674, 629), errorMessage, null);
            return false;
        }
        SparseArray<String> codeNames = copyCodeNames();

        boolean isContentChanged = false;
        boolean isDebugMode = CrashConfig.isDebugMode();
        StringBuffer debugMessageBuffer = null;
        if (isDebugMode) {
            debugMessageBuffer = new StringBuffer();
            debugMessageBuffer.append(decodeString(320, 354, 2031));
            debugMessageBuffer.append(version + decodeString(354, 355, 8240));
        }
        // Collects key name to count for the counts taken from the file, so writeEntries can add
        // them to the summary file.
        final HashMap<String, Integer> entries = new HashMap<String, Integer>();
        try {
            for (int i = 0; i < codeNames.size(); ++i) {
                int code = codeNames.keyAt(i);
                String codeName = codeNames.get(code);
                int value = readIntValue(logFileContent, codeName);
                if (value > 0) {
                    if (debugMessageBuffer != null) {
                        debugMessageBuffer.append(decodeString(355, 361, 3931));
                        debugMessageBuffer.append(codeName);
                        debugMessageBuffer.append(decodeString(361, 368, 850));
                        debugMessageBuffer.append(code);
                        debugMessageBuffer.append(decodeString(368, 377, 1311));
                        debugMessageBuffer.append(value);
                        debugMessageBuffer.append(decodeString(377, 378, 1005));
                    }
                    // The cache is fed before the entry is reset, so a count is recorded before it
                    // disappears from the file.
                    ReportCache.addValue(version, code, value);
                    entries.put(codeName, Integer.valueOf(value));
                    putEntry(logFileContent, codeName, 0);
                    isContentChanged = true;
                }
            }
            if (debugMessageBuffer != null) {
                LogUtil.logDebug(debugMessageBuffer.toString());
            }
        } catch (Throwable t) {
            // 出错时仍保存已处理的内容，然后继续抛出
            if (isContentChanged) {
                // On a failure partway through, the counts already moved are saved as zero and
                // still queued for the summary file before the throwable is rethrown, so they are
                // neither lost nor counted twice.
                writeFile(logFile, logFileContent);
                if (entries.size() > 0) {
                    final String txtFilePath = CrashNativeState.stripSuffix(filePath);
                    if (entries.size() > 0) {
                        if (CrashFileUtil.isBlank(version)) {
                            String errorMessage = decodeString(564, 614, 865);
                            LogUtil.logError(decodeString(614, 622, 932), errorMessage, null);
                        } else if (CrashFileUtil.isBlank(txtFilePath)) {
                            String errorMessage = decodeString(500, 564, 7096);
                            LogUtil.logError(decodeString(614, 622, 932), errorMessage, null);
                        } else {
                            dispatch(txtFilePath, new MessageTask(754, new Object[] {version, entries, txtFilePath}));
                        }
                    }
                }
            }
            // The original throwable goes back to the caller after the partial state is saved.
            throw t;
        }
        // Normal path: rewrite the file with the zeroed counts, then queue the summary update
        // unless the version or derived path is blank.
        if (isContentChanged) {
            writeFile(logFile, logFileContent);
            if (entries.size() > 0) {
                final String txtFilePath = CrashNativeState.stripSuffix(filePath);
                if (entries.size() > 0) {
                    if (CrashFileUtil.isBlank(version)) {
                        String errorMessage = decodeString(378, 428, 9367);
                        LogUtil.logError(decodeString(428, 436, 8708), errorMessage, null);
                    } else if (CrashFileUtil.isBlank(txtFilePath)) {
                        String errorMessage = decodeString(436, 500, 818);
                        LogUtil.logError(decodeString(428, 436, 8708), errorMessage, null);
                    } else {
                        dispatch(txtFilePath, new MessageTask(754, new Object[] {version, entries, txtFilePath}));
                    }
                }
            }
        }
        // Reaching here means the file and its header were readable, whether or not any count was
        // above 0.
        return true;
    }

    /**
     * Adds each positive count in entries to the same key in the summary file at txtFilePath and
     * creates the file if needed. A new or empty file first gets a header: a one-character marker,
     * version and two more characters. Example: a stored 4 plus an incoming 2 is rewritten as 6.
     * Every throwable is logged and not rethrown.
     */
    private static void writeEntries(String version, HashMap<String, Integer> entries, String txtFilePath) {
        try {
            CrashNativeState.ensureStateDir();
        } catch (Throwable t) {
            CrashFileUtil.log(t);
        }
        try {
            File txtFile = new File(txtFilePath);
            try {
                if (!txtFile.exists()) {
                    txtFile.createNewFile();
                }
            } catch (Throwable t) {
                CrashFileUtil.log(t);
            }
            // readFile returns null for a file that could not be created; the fresh buffer below
            // covers that case.
            StringBuffer txtFileContent = readFile(txtFile);
            if (CrashFileUtil.isEmptyBuffer(txtFileContent)) {
                if (txtFileContent == null) {
                    txtFileContent = new StringBuffer();
                }
                txtFileContent.append(decodeString(261, 262, 7236));
                txtFileContent.append(version);
                txtFileContent.append(decodeString(262, 264, 661));
            }

            boolean isContentChanged = false;
            // Counts of 0 or less are skipped, so they never create an entry.
            for (Map.Entry<String, Integer> entry : entries.entrySet()) {
                int value = entry.getValue().intValue();
                if (value > 0) {
                    String codeName = entry.getKey();
                    value += readIntValue(txtFileContent, codeName);
                    putEntry(txtFileContent, codeName, value);
                    isContentChanged = true;
                }
            }
            if (isContentChanged) {
                writeFile(txtFile, txtFileContent);
            }
        } catch (Throwable t) {
            CrashFileUtil.log(t);
        }
    }

    /**
     * Shared lock object handed to every dispatch, so all file tasks from this class use the same
     * monitor.
     */
    private final static Object sCallbackLock = new Object();

    /**
     * Passes the lock, the target path and the task to CrashNativeState.runWithFileLock and
     * returns its result. Each task id sent through here matches a case in handleMessage.
     */
    private static boolean dispatch(String filePath, MessageTask message) {
        return CrashNativeState.runWithFileLock(sCallbackLock, filePath, message);
    }

    /**
     * Task 700 is the delayed task posted by scheduleDelayedTask; it runs initOnce with
     * isIgnoreSelect false. Other ids are ignored.
     */
    public static void onTimeout(int taskId) {
        if (taskId == 700) {
            initOnce(false);
        }
    }

    /**
     * Posts task 700 on dispatcher 1 with a 3000 ms delay; onTimeout handles it.
     */
    static void scheduleDelayedTask() {
        TaskDispatcher.postDelayed(1, new MessageTask(700), 3000L);
    }

    /**
     * Read only through decodeString, which takes slices of it by start and end index.
     */
    private static short[] encodedStrings = { 3865, 6966, 7034, 7039, 7032, 7027, 6966, 7032, 7033, 7010, 6966, 7029, 7033, 7032, 7010, 7031, 7039, 7032, 6966, 6961, 6955, 6961, 6967, 3796, 3553, 604, 606, 591, 619, 585, 596, 600, 606, 584, 584, 629, 602, 598, 606, 513, 539, 632, 602, 597, 539, 597, 596, 591, 539, 605, 596, 590, 597, 607, 539, 587, 585, 596, 600, 606, 584, 584, 539, 597, 602, 598, 606, 539, 584, 591, 602, 585, 591, 538, 9935, 9950, 9933, 9951, 9924, 9951, 9928, 9927, 3544, 4228, 4230, 4247, 4275, 4241, 4236, 4224, 4230, 4240, 4240, 4269, 4226, 4238, 4230, 4313, 4291, 4256, 4226, 4237, 4291, 4237, 4236, 4247, 4291, 4229, 4236, 4246, 4237, 4231, 4291, 4243, 4241, 4236, 4224, 4230, 4240, 4240, 4291, 4237, 4226, 4238, 4230, 4291, 4230, 4237, 4231, 4290, 5722, 5707, 5720, 5706, 5713, 5706, 5725, 5714, 1559, 1557, 1540, 1568, 1538, 1567, 1555, 1557, 1539, 1539, 1598, 1553, 1565, 1557, 1610, 1616, 1536, 1538, 1567, 1555, 1557, 1539, 1539, 1616, 1566, 1553, 1565, 1557, 1616, 1561, 1539, 1616, 1557, 1565, 1536, 1540, 1545, 7194, 7179, 7192, 7178, 7185, 7178, 7197, 7186, 3234, 3253, 3249, 3252, 3219, 3234, 3249, 3235, 3256, 3203, 3236, 3249, 3236, 3220, 3249, 3236, 3249, 3312, 3249, 3260, 3260, 3263, 3251, 3312, 3250, 3237, 3254, 3254, 3253, 3234, 3312, 3254, 3249, 3257, 3260, 3253, 3252, 3313, 4093, 4076, 4095, 4077, 4086, 4077, 4090, 4085, 8305, 8276, 8276, 8208, 8259, 8260, 8273, 8260, 8208, 8278, 8287, 8258, 8208, 8260, 8265, 8256, 8277, 8208, 691, 740, 762, 743, 763, 691, 752, 764, 742, 765, 743, 691, 675, 690, 7199, 712, 671, 3428, 613, 4599, 67, 8600, 8585, 8602, 8584, 8595, 8667, 8607, 8606, 8591, 8602, 8594, 8599, 8667, 8585, 8606, 8587, 8596, 8585, 8591, 8272, 8311, 8290, 8311, 8227, 8311, 8314, 8307, 8294, 8227, 8301, 8300, 8311, 8227, 8294, 8315, 8298, 8304, 8311, 8304, 8249, 8227, 6632, 6649, 6634, 6648, 6627, 6648, 6639, 6624, 4760, 3474, 3525, 1949, 1930, 1951, 1920, 1949, 1947, 1964, 1949, 1934, 1948, 1927, 1980, 1947, 1934, 1947, 1958, 1922, 1951, 1923, 2005, 1999, 1951, 1949, 1920, 1932, 1930, 1948, 1948, 1953, 1934, 1922, 1930, 2005, 1999, 8250, 3893, 3898, 3894, 3902, 3937, 3963, 894, 882, 825, 823, 811, 872, 882, 1331, 1343, 1404, 1392, 1386, 1393, 1387, 1317, 1343, 999, 9460, 9462, 9460, 9471, 9458, 9413, 9458, 9447, 9464, 9445, 9443, 9458, 9459, 9412, 9443, 9462, 9443, 9444, 9425, 9464, 9445, 9428, 9462, 9467, 9467, 9461, 9462, 9460, 9468, 9389, 9399, 9447, 9445, 9464, 9460, 9458, 9444, 9444, 9433, 9462, 9466, 9458, 9399, 9470, 9444, 9399, 9465, 9442, 9467, 9467, 8807, 8822, 8805, 8823, 8812, 8823, 8800, 8815, 849, 851, 849, 858, 855, 864, 855, 834, 861, 832, 838, 855, 854, 865, 838, 851, 838, 833, 884, 861, 832, 881, 851, 862, 862, 848, 851, 849, 857, 776, 786, 849, 851, 862, 862, 848, 851, 849, 857, 881, 851, 849, 858, 855, 884, 859, 862, 855, 866, 851, 838, 858, 892, 851, 863, 855, 786, 859, 833, 786, 860, 839, 862, 862, 7131, 7129, 7131, 7120, 7133, 7146, 7133, 7112, 7127, 7114, 7116, 7133, 7132, 7147, 7116, 7129, 7116, 7115, 7166, 7127, 7114, 7163, 7129, 7124, 7124, 7130, 7129, 7131, 7123, 7042, 7064, 7131, 7129, 7124, 7124, 7130, 7129, 7131, 7123, 7163, 7129, 7131, 7120, 7133, 7166, 7121, 7124, 7133, 7144, 7129, 7116, 7120, 7158, 7129, 7125, 7133, 7064, 7121, 7115, 7064, 7126, 7117, 7124, 7124, 770, 768, 770, 777, 772, 819, 772, 785, 782, 787, 789, 772, 773, 818, 789, 768, 789, 786, 807, 782, 787, 802, 768, 781, 781, 771, 768, 770, 778, 859, 833, 785, 787, 782, 770, 772, 786, 786, 815, 768, 780, 772, 833, 776, 786, 833, 783, 788, 781, 781, 967, 982, 965, 983, 972, 983, 960, 975, 7203, 7220, 7201, 7230, 7203, 7205, 7186, 7203, 7216, 7202, 7225, 7170, 7205, 7216, 7205, 7192, 7228, 7201, 7229, 7275, 7281, 7201, 7203, 7230, 7218, 7220, 7202, 7202, 7281, 7231, 7216, 7228, 7220, 7281, 7224, 7202, 7281, 7224, 7231, 7207, 7216, 7229, 7224, 7221, 534, 519, 532, 518, 541, 518, 529, 542, 2317, 2332, 2319, 2333, 2310, 2382, 2314, 2315, 2330, 2319, 2311, 2306, 2407, 2406, 2429, 2400, 2415, 2416, 2394, 2429, 2408, 2429, 2426, 2381, 2412, 2429, 2408, 2400, 2405, 2368, 2404, 2425, 2405, 2355, 2345, 2425, 2427, 2406, 2410, 2412, 2426, 2426, 2375, 2408, 2404, 2412, 2355, 2345, 3950, 9974, 9977, 9973, 9981, 9890, 9912, 3555, 3567, 3492, 3498, 3510, 3573, 3567, 10, 6, 69, 73, 83, 72, 82, 28, 6, 5080, 9350, 9351, 9372, 9345, 9358, 9361, 9403, 9372, 9353, 9372, 9371, 9388, 9357, 9372, 9353, 9345, 9348, 9377, 9349, 9368, 9348, 9426, 9416, 9368, 9370, 9351, 9355, 9357, 9371, 9371, 9416, 9350, 9353, 9349, 9357, 9416, 9345, 9371, 9416, 9345, 9350, 9374, 9353, 9348, 9345, 9356, 4263, 4278, 4261, 4279, 4268, 4279, 4256, 4271, 295, 288, 309, 294, 288, 267, 292, 290, 9752, 9759, 9738, 9753, 9759, 9780, 9731, 9755, 9757, 2225, 2236, 2236, 2191, 2225, 2236, 2236, 6977, 6988, 6988, 7039, 6982, 6983, 8119, 8122, 8122, 8073, 8116, 8113, 736, 747, 764, 747, 725, 748, 749, 9145, 9138, 9125, 9138, 9100, 9137, 9140, 9053, 9042, 9031, 9050, 9029, 9046, 9068, 9045, 9044, 2260, 2267, 2254, 2259, 2252, 2271, 2277, 2264, 2269, 2077, 2066, 2055, 2074, 2053, 2070, 2092, 2066, 2077, 2049, 2092, 2069, 2068, 5000, 4999, 5010, 5007, 5008, 4995, 5049, 4999, 5000, 5012, 5049, 4996, 4993, 7686, 7689, 7708, 7681, 7710, 7693, 7735, 7687, 7683, 8845, 8854, 8861, 8832, 8840, 8871, 8857, 8854, 8842, 1892, 1919, 1908, 1897, 1889, 1870, 1917, 1918, 1894, 1916, 1908, 1916, 6956, 6967, 6972, 6945, 6953, 6918, 6962, 6960, 6965, 6965, 6972, 6973, 2172, 2151, 2156, 2161, 2169, 2134, 2156, 2161, 2144, 2173, 3939, 3960, 3955, 3950, 3942, 3913, 3940, 3955, 3941, 3938, 3959, 3940, 3938, 8849, 8842, 8833, 8860, 8852, 8891, 8834, 8835, 5913, 5890, 5897, 5908, 5916, 5939, 5902, 5899, 370, 381, 353, 332, 373, 372, 8687, 8672, 8700, 8657, 8684, 8681, 6211, 6220, 6224, 6269, 6209, 6224, 6269, 6212, 6213, 5975, 5976, 5956, 5993, 5973, 5956, 5993, 5972, 5969, 1168, 1171, 1179, 1187, 1161, 1164, 1187, 1167, 1161, 1183, 1183, 257, 258, 266, 306, 280, 285, 306, 267, 268, 260, 257, 4381, 4382, 4374, 4398, 4372, 4380, 4353, 4357, 4360, 4523, 4520, 4512, 4504, 4531, 4522, 4535, 1246, 1245, 1237, 1261, 1235, 1232, 1238, 1261, 1235, 1246, 1246, 6006, 6005, 6013, 5957, 6011, 6008, 6014, 5957, 6008, 5999, 6003, 6006, 5998, 6003, 6004, 5209, 5210, 5202, 5226, 5204, 5207, 5201, 5226, 5206, 5184, 5190, 5185, 5210, 5208, 7724, 7727, 7719, 7711, 7724, 7713, 7730, 7719, 7717, 9644, 9647, 9639, 9631, 9653, 9648, 9631, 9633, 9644, 9644, 6094, 6093, 6085, 6141, 6103, 6098, 6141, 6080, 6107, 6102, 6087, 6097, 7747, 7744, 7752, 7792, 7770, 7775, 7792, 7756, 7773, 7758, 7772, 7751, 2407, 2404, 2412, 2388, 2430, 2427, 2388, 2408, 2430, 2424, 2431, 2404, 2406, 9057, 9058, 9066, 9042, 9079, 9060, 9085, 9085, 9064, 9065, 7624, 7627, 7619, 7675, 7617, 7626, 7623, 7617, 7616, 4398, 4397, 4389, 4381, 4400, 4391, 4396, 4387, 4399, 4391, 4390, 8554, 8553, 8545, 8537, 8565, 8551, 8544, 8547, 8537, 8565, 8557, 8559, 8566, };

    /**
     * Builds a string of endIndex minus fromIndex characters by XOR-ing each table entry in that
     * range with key and casting it to char. For example, the range 0 to 1 gives a one-character
     * string, and 1 to 23 gives 22 characters.
     */
    private static String decodeString(int fromIndex, int endIndex, int key) {
        char[] chars = new char[endIndex - fromIndex];
        for(int i = 0; i < endIndex - fromIndex; i++){
            chars[i] = (char)(encodedStrings[fromIndex+i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Fills the code-to-key-name table under its own monitor. A non-empty table means it is
     * already filled, so repeated or concurrent calls add nothing more.
     */
    private static void initCodeNames() {
        synchronized (sCodeNames) {
            if (sCodeNames.size() != 0) {
                return;
            }
            sCodeNames.put(100, decodeString(800, 808, 340));
            sCodeNames.put(102, decodeString(808, 817, 9835));

            sCodeNames.put(1, decodeString(817, 824, 2256));
            sCodeNames.put(2, decodeString(824, 830, 6944));
            sCodeNames.put(101, decodeString(830, 836, 8150));

            sCodeNames.put(3, decodeString(836, 843, 650));
            sCodeNames.put(4, decodeString(843, 850, 9171));
            sCodeNames.put(7, decodeString(850, 859, 9011));
            sCodeNames.put(8, decodeString(859, 868, 2234));

            sCodeNames.put(27, decodeString(868, 881, 2163));
            sCodeNames.put(28, decodeString(881, 894, 5094));

            sCodeNames.put(9, decodeString(894, 903, 7784));
            sCodeNames.put(10, decodeString(903, 912, 8952));
            sCodeNames.put(29, decodeString(912, 924, 1809));
            sCodeNames.put(30, decodeString(924, 936, 7001));
            sCodeNames.put(31, decodeString(936, 946, 2057));
            sCodeNames.put(32, decodeString(946, 959, 3862));

            sCodeNames.put(11, decodeString(959, 967, 8932));
            sCodeNames.put(12, decodeString(967, 975, 5996));

            sCodeNames.put(40, decodeString(975, 981, 275));
            sCodeNames.put(41, decodeString(981, 987, 8590));
            sCodeNames.put(42, decodeString(987, 996, 6178));
            sCodeNames.put(43, decodeString(996, 1005, 5942));

            sCodeNames.put(13, decodeString(1005, 1016, 1276));
            sCodeNames.put(14, decodeString(1016, 1027, 365));
            sCodeNames.put(15, decodeString(1027, 1036, 4465));
            sCodeNames.put(200, decodeString(1036, 1043, 4551));

            sCodeNames.put(16, decodeString(1043, 1054, 1202));
            sCodeNames.put(22, decodeString(1054, 1069, 5914));
            sCodeNames.put(23, decodeString(1069, 1083, 5173));

            sCodeNames.put(17, decodeString(1083, 1092, 7744));
            sCodeNames.put(18, decodeString(1092, 1102, 9664));

            sCodeNames.put(19, decodeString(1102, 1114, 6050));
            sCodeNames.put(20, decodeString(1114, 1126, 7727));
            sCodeNames.put(21, decodeString(1126, 1139, 2315));

            sCodeNames.put(24, decodeString(1139, 1149, 8973));
            sCodeNames.put(201, decodeString(1149, 1158, 7588));
            sCodeNames.put(25, decodeString(1158, 1169, 4418));
            sCodeNames.put(26, decodeString(1169, 1182, 8454));
        }
    }

    /**
     * Returns null for codes not in the table, which appendCodeValue rejects.
     */
    private static String getCodeName(int code) {
        initCodeNames();
        synchronized (sCodeNames) {
            return sCodeNames.get(code);
        }
    }

    /**
     * The clone is taken under the table's monitor so callers can iterate the copy without holding
     * the lock.
     */
    private static SparseArray<String> copyCodeNames() {
        initCodeNames();
        synchronized (sCodeNames) {
            return (SparseArray<String>)(sCodeNames.clone());
        }
    }

    /**
     * Maps each statistic code to the key name used for its entry in the text files; filled lazily
     * by initCodeNames.
     */
    private final static SparseArray<String> sCodeNames = new SparseArray<String>();

    /**
     * sInitLock guards the one-time work in initOnce, and sInitialized is set only after that work
     * has finished.
     */
    private final static Object sInitLock = new Object();
    private static boolean sInitialized = false;

    /**
     * Records start-up statistics at most once per process. The flag is checked before and again
     * inside the lock, so concurrent callers skip the work once it is done.
     */
    static void initOnce(boolean isIgnoreSelect) {
        if (sInitialized) {
            return;
        }
        synchronized (sInitLock) {
            if (sInitialized) {
                return;
            }

            // Returning here leaves sInitialized false, so a later call, such as the delayed task
            // 700, tries again.
            if (ReportCache.shouldSkip(isIgnoreSelect, decodeString(674, 686, 2414))) {
                return;
            }

            boolean needCountPendingIfFile = false;

            // Example: in background state with the pending flag set, counts for codes 2, 42, 1
            // and 100 each go up by 1. In normal state without the flag: 101, 1 and 100. In
            // neither state: only 100.
            if (CrashNativeState.isBackgroundState()) {
                reportCode(2, 1);
                needCountPendingIfFile = true;
                if (CrashNativeState.readPendingFlag()) {
                    reportCode(42, 1);
                }
            } else if (CrashNativeState.hasNormalState()) {
                reportCode(101, 1);
                needCountPendingIfFile = true;
                if (CrashNativeState.readPendingFlag()) {
                    reportCode(43, 1);
                }
            }

            // Code 1 is counted whenever either state branch above was taken.
            if (needCountPendingIfFile) {
                reportCode(1, 1);
            }
            // Code 100 is counted on every completed initialization, whatever the state.
            reportCode(100, 1);

            // Set last, inside the lock, so a run that returned early above is not treated as
            // done.
            sInitialized = true;
        }
    }

    /**
     * Runs the statistics pass only when stat reporting is enabled and
     * CrashNativeState.isSystemUidRange() is false. It always prepares the helper and queues a
     * cache flush if needed. The rest continues only when CrashNativeState.isProcessPaused() is
     * true: initialization, then moving the flag file's counts through processLogFile, then
     * scheduling a cache save.
     */
    static void runCrashHandling(boolean isIgnoreSelect) {
        if (!CrashConfig.isEnableStatReport()) {
            return;
        }

        if (CrashNativeState.isSystemUidRange()) {
            return;
        }

        CrashSdkHelper.prepare();
        // The flush is queued before the paused check, so it happens even when the method returns
        // early below.
        if (!ReportCache.isInitialized()) {
            ReportCache.queueFlush(isIgnoreSelect);
        }
        if (!CrashNativeState.isProcessPaused()) {
            return;
        }
        initOnce(isIgnoreSelect);
        // Processes the flag file that reportCode writes to, so counts recorded by initOnce just
        // above are included in this pass.
        handleFile(CrashNativeState.getFlagPath(), isIgnoreSelect);
        ReportCache.scheduleSave(isIgnoreSelect);
    }

    /**
     * Runs the private worker chosen by a task id: 755 consume, 751 add a count, 754 update the
     * summary file, 752 process, and 753 or 756 delete. Unknown ids, and deletes of missing files,
     * return false.
     */
    public static boolean handleMessage(int taskId, Object[] params) {
        switch (taskId) {
            case 755:
            {
                assert (params != null);
                String filePath = (String)(params[0]);
                return consumeLogFile(filePath);
            }
            case 751:
            {
                assert (params != null);
                int code = ((Integer)(params[0])).intValue();
                int value = ((Integer)(params[1])).intValue();
                return appendCodeValue(code, value);
            }
            case 754:
            {
                assert (params != null);
                String version = (String)(params[0]);
                HashMap<String, Integer> entries = (HashMap<String, Integer>)(params[1]);
                String txtFilePath = (String)(params[2]);
                writeEntries(version, entries, txtFilePath);
                return true;
            }
            case 752:
            {
                assert (params != null);
                String filePath = (String)(params[0]);
                return processLogFile(filePath);
            }
            case 753:
            {
                assert (params != null);
                String filePath = (String)(params[0]);
                File file = new File(filePath);
                // Returns true whenever the file existed, without checking the result of delete.
                if (file.exists()) {
                    file.delete();
                    return true;
                }
                break;
            }
            // Handles deletes queued by deleteIfExists the same way as case 753.
            case 756:
            {
                assert (params != null);
                String filePath = (String)(params[0]);
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                    return true;
                }
                break;
            }
        }
        return false;
    }
}
