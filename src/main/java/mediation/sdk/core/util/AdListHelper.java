package mediation.sdk.core.util;

import java.util.Collection;

/**
 * List checks shared by the loaders and reporters.
 */
public class AdListHelper {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
