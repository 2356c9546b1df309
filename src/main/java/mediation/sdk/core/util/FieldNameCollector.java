package mediation.sdk.core.util;

import android.text.TextUtils;

import com.bytedance.msdk.api.AdSlot;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import ads.sdk.core.settings.model.AdInfo;
import ads.sdk.core.settings.model.BidParams;

public class FieldNameCollector {

    // 获取 AdSlot 类及其父类中所有非 final 字段的名称
    public static List<String> getAdSlotFieldNames() {
        // 用反射获取 AdSlot 的字段
        final Field[] fields = AdSlot.class.getDeclaredFields();
        // 获取 AdSlot 的父类中的字段
        final Field[] superFields = AdSlot.class.getSuperclass().getDeclaredFields();
        // The null result depends only on AdSlot's own fields, so a field-less AdSlot yields null
        // even when its superclass declares fields.
        if (fields == null || fields.length == 0) {
            return null;
        }
        List<String> list = new ArrayList<>();
        // 遍历字段列表，过滤掉空名和 final 字段
        for (Field field : fields) {
            if (fields != null && !TextUtils.isEmpty(field.getName()) && !Modifier.isFinal(field.getModifiers())) {
                // Static fields also pass, because only the final modifier is tested; the order
                // follows getDeclaredFields, which the reflection API does not guarantee.
                list.add(field.getName());
            }
        }

        // 遍历父类字段列表，过滤掉空名和 final 字段
        if (superFields != null) {
            for (Field field : superFields) {
                if (fields != null && !TextUtils.isEmpty(field.getName()) && !Modifier.isFinal(field.getModifiers())) {
                    list.add(field.getName());
                }
            }
        }

        // 移除特定字段名
        list.remove(decodeString(0, 11, 6946));
        // List.remove(Object) drops only the first equal entry, so a name declared in both AdSlot
        // and its superclass stays in the list once; names not in the list are ignored.
        list.remove(decodeString(11, 23, 7405));
        list.remove(decodeString(23, 38, 3324));
        return list;

    }

    /**
     * Indices 0 to 212 are read: 0 to 38 for AdSlot, 38 to 192 for BidParams and 192 to 212 for
     * AdInfo.
     */
    private static short[] obfuscatedTable = {};

    // 辅助方法：字符串解密
    private static String decodeString(int begin, int end, int key) {
        char[] result = new char[end - begin];
        for (int i = 0; i < end - begin; i++) {
            // XORs each table entry in [begin, end) with key; for example, the range 11 to 23
            // gives a 12-char name.
            result[i] = (char) (obfuscatedTable[begin + i] ^ key);
        }
        return new String(result);
    }

    // 空实现
    public static void ignoreFieldName(List<String> list, String fieldName) {

    }

    // 从列表中移除指定字段名
    public static void removeFieldName(List<String> list, String fieldName) {
        if (list == null) {
            return;
        }
        if (TextUtils.isEmpty(fieldName)) {
            return;
        }
        // Removes only the first occurrence, matched with equals.
        list.remove(fieldName);
    }

    // 获取 AdInfo 类中所有非 final 字段的名称
    public static List<String> getConfigFieldNames() {
        // 用反射获取 AdInfo 的字段
        final Field[] fields = AdInfo.class.getDeclaredFields();
        if (fields == null || fields.length == 0) {
            return null;
        }
        List<String> list = new ArrayList<>();
        // 遍历字段列表，过滤掉 final 字段
        for (Field field : fields) {
            if (fields != null && !TextUtils.isEmpty(field.getName()) && !Modifier.isFinal(field.getModifiers())) {
                list.add(field.getName());
            }
        }

        // 移除特定字段名
        list.remove(decodeString(192, 212, 3264));
        // Only one name is removed for AdInfo, against eight for BidParams.
        return list;

    }

    // 获取 BidParams 类中所有非 final 字段的名称，并移除特定字段名
    public static List<String> getSettingsFieldNames() {
        // 用反射获取 BidParams 的字段
        final Field[] fields = BidParams.class.getDeclaredFields();
        if (fields == null || fields.length == 0) {
            return null;
        }
        List<String> list = new ArrayList<>();
        // 遍历字段列表，过滤掉 final 字段
        for (Field field : fields) {
            if (fields != null && !TextUtils.isEmpty(field.getName()) && !Modifier.isFinal(field.getModifiers())) {
                list.add(field.getName());
            }
        }

        // 移除特定字段名
        list.remove(decodeString(38, 58, 9599));
        list.remove(decodeString(58, 78, 5105));
        list.remove(decodeString(78, 95, 6932));
        list.remove(decodeString(95, 115, 7528));
        list.remove(decodeString(115, 137, 5052));
        list.remove(decodeString(137, 155, 8018));
        list.remove(decodeString(155, 171, 824));
        list.remove(decodeString(171, 192, 7810));
        return list;

    }
}
