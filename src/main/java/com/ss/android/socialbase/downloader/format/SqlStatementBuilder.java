/*
 * Assembles statement text from double-quoted names joined by commas, '?' placeholder lists and
 * short fragments decoded from one shared table. The build methods start a StringBuilder with a
 * decoded fragment, add the quoted target name, then pass the same builder to the append helpers.
 * Each append helper writes into the caller's builder and returns it, so calls can be chained.
 * Every fragment comes from decode, which XORs a slice of encodedChars with a per-call key.
 */
package com.ss.android.socialbase.downloader.format;

/**
 * Helpers for building statement strings with quoted names and '?' placeholders.
 */
public class SqlStatementBuilder {

    /**
     * Read only through decode. The slices that callers pass ([0,2), [2,12), [12,24) and so on up
     * to [91,93)) are disjoint and together span all 93 entries, so resizing or reordering the
     * table shifts every fragment after the change.
     */
    private static short[] encodedChars = {6063, 6055, 4095, 4086, 3968, 3991, 3994, 3971, 3987, 3973, 4086, 4094
            , 9418, 9419, 9410, 9419, 9434, 9419, 9390, 9416, 9436, 9409, 9411, 9390
            , 6712, 6735, 6736, 6749, 6730, 6749, 6712
            , 4921, 4924, 4904, 4909, 4920, 4905, 4940
            , 8966, 9077, 9059, 9074, 8966
            , 6537, 6654, 6625, 6636, 6651, 6636, 6537
            , 6365, 6350, 9221, 9225, 9900, 9902, 3757, 3754, 3767, 3745, 3766, 3760, 3780, 3755, 3766
            , 3780, 3766, 3745, 3764, 3752, 3749, 3751, 3745, 3780, 3757, 3754, 3760, 3755, 3780
            , 3196, 3188, 4532, 4541, 4555, 4572, 4561, 4552, 4568, 4558, 4541, 4533, 5792, 5794};

    /**
     * Each element is written as a quoted value followed by the fragment from slice [91,93), with
     * commas only between elements. For {"a","b"} that gives quoted a, fragment, ',', quoted b,
     * fragment. An empty array appends nothing, and a null array throws on arr.length.
     */
    public static StringBuilder appendQuotedArray(StringBuilder builder, String[] arr) {
        for (int i = 0; i < arr.length; i++) {
            appendQuoted(builder, arr[i]).append(decode(91, 93, 5789));
            if (i < arr.length - 1) {
                builder.append(',');
            }
        }
        return builder;
    }

    /**
     * The text grows in this order: opening fragment, quoted action, fragment, quoted tables, then
     * the pair section. The pair section, with its leading fragment, is added only when params is
     * non-null and non-empty.
     */
    public static String buildInvocation(String action, String[] tables, String[] params) {
        // The quoted form is kept in a local because appendQuotedPairs puts it in front of every
        // param.
        String tableName = '"' + action + '"';
        StringBuilder builder = new StringBuilder(decode(31, 38, 4972));
        builder.append(tableName);
        builder.append(decode(38, 43, 8998));
        appendQuotedArray(builder, tables);
        if (params != null && params.length > 0) {
            builder.append(decode(43, 50, 6569));
            appendQuotedPairs(builder, tableName, params);
        }
        return builder.toString();
    }

    /**
     * tables supplies both the quoted name list and the placeholder count, so names and '?' slots
     * match one to one. For three names the result ends with three placeholders and a closing ')'.
     */
    public static String buildPlaceholderCall(String function, String[] tables, String[] params) {
        StringBuilder builder = new StringBuilder(decode(56, 79, 3812));
        builder.append('"' + function + '"');
        builder.append(decode(79, 81, 3164));
        appendQuotedList(builder, tables);
        builder.append(decode(81, 91, 4509));
        appendPlaceholders(builder, tables.length);
        return builder.append(')').toString();
    }

    /**
     * With null or empty columns, the result is only the opening fragment plus the quoted table
     * name.
     */
    public static String buildSelect(String table, String[] columns) {
        String tableName = '"' + table + '"';
        StringBuilder builder = new StringBuilder(decode(12, 24, 9358));
        builder.append(tableName);
        if (columns != null && columns.length > 0) {
            builder.append(decode(24, 31, 6680));
            appendQuotedPairs(builder, tableName, columns);
        }
        return builder.toString();
    }

    /**
     * The second parameter is an exclusive end index, not a length, so the result has length -
     * start characters. decode(50, 52, k) yields two characters, each being encodedChars[i] XOR k
     * cast to char.
     */
    private static String decode(int start, int length, int key) {
        char[] chars = new char[length - start];
        for (int i = 0; i < length - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Unlike the other builders, the leading text is the caller's prefix and is not decoded. The
     * rest matches buildPlaceholderCall: a quoted name, the quoted column list, then one
     * placeholder per column.
     */
    public static String buildCallWithPair(String prefix, String name, String[] columns) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append('"');
        sb.append(name);
        sb.append('"');
        sb.append(decode(0, 2, 6031));
        appendQuotedList(sb, columns);
        sb.append(decode(2, 12, 4054));
        appendPlaceholders(sb, columns.length);
        return sb.append(')').toString();
    }

    /**
     * Values are added verbatim between double quotes. Quote characters inside a value are not
     * escaped.
     */
    public static StringBuilder appendQuotedList(StringBuilder builder, String[] values) {
        int count = values.length;
        for (int i = 0; i < count; i++) {
            builder.append('"').append(values[i]).append('"');
            if (i < count - 1) {
                builder.append(',');
            }
        }
        return builder;
    }

    /**
     * Each value becomes an appendAssignment segment with the same prefix, followed by the [54,56)
     * fragment. Commas are added only between segments.
     */
    public static StringBuilder appendQuotedPairs(StringBuilder builder, String prefix, String[] values) {
        for (int i = 0; i < values.length; i++) {
            appendAssignment(builder, prefix, values[i]).append(decode(54, 56, 9873));
            if (i < values.length - 1) {
                builder.append(',');
            }
        }
        return builder;
    }

    /**
     * The first count - 1 slots use the two-character fragment from slice [50,52), and the last
     * slot is a bare '?'. For count 3 that is fragment, fragment, '?'. Zero or a negative count
     * appends nothing.
     */
    public static StringBuilder appendPlaceholders(StringBuilder builder, int count) {
        for (int i = 0; i < count; i++) {
            if (i < count - 1) {
                builder.append(decode(50, 52, 6370));
            } else {
                builder.append('?');
            }
        }
        return builder;
    }

    /**
     * Writes prefix, the [52,54) fragment and the value, then adds only a closing double quote.
     */
    public static StringBuilder appendAssignment(StringBuilder builder, String prefix, String value) {
        builder.append(prefix);
        builder.append(decode(52, 54, 9259));
        builder.append(value);
        builder.append('"');
        return builder;
    }

    public static StringBuilder appendQuoted(StringBuilder builder, String value) {
        builder.append('"');
        builder.append(value);
        builder.append('"');
        return builder;
    }
}
