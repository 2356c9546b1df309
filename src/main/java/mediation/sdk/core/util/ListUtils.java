/*
 * Sorts lists in place with Collections.sort and leaves null and single-element lists untouched.
 * If the in-place sort throws, both methods sort an array-backed copy and write it back with clear
 * and addAll.
 */
package mediation.sdk.core.util;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ListUtils {

    // 安全排序列表中的可比较元素，前提是元素实现了 Comparable 接口
    public static <T extends Comparable<? super T>> void sort(List<T> list) {
        // 检查列表是否为空或只有一个元素，无需排序
        if (list != null && list.size() > 1) {
            // Throwable is caught, so a comparison failure such as a ClassCastException also
            // reaches the fallback, where the same sort on the copy can throw again and propagate.
            try {
                // 使用 Collections.sort 对列表进行原地排序
                Collections.sort(list);
            } catch (Throwable e) {
                // 原地排序失败时，对副本排序后写回原列表
                final List sortedList = Arrays.asList(list.toArray());
                Collections.sort(sortedList);
                // clear and addAll replace the whole contents, so the list must support both even
                // when it rejected the in-place sort.
                list.clear();
                list.addAll(sortedList);
            }
        }
    }

    // 安全排序列表，原地排序失败时先对副本进行排序，再复制回原列表
    public static <T> void sortWithComparator(List<T> list, @NonNull Comparator<T> comparator) {
        // 检查列表是否为空或只有一个元素，无需排序
        if (list != null && list.size() > 1) {
            try {
                // 尝试直接使用 Collections.sort 对列表进行原地排序
                Collections.sort(list, comparator);
            } catch (Throwable e) {
                // Arrays.asList over toArray gives a fixed-size copy that still allows set, which
                // is all Collections.sort needs.
                final List sortedList = Arrays.asList(list.toArray());
                // 在副本上进行排序
                Collections.sort(sortedList, comparator);
                // 清空原列表
                list.clear();
                // 将排序后的副本内容复制回原列表
                list.addAll(sortedList);
            }
        }
    }

}
