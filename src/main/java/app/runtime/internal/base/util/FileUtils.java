package app.runtime.internal.base.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import org.json.JSONObject;

import app.deviceinfo.ReportData;

/**
 * File helpers of the monitor: the crash-time log, stored report records and proc files.
 */
public final class FileUtils {

    /**
     * Appends one line to the data file: the report kind, the time and the thread, if any.
     */
    public static void writeTimestampedRecord(Context context, String type, String threadName) {
        FileWriter writer = null;
        try {
            File file = StoragePaths.getDataFile(context);
            writer = new FileWriter(file, true);
            writer.write(type + " " + System.currentTimeMillis() + (threadName == null ? "" : " " + threadName) + "\n");
        } catch (Throwable e) {
            DebugLog.logWarn(e);
        } finally {
            StreamCloser.close(writer);
        }
    }

    /**
     * The whitespace-separated fields of the file's first line. In a proc stat line the fields
     * start after the command name in parentheses, so field 0 is the state. Null when the file
     * can't be read.
     */
    public static String[] readFirstLineFields(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String line = reader.readLine();
            if (line == null) return null;
            int close = line.lastIndexOf(')');
            if (close >= 0) line = line.substring(close + 1);
            return line.trim().split("\\s+");
        } catch (Throwable e) {
            return null;
        } finally {
            StreamCloser.close(reader);
        }
    }

    /**
     * True when the file is gone afterwards.
     */
    public static boolean deleteFile(File file) {
        return file == null || !file.exists() || file.delete();
    }

    /**
     * Writes a report record in the layout readConfig reads; false when it can't be written.
     */
    public static boolean writeConfig(File file, String url, boolean enabled, String body) {
        FileWriter writer = null;
        try {
            writer = new FileWriter(file);
            writer.write(url + "\n" + enabled + "\n" + body);
            return true;
        } catch (Throwable e) {
            DebugLog.logWarn(e);
            return false;
        } finally {
            StreamCloser.close(writer);
        }
    }

    /**
     * A stored report record: the upload url on the first line, the flag on the second, the report
     * JSON after them. Null when the file can't be read or parsed.
     */
    public static ReportData readConfig(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            ReportData data = new ReportData();
            data.setLabel(reader.readLine());
            data.setEnabled(Boolean.parseBoolean(reader.readLine()));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                body.append(line).append('\n');
            }
            data.setExtras(new JSONObject(body.toString()));
            data.setDescription(path);
            return data;
        } catch (Throwable e) {
            DebugLog.logWarn(e);
            return null;
        } finally {
            StreamCloser.close(reader);
        }
    }
}
