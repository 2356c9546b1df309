/*
 * Stores report events in database tables chosen by an integer type, and keeps per-type switches
 * and limits in a KeyValueStore. insert adds one row per event, holding its id, its JSON text, a
 * timestamp and a zero. queryPending reads the id and JSON columns back, and markSent and
 * flushBatch act on rows named by event id through statements built from decoded fragments and
 * buildSqlInList. Types 1 and 2 have their own tables and settings keys, and any other type shares
 * a third table and has no settings. Every method that touches the database is synchronized on the
 * instance, while the settings methods are not.
 */
package app.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import ads.settings.SdkManager;
import app.report.ReportEvent;
import mediation.sdk.core.util.KeyValueStore;
import mediation.sdk.core.util.AdListHelper;

import com.bytedance.msdk.adapter.util.Logger;

import java.util.LinkedList;
import java.util.List;

/**
 * 上报事件的本地缓存。
 */
public class PageCache implements CacheApi<ReportEvent> {

    /**
     * Character codes that decode XORs with a key to produce the store name, the table and column
     * names and the statement fragments used below.
     */
    private static final short[] encodedChars = {
            1108, 1108, 1151, 1089, 1092, 1093, 1110, 1093, 1102, 1108, 772, 877, 874, 772, 741, 651, 650, 657, 741, 652,
            651, 741, 9111, 9208, 9189, 9111, 484, 389, 394, 384, 484, 4511, 4502, 4509, 4558, 5851, 5764, 5790, 5773,
            5778, 5834, 7219, 7224, 7219, 2751, 2736, 4001, 4015, 3836, 3827, 3827, 3837, 8008, 8010, 8023, 7942, 9484,
            9501, 9482, 9486, 9499, 9482, 9583, 9499, 9486, 9485, 9475, 9482, 9583, 9478, 9481, 9583, 9473, 9472, 9499,
            9583, 9482, 9495, 9478, 9500, 9499, 9500, 9583, 6568, 6573, 6572, 6591, 6572, 6567, 6589, 6550, 6568, 6585,
            6585, 6565, 6566, 6574, 9274, 9266, 9285, 9331, 9342, 9274, 9299, 9300, 9294, 9311, 9309, 9311, 9288, 9274,
            9290, 9288, 9299, 9303, 9307, 9288, 9283, 9274, 9297, 9311, 9283, 9274, 9307, 9295, 9294, 9301, 9299, 9300,
            9305, 9288, 9311, 9303, 9311, 9300, 9294, 9270, 735, 722, 5608, 5532, 5517, 5520, 5532, 5608, 5533, 5510,
            5505, 5529, 5533, 5517, 5604, 6180, 6195, 6206, 6183, 6199, 5144, 5228, 5245, 5216, 5228, 5144, 5140, 3262,
            3260, 3255, 3206, 3245, 3248, 3252, 3260, 4800, 4788, 4773, 4792, 4788, 4800, 4812, 4800, 6376, 6399, 6382,
            6376, 6371, 8799, 8758, 8753, 8747, 8762, 8760, 8762, 8749, 8799, 8731, 8730, 8729, 8734, 8714, 8723, 8715,
            8799, 8783, 1648, 7474, 7472, 7483, 7434, 7457, 7484, 7480, 7472, 7541, 7529, 7541, 7530, 7541, 7444, 7451,
            7441, 7541, 7463, 7472, 7457, 7463, 7468, 7541, 7531, 7530, 18643, 28998, 27038, 18632, 25359, 25031, 29552,
            23930, 24058, 23943, -25418, 29806, 30343, -31099, 4953, 4934, 19032, 4952, -5013, -7965, 32255, 19824,
            19919, -30325, 31242, 16440, 30862, 31391, -7947, 8075, 8074, 8067, 8074, 8091, 8074, 8143, 8076, 8064,
            8090, 8065, 8091, 8146, 679, 642, 675, 656, 643, 648, 658, 690, 654, 660, 643, 647, 642, 4758, 4755, 4743,
            4738, 4759, 4742, 4835, 5207, 5156, 5170, 5155, 5207, 6219, 6236, 6221, 6219, 6208, 3629, 3632, 3629, 6581,
            6562, 6579, 6581, 6590, 8748, 8758, 5165, 5210, 5189, 5192, 5215, 5192, 5165, 6984, 6981, 7358, 7343, 7352,
            7356, 7337, 7352, 7389, 7337, 7356, 7359, 7345, 7352, 7389, 7348, 7355, 7389, 7347, 7346, 7337, 7389, 7352,
            7333, 7348, 7342, 7337, 7342, 7389, 3175, 3170, 3171, 3184, 3171, 3176, 3186, 4628, 4636, 4715, 4701, 4688,
            4628, 4733, 4730, 4704, 4721, 4723, 4721, 4710, 4628, 4708, 4710, 4733, 4729, 4725, 4710, 4717, 4628, 4735,
            4721, 4717, 4628, 4725, 4705, 4704, 4731, 4733, 4730, 4727, 4710, 4721, 4729, 4721, 4730, 4704, 4632, 8813,
            8800, 9013, 9025, 9040, 9037, 9025, 9013, 9024, 9051, 9052, 9028, 9024, 9040, 9017, 9463, 9440, 9453, 9460,
            9444, 950, 962, 979, 974, 962, 950, 954, 7196, 7198, 7189, 7204, 7183, 7186, 7190, 7198, 9277, 9289, 9304,
            9285, 9289, 9277, 9265, 9277, 62, 41, 56, 62, 53, 635, 530, 533, 527, 542, 540, 542, 521, 635, 575, 574,
            573, 570, 558, 567, 559, 635, 619, 2510, 7283, 7286, 7287, 7268, 7287, 7292, 7270, 4519, 4514, 4515, 4528,
            4515, 4520, 4530, 4505, 4519, 4534, 4534, 4522, 4521, 4513, 2833, 2836, 2837, 2822, 2837, 2846, 2820, 5552,
            5588, 5589, 5571, 5587, 5552, 5628, 5625, 5629, 5625, 5604, 5552, 2342, 2347, 6612, 6595, 6606, 6615, 6599,
            9, 4, 4248, 4239, 4226, 4251, 4235, 8084, 8066, 8085, 8081, 8066, 8085, 8069, 8082, 8084, 8094, 8120, 8085,
            8066, 8083, 8085, 8094, 8068, 8072, 8082, 8073, 8083, 7264, 7281, 7281, 7277, 7278, 7270, 7262, 7282, 7268,
            7283, 7287, 7268, 7283, 7267, 7284, 7282, 7288, 7262, 7283, 7268, 7285, 7283, 7288, 7266, 7278, 7284, 7279,
            7285, 9342, 9331, 5192, 5215, 5202, 5195, 5211, 2353, 2355, 2360, 2313, 2338, 2367, 2363, 2355, 9667, 9684,
            9669, 9667, 9672, 815, 814, 807, 814, 831, 814, 843, 813, 825, 804, 806, 843, 4178, 4133, 4154, 4151, 4128,
            4151, 4178, 3379, 3390, 6474, 6492, 6475, 6479, 6492, 6475, 6491, 6476, 6474, 6464, 6502, 6495, 6485, 6488,
            6494, 4068, 4085, 4085, 4073, 4074, 4066, 4058, 4086, 4064, 4087, 4083, 4064, 4087, 4071, 4080, 4086, 4092,
            4058, 4067, 4073, 4068, 4066, 4418, 4436, 4419, 4423, 4436, 4419, 4435, 4420, 4418, 4424, 4462, 4439, 4445,
            4432, 4438, 6204, 6189, 6189, 6193, 6194, 6202, 6146, 6190, 6200, 6191, 6187, 6200, 6191, 6207, 6184, 6190,
            6180, 6146, 6203, 6193, 6204, 6202, 4961, 4983, 4960, 4964, 4983, 4960, 4976, 4967, 4961, 4971, 4941, 4960,
            4983, 4966, 4960, 4971, 4977, 4989, 4967, 4988, 4966, 4787, 4770, 4770, 4798, 4797, 4789, 4749, 4769, 4791,
            4768, 4772, 4791, 4768, 4784, 4775, 4769, 4779, 4749, 4768, 4791, 4774, 4768, 4779, 4785, 4797, 4775, 4796,
            4774
    };

    /**
     * Returns i2 minus i characters from encodedChars starting at index i, each XORed with i3; a
     * start above the end gives a negative array size and throws.
     */
    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (((char) encodedChars[i + i4]) ^ i3);
        }
        return new String(cArr);
    }

    /**
     * May be null; getContext then falls back to the SDK application context.
     */
    private final Context context;
    /**
     * Obtained from the raw constructor argument, even when it is null, unlike prefs, which goes
     * through getContext.
     */
    private final DbManager dbHelper;
    private final KeyValueStore prefs;

    public PageCache(Context context) {
        this.context = context;
        dbHelper = DbManager.getInstance(this.context);
        prefs = KeyValueStore.getInstance(decode(0, 10, 1056), getContext());
    }

    /**
     * An empty list returns early. Otherwise every event id is collected and passed to
     * buildSqlInList with a page size of 1000 and quoting on, and the resulting condition is
     * appended to the statement for the type's table.
     */
    @Override
    public synchronized void markSent(int type, List<ReportEvent> items) {
        if (AdListHelper.isEmpty(items)) {
            return;
        }
        List<String> ids = new LinkedList<>();
        for (ReportEvent e : items) {
            ids.add(e.id);
        }
        String sql = decode(584, 596, 875) + tableName(type) + decode(596, 603, 4210) +
                buildSqlInList(decode(603, 605, 3418), ids, 1000, true);
        dbHelper.getDatabase().execute(sql);
    }

    /**
     * 查询缓存的项目列表。
     */
    @Override
    public synchronized List<ReportEvent> queryPending(int type, int maxCount, String sortBy) {
        // orderBy is set only when maxCount is positive and sortBy is non-empty. maxCount is
        // appended after a decoded fragment, so sortBy "t" with 50 gives "t", the fragment and
        // "50" as one string, passed as the orderBy argument while the limit argument stays null.
        String orderBy = maxCount > 0 && !TextUtils.isEmpty(sortBy) ? sortBy + decode(489, 501, 5520) + maxCount : null;
        LinkedList<ReportEvent> list = new LinkedList<>();
        // Looked up again through getContext, shadowing the field, so a null constructor context
        // falls back to the SDK one here.
        DbManager dbHelper = DbManager.getInstance(getContext());
        // No selection or arguments are passed, so rows are not filtered by this query.
        Cursor cursor = dbHelper.getDatabase().query(tableName(type), new String[]{decode(501, 503, 2383), decode(503, 508, 6562)}, null, null, null, null, orderBy, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // getColumnIndex finds each of the two selected columns by name, and fromJson
                    // receives their values in the order they were selected.
                    list.add(ReportEvent.fromJson(cursor.getString(cursor.getColumnIndex(decode(508, 510, 96))),
                            cursor.getString(cursor.getColumnIndex(decode(510, 515, 4334)))));
                }
            } finally {
                // The cursor is closed even when fromJson throws; a null cursor leaves the list
                // empty.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return list;
    }

    /**
     * Returns one statement joined from twelve decoded fragments; it is static, so no instance or
     * database is needed to build it.
     */
    public static String createTableSql() {
        return decode(56, 83, 9551) + decode(83, 97, 6601) + decode(97, 137, 9242) + decode(137, 139, 694)
                + decode(139, 152, 5576) + decode(152, 157, 6226) + decode(157, 164, 5176) + decode(164, 172, 3289)
                + decode(172, 180, 4832) + decode(180, 185, 6298) + decode(185, 203, 8831) + decode(203, 204, 1625);
    }

    /**
     * Built the same way as createTableSql, from twelve other fragments.
     */
    public static String createIndexSql() {
        return decode(320, 347, 7421) + decode(347, 354, 3078) + decode(354, 394, 4660) + decode(394, 396, 8708)
                + decode(396, 409, 8981) + decode(409, 414, 9345) + decode(414, 421, 918) + decode(421, 429, 7291)
                + decode(429, 437, 9245) + decode(437, 442, 76) + decode(442, 460, 603) + decode(460, 461, 2535);
    }

    /**
     * 写入单条记录
     **/
    @Override
    public synchronized void insert(int type, ReportEvent item) {
        // Four values per row: the id, the JSON text (or an empty string when json is null), the
        // insert time in milliseconds and a constant 0.
        ContentValues values = new ContentValues();
        values.put(decode(564, 566, 9239), item.id);
        values.put(decode(566, 571, 5182), item.json != null ? item.json.toString() : "");
        values.put(decode(571, 579, 2390), System.currentTimeMillis());
        values.put(decode(579, 584, 9649), 0);
        dbHelper.getDatabase().insert(tableName(type), null, values);
    }

    /**
     * Splits params into groups of at most pageSize items and opens each group with firstParam and
     * the quote fragment; max must be positive, because a pageSize of 0 makes the remainder divide
     * by zero.
     */
    private static String buildSqlInList(String firstParam, List<?> params, int max, boolean isQuote)
    {
        String quote = isQuote ? decode(10, 14, 804) : decode(14, 22, 709);
        String separator = isQuote ? decode(22, 26, 9143) : decode(26, 31, 452);
        // The page size is capped at 1000 whatever max is.
        int pageSize = Math.min(max, 1000);
        int paramSize = params.size();
        int remainder = paramSize % pageSize;
        Logger.d( "", decode(31, 35, 4595) + paramSize + decode(35, 41, 5879) + remainder);
        // Rounds up: 2500 ids with pageSize 1000 give a remainder of 500 and 3 pages, covering 0
        // to 1000, 1000 to 2000 and 2000 to 2500; 2000 ids give remainder 0 and exactly 2 pages.
        int totalPage = remainder == 0 ? (paramSize / pageSize) : 1 + (paramSize / pageSize);
        StringBuilder all = new StringBuilder();
        for (int page = 0; page < totalPage; page++) {
            int startPos = page * pageSize; // 开始位置
            int endPos = Math.min(startPos + pageSize, paramSize); // 结束位置
            // endPos is clamped to paramSize, so the last page may be shorter than pageSize.
            List<?> params2 = params.subList(startPos, endPos);
            // Elements are joined as their toString values with a three-character joiner; nothing
            // here changes their text.
            String idStr = TextUtils.join(decode(41, 44, 7188), params2);
            idStr = firstNonEmpty(idStr, "");
            // The separator, whose text depends on isQuote, goes only between groups, never before
            // the first.
            if (page != 0) all.append(separator);
            all.append(firstParam).append(quote).append(decode(44, 46, 2711)).
                    append(idStr).append(decode(46, 48, 3974));
        }
        String ids = all.toString();
        // An empty list runs no page, so the result falls back to firstParam, the quote and a
        // fixed four-character fragment rather than an empty string.
        ids = firstNonEmpty(ids, firstParam + quote + decode(48, 52, 3796));
        Logger.d("", decode(52, 56, 7995) + ids);
        return ids;
    }

    /**
     * Iterates the list without a null check; flushBatch screens out empty lists first, and an
     * empty list here still yields a statement through the buildSqlInList fallback.
     */
    @VisibleForTesting
    private synchronized void deleteSent(int type, List<ReportEvent> items) {
        List<String> ids = new LinkedList<>();
        for (ReportEvent e : items) {
            ids.add(e.id);
        }

        String sql = decode(284, 291, 4803)
                + tableName(type)
                + decode(291, 296, 5239)
                + decode(296, 301, 6201) + decode(301, 304, 3597) + decode(304, 309, 6599) + decode(309, 311, 8711)
                + decode(311, 318, 5133) + buildSqlInList(decode(318, 320, 6945), ids, 1000, true);
        dbHelper.getDatabase().execute(sql);
    }

    /**
     * Binds two string arguments to a decoded where clause: the time elapsed since lastSent and
     * count. For example, now 10000 and lastSent 4000 bind "6000" and the count as text. The
     * number of rows deleted is only logged, together with lastSent.
     */
    private synchronized void updateStats(int type, int count, long lastSent) {
        long now = System.currentTimeMillis();
        long duration = now - lastSent;
        int n = dbHelper.getDatabase().delete(tableName(type),
                decode(204, 229, 7509),
                new String[]{"" + duration, "" + count});
        String info = decode(229, 248, 4977) + lastSent + decode(248, 271, 8175) + n;
        Logger.e(decode(271, 284, 742), info);
    }

    /**
     * Types 1 and 2 read their own boolean key, defaulting to false; every other type reads as
     * disabled.
     */
    @Override
    public boolean isEnabled(int type) {
        if (type == 1) return prefs.getBoolean(decode(642, 657, 4401), false);
        if (type == 2) return prefs.getBoolean(decode(657, 679, 6237), false);
        return false;
    }

    /**
     * Only types 1 and 2 store a value; any other type is ignored without error.
     */
    @Override
    public void setEnabled(int type, boolean enabled) {
        if (type == 1) prefs.putBoolean2(decode(605, 620, 6457), enabled);
        else if (type == 2) prefs.putBoolean2(decode(620, 642, 3973), enabled);
    }

    /**
     * Maps types to integer limit keys as setEnabled does; other types store nothing.
     */
    @Override
    public void setLimit(int type, int count) {
        if (type == 1) prefs.putInt2(decode(515, 536, 8167), count);
        else if (type == 2) prefs.putInt2(decode(536, 564, 7169), count);
    }

    /**
     * Returns defString when value is null or empty, otherwise value unchanged.
     */
    private static String firstNonEmpty(String value, String defString) {
        return TextUtils.isEmpty(value) ? defString : value;
    }

    /**
     * Returns 0 for an unset key and for any type other than 1 or 2.
     */
    @Override
    public int getLimit(int type) {
        if (type == 1) return prefs.getInt(decode(679, 700, 4882), 0);
        else if (type == 2) return prefs.getInt(decode(700, 728, 4818), 0);
        return 0;
    }

    /**
     * An empty list returns before any work. deleteSent runs before updateStats, and any exception
     * is swallowed, so a failure in deleteSent also skips updateStats and the caller gets no
     * signal.
     */
    @Override
    public synchronized void flushBatch(int type, List<ReportEvent> events, int count, long lastSent) {
        if (AdListHelper.isEmpty(events)) return;
        try {
            deleteSent(type, events);
            updateStats(type, count, lastSent);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Runs the same time-and-count deletion and logging as flushBatch, without first deleting
     * specific events.
     */
    @Override
    public synchronized void reportStats(int type, int count, long lastReport) {
        updateStats(type, count, lastReport);
    }

    /**
     * Types 1 and 2 map to their own tables; every other value, including 0 and negatives, maps to
     * one shared third table.
     */
    private String tableName(int type) {
        if (type == 1) {
            return decode(461, 468, 7186);
        } else if (type == 2) {
            return decode(468, 482, 4550);
        }
        return decode(482, 489, 2928);
    }

    /**
     * Falls back to SdkManager.getAppContext when the constructor got null; the prefs lookup and
     * queryPending both go through here.
     */
    public Context getContext() {
        return context != null ? context : SdkManager.getAppContext();
    }
}
