/*
 * Turns throwables and thread dumps into text or JSON. getStackTraceString prints a throwable
 * normally, unless its cause chain holds a StackOverflowError. In that case printCauseChain and
 * printNestedCause write a capped trace for each level, trim frames shared with the enclosing
 * level, and guard against cycles with an identity set. getAllThreadsJson snapshots each live
 * thread's stack, filtering names through NameRegistry and an optional skip name. Labels,
 * separators and JSON keys come from decode.
 */
package app.runtime.internal.base.util;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取堆栈信息
 */
public final class StackTraces {
    @NonNull
    public static String getStackTraceString(@NonNull Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        try {
            // Only overflow chains take the capped path; other throwables use the standard
            // printStackTrace output, and any exception while printing gives "".
            if (isStackOverflow(e)) {
                printCauseChain(e, pw);
            } else {
                e.printStackTrace(pw);
            }
            return sw.toString();
        } catch (Exception ex) {
            return "";
        } finally {
            pw.close();
        }

    }
    @Nullable
    public static JSONObject getAllThreadsJson(String skipThreadName) {
        JSONObject js;
        try {
            Map<Thread, StackTraceElement[]> allThreads = Thread.getAllStackTraces();
            js = new JSONObject();
            if (allThreads == null) {
                return null;
            }
            // This count is the size of the whole snapshot, including threads later skipped or
            // dropped, so it can exceed the length of the array stored below.
            js.put(decode(10, 26, 8586), allThreads.size());
            JSONArray threadArray = new JSONArray();
            for (Map.Entry<Thread, StackTraceElement[]> entry : allThreads.entrySet()) {
                JSONObject threadJson = new JSONObject();
                final Thread key = entry.getKey();
                String threadName = key.getName();
                if (isIgnoredThread(threadName)) {
                    continue;
                }
                if (skipThreadName != null) {
                    final String skip = skipThreadName;
                    // Matching is by equality, prefix or suffix, so an empty skipThreadName
                    // matches every name and skips each thread that reaches this check.
                    if (skip.equals(threadName) || threadName.startsWith(skip) || threadName.endsWith(skip)) {
                        continue;
                    }
                }
                threadJson.put(decode(26, 37, 7238), key.getName() + decode(37, 38, 9681) + key.getId() + decode(38, 39, 9843));
                StackTraceElement[] stackTraceElements = entry.getValue();
                // A null stack array leaves hasStack true, so that thread is kept with no stack
                // entry; an empty array yields an empty JSON array, and the thread is dropped.
                boolean hasStack = true;
                if (stackTraceElements != null) {
                    JSONArray stackJs = new JSONArray();
                    for(StackTraceElement st : stackTraceElements) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(st.getClassName()).append(decode(39, 40, 3140)).append(st.getMethodName()).append(decode(40, 41, 1281)).append(st.getLineNumber()).append(decode(41, 42, 2069));
                        stackJs.put(builder.toString());
                    }
                    threadJson.put(decode(42, 54, 1705), stackJs);
                    hasStack = stackJs.length() > 0;
                }
                if (hasStack) {
                    threadArray.put(threadJson);
                }
            }
            js.put(decode(54, 67, 4668), threadArray);
            return js;
        } catch (Throwable e) {
            return null;
        }

    }
    private static boolean isIgnoredThread(String threadName) {
        Set<String> filterSet = NameRegistry.getBlockedNames();
        // A thread is ignored when its name is in the blocked set or starts with any entry in it;
        // an empty name matches only an exact empty entry.
        if (filterSet.contains(threadName)) {
            return true;
        } else {
            Iterator<String> iterator = filterSet.iterator();

            String filter;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                filter = iterator.next();
            } while(TextUtils.isEmpty(threadName) || !threadName.startsWith(filter));

            return true;
        }
    }
    public static boolean isOutOfMemory(Throwable t) {
        if (t == null) {
            return false;
        } else {
            int depth = 0;

            try {
                // Walks getCause links and tests at most 22 throwables (depths 0 through 21), so a
                // cyclic cause chain cannot loop forever.
                while(t != null) {
                    if (t instanceof OutOfMemoryError) {
                        return true;
                    }

                    if (depth > 20) {
                        return false;
                    }

                    ++depth;
                    t = t.getCause();
                }
            } catch (Throwable ignored) {
            }

            return false;
        }
    }
    private static void printCauseChain(Throwable t, PrintWriter writer) {
        if (t == null) {
            return;
        }
        if (writer == null) {
            return;
        }
        StackPrinter stackPrinter = new StackPrinter(writer);
        // Identity rather than equals is used, so throwables that merely compare equal are still
        // printed, while one met again through a cycle gets only a reference line.
        Set<Throwable> visitedExceptions = Collections.newSetFromMap(new IdentityHashMap<Throwable, Boolean>());
        visitedExceptions.add(t);
        // Holds the writer's monitor for the whole trace, so the lines form one block relative to
        // other code that synchronizes on the same writer.
        synchronized (stackPrinter.getWriter()) {
            stackPrinter.println(t);
            StackTraceElement[] trace = t.getStackTrace();
            int stackLen = 0;
            for (StackTraceElement traceElement : trace) {
                //仅采集256行
                if (stackLen > 256) {
                    // The cap is tested before each frame is printed, so 257 frames are written
                    // first; e.g. 300 frames print 257 lines, then one line carrying 43.
                    stackPrinter.println(decode(143, 153, 9530) + (trace.length - stackLen) + decode(153, 159, 1720));
                    break;
                }
                stackPrinter.println(decode(159, 163, 7968) + traceElement);
                stackLen++;
            }
            //java 7异常关联
            if (Build.VERSION.SDK_INT >= 19) {
                // Suppressed exceptions are read only on API 19 and later, where getSuppressed
                // exists; each is printed with its own caption and a one-char prefix.
                for (Throwable se : t.getSuppressed()) {
                    printNestedCause(se, stackPrinter, trace, decode(163, 175, 2046), decode(175, 176, 4304), visitedExceptions);
                }
            }
            Throwable cause = t.getCause();
            if (cause != null) {
                printNestedCause(cause, stackPrinter, trace, decode(176, 187, 2790), "", visitedExceptions);
            }
        }
    }
    private static void printNestedCause(Throwable t, StackPrinter writer, StackTraceElement[] parentTrace, String caption, String prefix, Set<Throwable> visited) {
        if (visited.contains(t)) {
            writer.println(decode(67, 88, 2902) + t + decode(88, 89, 1146));
            return;
        }
        visited.add(t);
        StackTraceElement[] trace = t.getStackTrace();
        // Only the first 256 frames of this throwable and of its parent are compared, walking
        // backwards from the ends of both windows while frames stay equal.
        int maxDepth = Math.min(trace.length, 256);
        // 计算与父级相同的栈帧
        int parentLimit = Math.min(parentTrace.length, 256);
        int parentIdx = maxDepth - 1;
        int parentMax = parentLimit - 1;
        for (; parentIdx >= 0 && parentMax >= 0; parentIdx--, parentMax--) {
            if(!trace[parentIdx].equals(parentTrace[parentMax])) {
                break;
            }
        }
        // Worked case: with 10 frames here, 8 in the parent and the last 6 equal, the loop stops
        // with parentIdx 3, so frames 0 to 3 are printed and overlap is 6.
        int overlap = maxDepth - 1 - parentIdx;
        //该错误级别信息
        writer.println(prefix + caption + t);
        //该错误级别栈信息
        for (int i = 0; i <= parentIdx; i++) {
            writer.println(prefix + decode(89, 93, 8625) + trace[i]);
        }
        //超出256行的栈帧数量
        if (maxDepth < trace.length) {
            // Written only when this throwable has more than 256 frames; it reports how many
            // frames were neither compared nor printed.
            writer.println(decode(93, 103, 7978) + (trace.length - maxDepth) + decode(103, 109, 6717));
        }
        //与上级重叠信息
        if (overlap != 0) {
            writer.println(prefix + decode(109, 114, 9935) + overlap + decode(114, 119, 1166));
        }

        //java 7异常关联
        if (Build.VERSION.SDK_INT >= 19) {
            for (Throwable se : t.getSuppressed()) {
                // Suppressed exceptions extend the prefix by one more char, so each nested level
                // is indented further, while causes keep the current prefix.
                printNestedCause(se, writer, trace, decode(120, 132, 9206), prefix + decode(119, 120, 3283), visited);
            }
        }
        Throwable nestedCause = t.getCause();
        if (nestedCause != null) {
            printNestedCause(nestedCause, writer, trace, decode(132, 143, 6669), prefix, visited);
        }
    }
    private static class StackPrinter {
        private final PrintWriter writer;
        /**
         * Wraps the PrintWriter; getWriter returns the same object that printCauseChain locks on.
         */
        void println(Object object) {
            writer.println(object);
        }
        StackPrinter(PrintWriter writer) {
            this.writer = writer;
        }
        Object getWriter() {
            return writer;
        }
    }
    public static StringBuilder appendElement(StackTraceElement element, StringBuilder builder) {
        String className = element.getClassName();
        // Appends a prefix, then class, method, file name and line number joined by fixed
        // separators, and returns the same builder so calls can chain.
        builder.append(decode(0, 5, 1028)).append(className).append(decode(5, 6, 5661))
                .append(element.getMethodName()).append(decode(6, 7, 6833)).append(element.getFileName())
                .append(decode(7, 8, 9561)).append(element.getLineNumber()).append(decode(8, 10, 7901));
        return builder;

    }
    public static String stackTraceToString(StackTraceElement[] elements) {
        StringBuilder stringBuilder = new StringBuilder();
        // Elements are appended in array order, with nothing between them beyond what
        // appendElement writes; an empty array gives "".
        for (StackTraceElement element : elements) {
            appendElement(element, stringBuilder);
        }

        return stringBuilder.toString();
    }
    private static boolean isStackOverflow(Throwable t){
        // Uses the same bounded walk as isOutOfMemory: up to 22 throwables in the cause chain are
        // tested before it gives up.
        int seenCauseCount = 0;
        Throwable currentCause = t;
        while (currentCause != null) {
            if (currentCause instanceof StackOverflowError) {
                return true;
            }
            if (seenCauseCount > 20) {
                return false;
            }
            currentCause = currentCause.getCause();
            seenCauseCount++;
        }
        return false;
    }
    private static short[] encodedStrings = {1060, 1060, 1125, 1136, 1060, 5683, 6809, 9571, 7924, 7895, 8702, 8674, 8696, 8687, 8683, 8686, 8661, 8683, 8678, 8678, 8661, 8681, 8677, 8703, 8676, 8702, 7218, 7214, 7220, 7203, 7207, 7202, 7193, 7208, 7207, 7211, 7203, 9721, 9818, 3178, 1321, 2108, 1757, 1729, 1755, 1740, 1736, 1741, 1782, 1754, 1757, 1736, 1738, 1730, 4680, 4692, 4686, 4697, 4701, 4696, 4707, 4687, 4680, 4701, 4703, 4695, 4687, 2911, 2829, 2837, 2847, 2820, 2837, 2819, 2842, 2839, 2820, 2934, 2820, 2835, 2832, 2835, 2820, 2835, 2840, 2837, 2835, 2924, 1063, 8632, 8656, 8645, 8593, 7971, 7940, 7940, 7940, 7946, 8025, 8001, 8003, 8026, 7946, 6685, 6737, 6740, 6739, 6744, 6734, 9926, 9953, 9953, 9953, 9967, 1198, 1251, 1249, 1276, 1259, 3290, 9125, 9091, 9094, 9094, 9092, 9107, 9093, 9093, 9107, 9106, 9164, 9174, 6734, 6764, 6776, 6782, 6760, 6761, 6701, 6767, 6772, 6711, 6701, 9523, 9492, 9492, 9492, 9498, 9545, 9553, 9555, 9546, 9498, 1688, 1748, 1745, 1750, 1757, 1739, 7977, 8001, 8020, 7936, 1965, 1931, 1934, 1934, 1932, 1947, 1933, 1933, 1947, 1946, 1988, 2014, 4313, 2725, 2695, 2707, 2709, 2691, 2690, 2758, 2692, 2719, 2780, 2758};
    /**
     * Each output char is encodedStrings[start + i] XOR key, so the result always has end - start
     * chars.
     */
    private static String decode(int start, int end, int key) {
        char[] out = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            out[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(out);
    }

}
