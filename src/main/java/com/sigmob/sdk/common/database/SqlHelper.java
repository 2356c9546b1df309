/*
 * Assembles SQL and query text from maps of column names to values; nothing here runs a statement.
 * Each builder collects a table name and maps through setters. Its build() joins fixed fragments,
 * decoded from XOR-encoded short arrays, with the map keys and values in the map's iteration
 * order. It returns a plain holder that keeps both the inputs and the assembled text.
 * WhereClauseBuilder also relies on buildInClauses, which turns each column/type-name pair into
 * one formatted clause.
 */
package com.sigmob.sdk.common.database;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SqlHelper {
    private static Map<String, String> headers;

    /**
     * Produces one clause per entry in key-set order, so a map with two columns yields a list of
     * two. The map must be non-null and hold no null values, because each value is lowercased.
     */
    private static List<String> buildInClauses(Map<String, String> values) {
        List<String> clauses = new ArrayList<>(values.size());

        for (String column : values.keySet()) {
            // Lowercasing makes the type-name match case-insensitive.
            String value = values.get(column).toLowerCase();
            String type;

            // Each branch accepts two spellings and maps them to one of three type strings; the
            // final else catches every unrecognized value.
            if (value.equals(decode(0, 16, 7479)) || value.equals(decode(16, 20, 3423))) {
                type = decode(31, 35, 8359);
            } else if (value.equals(decode(20, 24, 9517)) || value.equals(decode(24, 27, 5386))) {
                type = decode(35, 42, 4405);
            } else {
                type = decode(27, 31, 6226);
            }

            // The format receives the column first and the chosen type second.
            String clause = String.format(decode(42, 48, 5666), column, type);
            clauses.add(clause);
        }

        return clauses;
    }

    /**
     * Holds the assembled insert text together with the table, the column order and the values it
     * was built from.
     */
    public static class InsertStatement {

        /* Class properties. */
        String sql;
        String tableName;
        /**
         * Column names in the same order as the placeholders in sql, so bound values must be taken
         * from args by walking this list.
         */
        List<Object> columns;
        Map<String,Object> args;

        public static class InsertStatementBuilder {
            private static short[] encodedChars = new short[]{6909, 6906, 6887, 6897, 6886, 6880, 6836, 6907, 6886, 6836, 6886, 6897, 6884, 6904, 6901, 6903, 6897, 6836, 6909, 6906, 6880, 6907, 6836, 9412, 6351, 4419, 1205, 1209, 3483, 3479, 557, 4340, 4379, 4429, 4442, 4439, 4430, 4446, 4424, 4379};

            private String tableName;
            private Map<String, Object> values;

            public InsertStatementBuilder() {
                tableName = null;
                values = null;
            }
            private static String decode(int i, int i2, int i3) {
                char[] cArr = new char[i2 - i];
                int i4 = 0;
                while (i4 < i2 - i) {
                    cArr[i4] = (char) (encodedChars[i + i4] ^ i3);
                    i4++;
                }
                return new String(cArr);
            }

            /**
             * Define the table name.
             *
             * @param tbl the table name
             */
            public void setTableName(String tbl) {
                tableName = tbl;
            }

            /**
             * Define the values and their column names.
             *
             * @param val the values and their respective columns
             */
            public void setValues(Map<String,Object> val) {
                values = val;
            }

            /**
             * Build an <code>InsertStatement</code> instance.
             *
             * @return the <code>InsertStatement</code> built from the class properties
             */
            public InsertStatement build() {
                // values must be set before build. The keys are read once, so the column list and
                // the placeholders share one order.
                List<Object> keys = Arrays.asList(values.keySet().toArray());
                StringBuilder sb = new StringBuilder(decode(0, 23, 6804)).append(tableName);
                StringBuilder columns = new StringBuilder(decode(23, 24, 9452));
                StringBuilder questionMarks = new StringBuilder(decode(24, 25, 6375));
                // With keys a and b, i=0 appends a and a placeholder, and since 1 < 2 it also
                // appends a separator to each. At i=1, b and a placeholder are appended, and 2 < 2
                // is false, so no trailing separator follows.
                for (int i = 0; i < keys.size(); i++) {
                    columns.append(keys.get(i));
                    questionMarks.append(decode(25, 26, 4476));
                    if (i + 1 < keys.size()) {
                        columns.append(decode(26, 28, 1177));
                        questionMarks.append(decode(28, 30, 3511));
                    }
                }
                // Both lists are closed before being joined by the middle fragment.
                columns = columns.append(decode(30, 31, 516));
                questionMarks = questionMarks.append(decode(31, 32, 4317));
                sb = sb.append(columns).append(decode(32, 40, 4411)).append(questionMarks);
                // The result holds the caller's values map itself, so later changes to that map
                // show through args.
                InsertStatement result = new InsertStatement();
                result.tableName = tableName;
                result.columns = keys;
                result.args = values;
                result.sql = sb.toString();
                return result;
            }
        }
    }

    /**
     * Holds the assembled statement text and the table it targets.
     */
    public static class WhereClause {

        /* Class properties. */
        String tableName;
        String whereClause;

        public static class WhereClauseBuilder {
            private static short[] encodedChars = new short[]{4638, 4623, 4632, 4636, 4617, 4632, 4701, 4617, 4636, 4639, 4625, 4632, 4701, 4628, 4635, 4701, 4627, 4626, 4617, 4701, 4632, 4613, 4628, 4622, 4617, 4622, 4701, 9442, 9450, 9442, 3601, 3613, 9073, 8993, 8995, 9016, 9020, 9008, 8995, 9000, 9073, 9018, 9012, 9000, 9073, 9081, 9073, 6428, 6416, 2792, 2785, 7637, 7640, 7580, 7637, 7634, 7624, 7641, 7643, 7641, 7630, 7580, 7628, 7630, 7637, 7633, 7645, 7630, 7621, 7580, 7639, 7641, 7621, 7580, 7677, 7657, 7656, 7667, 7669, 7666, 7679, 7662, 7673, 7665, 7673, 7666, 7656, 4042, 3996, 4047, 3999, 3997, 3974, 3970, 3982, 3997, 3990, 4047, 3972, 3978, 3990, 4047, 8799, 8787, 4002, 3354, 3347, 3329, 3354};

            private String tableName;
            private Map<String, String> values;
            private Map<String, String> conditions;
            private boolean emptyValues;

            public WhereClauseBuilder() {
                tableName = null;
                values = null;
                conditions = null;
            }

            /**
             * Include a value in the values property.
             *
             * @param column the column's name
             * @param value  the value
             * @return this WhereClauseBuilder instance
             */
            public WhereClauseBuilder put(String column, String value) {
                // The map is created on first put; a repeated put for one column keeps only the
                // last value.
                if (null == values) {
                    values = new HashMap<>();
                }
                values.put(column, value);
                return this;
            }

            /**
             * Set the table name.
             *
             * @param table the table name
             */
            public WhereClauseBuilder setTableName(String table) {
                tableName = table;
                return this;
            }

            /**
             * Set the conditions as a Map of columns.
             *
             * @param cond the conditions for the WHERE clause
             */
            public WhereClauseBuilder setConditions(Map<String, String> cond) {
                conditions = cond;
                return this;
            }

            private static String decode(int i, int i2, int i3) {
                char[] cArr = new char[i2 - i];
                int i4 = 0;
                while (i4 < i2 - i) {
                    cArr[i4] = (char) (encodedChars[i + i4] ^ i3);
                    i4++;
                }
                return new String(cArr);
            }

            /**
             * Build a <code>WhereClause</code> instance.
             *
             * @return the <code>WhereClause</code> built from the class properties
             */
            public WhereClause build() {
                // build needs values with at least one entry and a non-null conditions map. The
                // text begins with a fixed prefix, the table name and a connector.
                StringBuilder wc = new StringBuilder(decode(0, 27, 4733));

                wc.append(tableName);
                wc.append(decode(27, 30, 9410));

                // The value clauses are computed here only to count them and, in the single-value
                // branch, to use the first one.
                List<String> inValClauses = buildInClauses(values);

                // With more than one value, every condition clause is appended with a separator. A
                // fixed fragment follows, then each value column name.
                if (inValClauses.size() > 1) {

                    List<String> inWhereClauses = buildInClauses(conditions);
                    for (String clause : inWhereClauses) {
                        wc.append(clause).append(decode(30, 32, 3633));
                    }

                    wc.append(decode(32, 47, 9041));
                    for (Iterator<String> it = values.keySet().iterator(); it.hasNext();) {
                        String key = it.next();
                        // Each name gets one of two endings depending on whether it is last; for
                        // keys x and y, x gets the first ending and y the final one.
                        wc.append(key).append(it.hasNext() ? decode(47, 49, 6460) : decode(49, 51, 2760));
                    }

                } else {

                    // With exactly one value, the text uses a fixed fragment when emptyValues is
                    // set, or else a fragment formatted with that single value clause.
                    wc.append(emptyValues ?
                            String.format(decode(51, 87, 7612)) :
                            String.format(decode(87, 102, 4079), inValClauses.get(0)));

                    // Removes the single value's column from conditions so it is not emitted again
                    // below; this changes the map passed to setConditions.
                    Set<String> keys = values.keySet();
                    conditions.remove(keys.iterator().next());

                    // Each remaining condition clause is wrapped in fixed fragments on both sides.
                    for (String clause : buildInClauses(conditions)) {
                        wc.append(decode(102, 104, 8831)).append(clause).append(decode(104, 105, 3970));
                    }
                }

                // A closing fragment ends the text in both branches.
                wc = wc.append(decode(105, 109, 3386));

                WhereClause result = new WhereClause();
                result.whereClause = wc.toString();
                result.tableName = tableName;

                return result;
            }
        }
    }

    /**
     * Holds a query string built from the table, the parameters and an optional where clause.
     */
    public static class HttpRequest {

        /* Class properties. */
        String query;
        String tableName;
        String whereClause;
        Map<String,Object> params;

        public static class HttpRequestBuilder {
            private static short[] encodedChars = new short[]{7648, 7653, 7665, 7668, 7649, 7664, 7605, 5907, 5952, 5974, 5959, 5907, 7701, 7688, 7701, 1468, 1456, 6801};

            private String tableName;
            private Map<String, Object> params;
            private String whereClause;

            public HttpRequestBuilder() {
                tableName = null;
                params = null;
                whereClause = null;
            }

            /**
             * Define the database table name the request is directed to.
             *
             * @param tbl the table name
             */
            public void setTableName(String tbl) {
                tableName = tbl;
            }
            private static String decode(int i, int i2, int i3) {
                char[] cArr = new char[i2 - i];
                int i4 = 0;
                while (i4 < i2 - i) {
                    cArr[i4] = (char) (encodedChars[i + i4] ^ i3);
                    i4++;
                }
                return new String(cArr);
            }

            /**
             * Define the parameters of this HttpRequest.
             *
             * @param par the values for the HttpRequest
             */
            public void setParams(Map<String,Object> par) {
                params = par;
            }

            /**
             * Define the where clause for this HttpRequest.
             *
             * @param wc the where clause
             */
            public void setWhereClause(String wc) {
                whereClause = wc;
            }

            /**
             * Build an <code>HttpRequest</code> instance.
             *
             * @return the <code>HttpRequest</code> object built upon the class properties
             */
            public HttpRequest build() {
                // params must be set before build. The text is a prefix, the table name and a
                // separator, then each key joined to its value.
                StringBuilder q = new StringBuilder(decode(0, 7, 7573));
                q = q.append(tableName);
                q = q.append(decode(7, 12, 5939));
                // For params x=1 and y=2 in that iteration order, this emits x, the pair separator
                // and 1, then the joiner, then y, the separator and 2, with no joiner after the
                // last pair. A null value is written as the text null through string
                // concatenation.
                for (Iterator<String> it = params.keySet().iterator(); it.hasNext();) {
                    String k = it.next();
                    q = q.append(k + decode(12, 15, 7733) + params.get(k));
                    if (it.hasNext()) {
                        q = q.append(decode(15, 17, 1424));
                    }
                }
                // The where clause is appended after one fixed character only when it is
                // non-empty; both null and an empty string skip it.
                if (!TextUtils.isEmpty(whereClause)) {
                    q = q.append(decode(17, 18, 6833) + whereClause);
                }

                HttpRequest result = new HttpRequest();
                result.tableName = tableName;
                result.params = params;
                result.whereClause = whereClause;
                result.query = q.toString();

                return result;
            }
        }

        /**
         * Returns the text assembled by build; it is null on an instance not produced by the
         * builder.
         */
        public String getQuery() {
            return query;
        }
    }


    /**
     * Decodes a fragment by XOR-ing encodedChars from index i up to, but not including, i2 with
     * key i3. Each nested builder has its own copy over its own array.
     */
    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        int i4 = 0;
        while (i4 < i2 - i) {
            cArr[i4] = (char) (encodedChars[i + i4] ^ i3);
            i4++;
        }
        return new String(cArr);
    }

    /**
     * Encoded fragments for buildInClauses; each decode call reads its own index range.
     */
    private static short[] encodedChars = new short[]{7517, 7510, 7489, 7510, 7449, 7515, 7510, 7513, 7504, 7449, 7492, 7491, 7493, 7518, 7513, 7504, 3371, 3386, 3367, 3371, 9537, 9538, 9539, 9546, 5475, 5476, 5502, 6192, 6206, 6205, 6192, 8403, 8386, 8415, 8403, 4444, 4443, 4417, 4432, 4434, 4432, 4423, 5639, 5713, 5634, 5639, 5713, 5634};
}
