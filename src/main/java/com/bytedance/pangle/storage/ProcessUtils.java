/*
 * Determines the current process name and derives facts from it. getProcessName caches the first
 * non-empty name and tries three sources in order: the platform API on SDK 28 and later, a
 * reflective static call on a class loaded by name, and finally reading a file whose path is built
 * from the pid. isMainProcess and getProcessSuffix both build on that value.
 */
package com.bytedance.pangle.storage;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.pangle.log.ZeusLogger;
import com.bytedance.pangle.util.MethodUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ProcessUtils {

    private static String processName;
    private static short[] encoded = {};
    private static List<String> cachedList = new CopyOnWriteArrayList();


    public static String getProcessName() {
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        try {
            if (Build.VERSION.SDK_INT >= 28) {
                String curProcess = Application.getProcessName();
                if (!TextUtils.isEmpty(curProcess)) {
                    processName = curProcess;
                }
                // Returns here on SDK 28 and later even when the name is empty, so the later
                // sources run only if this block throws.
                return processName;
            }
        } catch (Throwable th) {
        }
        try {
            Class clazz = Class.forName(decode(0, 26, 8350));
            String name = (String) MethodUtils.invokeStaticMethod(clazz, decode(26, 44, 3927));
            if (!TextUtils.isEmpty(name)) {
                processName = name;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The file is read only when the reflective call throws, not when it returns an empty
            // name.
            processName = readProcessCmdline();
        }
        return processName;
    }

    private static String readProcessCmdline() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(decode(51, 57, 2532) + android.os.Process.myPid() + decode(57, 65, 5784)), decode(65, 75, 9936)));
            StringBuilder cmdline = new StringBuilder();
            while (true) {
                int c = reader.read();
                // Reading stops at the first 0 char or at end of stream (-1), so only the text
                // before the first NUL is kept.
                if (c <= 0) {
                    break;
                }
                cmdline.append((char) c);
            }
            if (ZeusLogger.isDebug()) {
                ZeusLogger.d(decode(75, 82, 3369), decode(82, 100, 4327) + cmdline.toString());
            }
            String result = cmdline.toString();
            try {
                reader.close();
            } catch (Exception e) {
            }
            return result;
        } catch (Throwable th) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e2) {
                }
            }
            // Any failure opening or reading the file gives null. getProcessName stores that null,
            // and the next call tries all sources again.
            return null;
        }
    }

    public static boolean isMainProcess(Context context) {
        String name = getProcessName();
        // A name containing the marker character never counts as the main process. Otherwise, only
        // an exact match with the package name does.
        if (name != null && name.contains(decode(50, 51, 9432))) {
            return false;
        }
        if (name == null || !name.equals(context.getPackageName())) {
            return false;
        }
        return true;
    }


    public static String getProcessSuffix(String name) {
        // Default suffix, used when the name is empty or lacks the separator.
        String suffix = decode(46, 50, 2638);
        if (!TextUtils.isEmpty(name) && name.contains(decode(44, 45, 123))) {
            // split takes a regular expression. Element 1 is the text between the first and second
            // match, so for a name with one separator it is everything after that separator.
            suffix = name.split(decode(45, 46, 1956))[1];
        }
        return suffix;
    }

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }
}
