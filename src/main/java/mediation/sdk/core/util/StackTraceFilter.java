/*
 * Keeps stack-trace matching rules loaded from JSON and checks a given stack trace against the
 * rules stored for type 7 or type 8. loadRules fills rulesByType. matchesRuleType7 and
 * matchesRuleType8 look up their type and a fixed key, then use matchesAnyRule, which finds a
 * frame holding a pattern's first entry and uses matchesFrameAt to check the frames after it. The
 * class also holds five flags that each answer true only once, and a plain pass flag that other
 * code sets and reads.
 */
package mediation.sdk.core.util;

import android.text.TextUtils;

import com.bytedance.msdk.adapter.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StackTraceFilter {
    /**
     * Each of these starts true and is cleared by exactly one consume method. The names do not
     * line up: consumeOneShotF clears C, E clears A, D clears B, C clears D, and B clears E.
     */
    private static boolean oneShotA = true;
    private static boolean oneShotB = true;
    private static boolean oneShotC = true;
    private static boolean oneShotD = true;
    private static boolean oneShotE = true;
    private static boolean stackCheckPassed;

    /**
     * Maps a rule type to a map holding one rule key and its patterns, where each pattern is a
     * list of substrings. Each rule that is stored replaces the whole entry for its type, so if
     * two keys both hold type 7 rules, only the one read last is kept.
     */
    private static final Map<Integer, Map<String, List<List<String>>>> rulesByType = new HashMap<>();

    private static short[] encodedChars = {};

    public static void loadRules(JSONObject rulesJson) {
        try {
            if (rulesJson != null) {
                Iterator<String> keys = rulesJson.keys();
                if (keys != null) {
                    while (keys.hasNext()) {
                        String key = keys.next();
                        JSONArray ruleArray = rulesJson.optJSONArray(key);
                        if (ruleArray != null) {
                            for (int i = 0; i < ruleArray.length(); i++) {
                                JSONObject item = ruleArray.getJSONObject(i);
                                // A rule item without this field gets type 0.
                                int type = item.optInt(decodeString(0, 8, 0x31f));
                                JSONArray patternArray = item.optJSONArray(decodeString(8, 20, 0x1e80));
                                if (patternArray != null) {
                                    List<List<String>> patterns = new ArrayList<>();
                                    for (int j = 0; j < patternArray.length(); j++) {
                                        // An element that is not an array throws here. The catch
                                        // below then ends loading, and rules stored before that
                                        // point stay in place.
                                        JSONArray pattern = patternArray.getJSONArray(j);
                                        if (pattern != null) {
                                            List<String> patternList = new ArrayList<>();
                                            for (int k = 0; k < pattern.length(); k++) {
                                                String s = pattern.getString(k);
                                                // Empty strings are left out. A pattern made only of
                                                // empty strings is still added as an empty list,
                                                // which matchesAnyRule skips.
                                                if (!TextUtils.isEmpty(s)) {
                                                    patternList.add(s);
                                                }
                                            }
                                            patterns.add(patternList);
                                        }
                                    }
                                    // Rules that end up with no patterns are not stored, so they
                                    // cannot replace an earlier entry of the same type.
                                    if (patterns.size() > 0) {
                                        Map<String, List<List<String>>> map = new HashMap<>();
                                        map.put(key, patterns);
                                        rulesByType.put(type, map);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            Logger.d(decodeString(20, 23, 0x598), decodeString(23, 43, 0x23aa) + rulesByType);
        } catch (Exception e) {
            Logger.d(decodeString(68, 71, 0x25db), decodeString(43, 68, 0x12e2) + e.toString());
            e.printStackTrace();
        }
    }

    // Checks that consecutive frames starting at startIndex contain the pattern entries in order
    private static boolean matchesFrameAt(StackTraceElement[] frames, int startIndex, List<String> patternFrames) {
        for (int i = 0; i < patternFrames.size(); i++) {
            String pattern = patternFrames.get(i);
            if (TextUtils.isEmpty(pattern)) {
                return false;
            }
            int frameIndex = startIndex + i;
            if (frameIndex >= frames.length) {
                return false;
            }
            StackTraceElement frame = frames[frameIndex];
            if (frame != null) {
                String frameStr = frame.toString();
                if (TextUtils.isEmpty(frameStr) || !frameStr.contains(pattern)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns true for a null or empty trace, when no type 7 rule exists, or when the rule has
     * fewer than two patterns. Only when there are at least two patterns does the result depend on
     * matching.
     */
    public static boolean matchesRuleType7(StackTraceElement[] frames) {
        if (frames == null || frames.length == 0) {
            return true;
        }
        Map<String, List<List<String>>> typeMap = rulesByType.get(7);
        if (typeMap != null) {
            List<List<String>> patterns = typeMap.get(decodeString(77, 83, 0x1a1));
            if (patterns != null && patterns.size() > 1) {
                return matchesAnyRule(frames, patterns);
            }
        }
        return true;
    }

    public static boolean consumeOneShotF() {
        if (oneShotC) {
            oneShotC = false;
            return true;
        }
        return false;
    }

    /**
     * Tries each non-empty pattern against every frame as a possible starting point. It returns
     * true at the first full match and false only when no pattern matches from any frame.
     */
    private static boolean matchesAnyRule(StackTraceElement[] frames, List<List<String>> patterns) {
        for (List<String> pattern : patterns) {
            if (pattern == null || pattern.size() <= 0) {
                continue;
            }
            for (int i = 0; i < frames.length; i++) {
                StackTraceElement frame = frames[i];
                if (frame != null) {
                    String frameStr = frame.toString();
                    if (!TextUtils.isEmpty(frameStr) && frameStr.contains(pattern.get(0))) {
                        // A pattern with one entry matches as soon as any frame's text contains
                        // it.
                        if (pattern.size() == 1) {
                            return true;
                        }
                        if (matchesFrameAt(frames, i, pattern)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public static boolean consumeOneShotE() {
        if (oneShotA) {
            oneShotA = false;
            return true;
        }
        return false;
    }

    public static boolean consumeOneShotD() {
        if (oneShotB) {
            oneShotB = false;
            return true;
        }
        return false;
    }

    public static boolean consumeOneShotC() {
        if (oneShotD) {
            oneShotD = false;
            return true;
        }
        return false;
    }

    /**
     * Works the same way as the type 7 check, but reads the type 8 rules under a different fixed
     * key.
     */
    public static boolean matchesRuleType8(StackTraceElement[] frames) {
        if (frames == null || frames.length == 0) {
            return true;
        }
        Map<String, List<List<String>>> typeMap = rulesByType.get(8);
        if (typeMap != null) {
            List<List<String>> patterns = typeMap.get(decodeString(71, 77, 0x23fc));
            if (patterns != null && patterns.size() > 1) {
                return matchesAnyRule(frames, patterns);
            }
        }
        return true;
    }

    public static boolean consumeOneShotB() {
        if (oneShotE) {
            oneShotE = false;
            return true;
        }
        return false;
    }

    /**
     * Set and read without locking or any other side effect; this class never reads the value
     * itself.
     */
    public static void setStackCheckPassed(boolean passed) {
        stackCheckPassed = passed;
    }

    public static boolean isStackCheckPassed() {
        return stackCheckPassed;
    }

    // XOR-decodes a slice of encodedChars with the given key
    private static String decodeString(int fromIndex, int toIndex, int key) {
        // As in the other classes, the result is a slice of the table XORed with the key, one
        // character per index in the range.
        char[] chars = new char[toIndex - fromIndex];
        for (int i = 0; i < toIndex - fromIndex; i++) {
            chars[i] = (char) (encodedChars[fromIndex + i] ^ key);
        }
        return new String(chars);
    }
}
