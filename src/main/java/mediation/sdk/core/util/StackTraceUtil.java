package mediation.sdk.core.util;

import com.bytedance.msdk.base.TTBaseAd;

/**
 * Call stacks for the show, click and reward reports.
 */
public class StackTraceUtil {

    /**
     * A stack is collected for an ad only when the config turned the stack check on.
     */
    public static boolean shouldCollectStack(TTBaseAd ad) {
        return ad != null && StackTraceFilter.isStackCheckPassed();
    }

    public static String collectStack(StackTraceElement[] stackTrace) {
        return JsonUtils.stackTraceToJson(stackTrace);
    }

    /**
     * One frame a line.
     */
    public static String toStackString(StackTraceElement[] stackTrace) {
        StringBuilder builder = new StringBuilder();
        if (stackTrace != null) {
            for (StackTraceElement element : stackTrace) {
                builder.append(element).append('\n');
            }
        }
        return builder.toString();
    }
}
