/*
 * Serializes an object graph to text by recursing through serializeValue. Null and boxed
 * primitives become fixed or toString text, and strings are escaped and quoted. Lists and arrays
 * are written as delimited sequences, while maps and other objects are written as name/value
 * pairs, with objects read from their declared fields by reflection. objectRecorder holds the
 * objects on the current recursion path, keyed by identity hash, so a value that refers back to an
 * ancestor yields a fixed placeholder. A non-empty key wraps the result in one more pair, and
 * camelCase rewrites names through toCamelCase.
 */
package com.sigmob.sdk.common.serialize;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.sigmob.logger.SigmobLog;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ObjectSerializer {
    /**
     * Character table read by $ for delimiters, fixed values, the name prefix, the log message and
     * the regex.
     */
    private static short[] $ = new short[]{7302, 7409, 7301, 7342, 7408, 7372, 7383, 7374, 7374, 1934, 2388, 8258, 8281, 8256,
            8256, 8330, 5495, 7406, 7410, 7411, 7401, 7358, 3876, 136, 5816, 5793, 5821, 5820, 5874, 5793, 5815, 5792,
            5819, 5811, 5822, 5822, 5819, 5800, 5815, 5874, 5815, 5792, 5792, 5821, 5792, 5747, 4083, 2734, 1719, 2937,
            853, 6981, 7085, 4940, 7150};
    /**
     * Pattern built from $ for toCamelCase; the first group of each match is upper-cased.
     */
    private static Pattern underscorePater = Pattern.compile($(0, 5, 7385));

    private static String serializeValue(Object object, HashMap<Integer, Object> objectRecorder, String key, boolean camelCase) {
        Object obj = object;
        String str = key;
        // A null value returns a fixed string from $ and is never recorded.
        if (obj == null) {
            return $(5, 9, 7330);
        }
        String nativeValue = null;
        Class<?> clazz = object.getClass();
        if (obj instanceof String) {
            // One character from $ is replaced by another from $, then the result is escaped and
            // quoted.
            nativeValue = quote(((String) obj).replace($(9, 10, 1964), $(10, 11, 2419)));
        } else {
            boolean isPrimaryType;
            // Boxed Boolean, Short, Integer, Long, Float, Double and Byte, plus Character in the
            // else branch, are written with toString; for example, Integer 42 becomes 42.
            if (clazz.isPrimitive() || obj.getClass() == Boolean.class || obj.getClass() == Short.class || obj.getClass() == Integer.class || obj.getClass() == Long.class || obj.getClass() == Float.class || obj.getClass() == Double.class || obj.getClass() == Byte.class) {
                isPrimaryType = true;
            } else {
                isPrimaryType = obj.getClass() == Character.class;
            }
            if (isPrimaryType) {
                nativeValue = stringOf(object);
            } else if (objectRecorder.get(Integer.valueOf(System.identityHashCode(object))) == object) {
                // Already on the current path: stop here to avoid endless recursion.
                return $(11, 15, 8236);
            }
        }
        // Records the object while its children are written, keeping any entry already stored
        // under the same identity hash so it can be put back afterwards.
        Integer recordKey = Integer.valueOf(System.identityHashCode(object));
        Object previous = objectRecorder.put(recordKey, object);
        // Lists are copied to an array and take the array path; maps, arrays and other objects
        // each have their own writer.
        if (TextUtils.isEmpty(nativeValue)) {
            if (obj instanceof List) {
                obj = ((List) obj).toArray(new Object[((List) obj).size()]);
                nativeValue = serializeArray(obj, objectRecorder, camelCase);
            } else if (obj instanceof Map) {
                nativeValue = serializeMap((Map) obj, objectRecorder, camelCase);
            } else if (clazz.isArray()) {
                nativeValue = serializeArray(obj, objectRecorder, camelCase);
            } else {
                nativeValue = serializeObject(object, objectRecorder, camelCase);
            }
        }
        // Restores the recorder to its state before this call, so an object shared by siblings is
        // written in full each time and only a true cycle gets the placeholder.
        if (previous == null) {
            objectRecorder.remove(recordKey);
        } else {
            objectRecorder.put(recordKey, previous);
        }
        // Without a key the bare value is returned; with one, a marker from $, the quoted key, ':'
        // and the value are written, followed by '}'.
        if (TextUtils.isEmpty(key)) {
            return nativeValue;
        }
        StringBuilder stringBuilder = new StringBuilder($(15, 16, 8433));
        stringBuilder.append(quote(camelCase ? toCamelCase(str) : str));
        stringBuilder.append(':');
        stringBuilder.append(nativeValue);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    /**
     * Writes each element through serializeValue with no key and puts a separator from $ only
     * between elements; an empty array gives just the two end markers.
     */
    private static String serializeArray(Object array, HashMap<Integer, Object> objectRecorder, boolean camelCase) {
        StringBuilder sb = new StringBuilder();
        sb.append($(50, 51, 782));
        int length = Array.getLength(array);
        for (int i = 0; i < length; i++) {
            sb.append(serializeValue(Array.get(array, i), objectRecorder, null, camelCase));
            if (i < length - 1) {
                sb.append($(51, 52, 7017));
            }
        }
        sb.append($(52, 53, 7152));
        return sb.toString();
    }

    private static String serializeObject(Object object, HashMap<Integer, Object> objectRecorder, boolean camelCase) {
        StringBuilder sb = new StringBuilder();
        sb.append($(16, 17, 5388));
        boolean first = false;
        // Only fields declared on the runtime class itself are read, not inherited ones.
        for (Field field : object.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            try {
                Object value = field.get(object);
                String name = field.getName();
                boolean isStatic = Modifier.isStatic(field.getModifiers());
                boolean ignore = field.isAnnotationPresent(SerializeIgnore.class);
                // Skips fields whose name starts with a prefix from $, static fields, and
                // SerializeIgnore fields with a non-null value; an ignored field that is null is
                // still written.
                if (!(name.startsWith($(17, 22, 7322)) || isStatic || (value != null && ignore))) {
                    // first becomes true after the first written field, so separators appear only
                    // between fields that were written.
                    if (first) {
                        sb.append($(22, 23, 3848));
                    }
                    String ret = quote(name);
                    if (camelCase) {
                        ret = toCamelCase(ret);
                    }
                    sb.append(ret);
                    sb.append($(23, 24, 178));
                    sb.append(serializeValue(value, objectRecorder, null, camelCase));
                    first = true;
                }
            } catch (Throwable e) {
                // A field that cannot be read is logged and skipped, and the loop goes on to the
                // next field.
                SigmobLog.e($(24, 45, 5842), e);
            }
        }
        sb.append($(45, 46, 5646));
        return sb.toString();
    }

    @SuppressLint({"UseSparseArrays"})
    public static String serialize(Object object) {
        return serializeValue(object, new HashMap<Integer, Object>(), null, false);
    }

    private static String serializeMap(Map map, HashMap<Integer, Object> objectRecorder, boolean camelCase) {
        StringBuilder sb = new StringBuilder();
        sb.append($(46, 47, 3976));
        boolean first = false;
        // Each key is turned into text with toString before it is quoted.
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            String object = entry.getKey().toString();
            Object val = entry.getValue();
            if (first) {
                sb.append($(47, 48, 2690));
            }
            String ret = quote(object);
            if (camelCase) {
                ret = toCamelCase(ret);
            }
            sb.append(ret);
            sb.append($(48, 49, 1677));
            sb.append(serializeValue(val, objectRecorder, null, camelCase));
            first = true;
        }
        sb.append($(49, 50, 2820));
        return sb.toString();
    }

    /**
     * Backslash is escaped first so the later escapes are not doubled, then newline, carriage
     * return and tab; the result is wrapped in two chars from $.
     */
    private static String quote(String s) {
        s = s.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
        return $(53, 54, 4974) + s + $(54, 55, 7116);
    }

    /**
     * Returns s unchanged when the pattern never matches; otherwise the whole string is
     * lower-cased and each match is replaced by its first group upper-cased.
     */
    private static String toCamelCase(String s) {
        Matcher matcher = underscorePater.matcher(s);
        if (!matcher.find()) {
            return s;
        }
        StringBuffer sb = new StringBuffer();
        matcher = underscorePater.matcher(s.toLowerCase());
        while (matcher.find()) {
            matcher.appendReplacement(sb, matcher.group(1).toUpperCase());
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    private static String stringOf(Object object) {
        return object.toString();
    }

    /**
     * Same as serialize, but with a wrapping key and optional camel-case names.
     */
    public static String serializeWithKey(Object object, String key, boolean camelCase) {
        return serializeValue(object, new HashMap<Integer, Object>(), key, camelCase);
    }

    /**
     * Builds chars start to end of the table, each XORed with key.
     */
    private static String $(int start, int end, int key) {
        char[] dest = new char[(end - start)];
        for (int i = 0; i < end - start; i++) {
            dest[i] = (char) (key ^ $[start + i]);
        }
        return new String(dest);
    }
}
