/*
 * Creates and migrates the SQLite schema that DbManager opens at version 3. On first creation it
 * runs the statements PageCache supplies. On upgrade it runs decoded SQL chosen by the old and new
 * version numbers.
 */
package app.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bytedance.msdk.adapter.util.Logger;

public class DbOpenHelper extends SQLiteOpenHelper {
    /**
     * A null cursor factory makes SQLiteDatabase use its default cursors.
     */
    public DbOpenHelper(Context context, String name, int version) {
        super(context, name, (SQLiteDatabase.CursorFactory) null, version);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase db) {
        // Creation errors are rethrown, so SQLiteOpenHelper does not record the new version when
        // tables are missing.
        try {
            createTables(db);
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * From version 1 only a log line is written, and from 2 one extra statement runs; whenever the
     * target is 3, two further statements follow. So 1 to 3 runs two statements and 2 to 3 runs
     * three. Failures are swallowed, so unlike onCreate, SQLiteOpenHelper still records the new
     * version when a statement fails.
     */
    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            Logger.d(decode(22, 30, -26231), decode(30, 55, -26655));
            if (oldVersion == 1) {
                Logger.d(decode(92, 100, -29947), decode(100, 124, -31050));
            } else if (oldVersion == 2) {
                db.execSQL(decode(55, 92, -18185));
            }
            if (newVersion == 3) {
                db.execSQL(decode(124, 160, -31203));
                db.execSQL(decode(160, 195, -32416));
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Runs PageCache's index statement, then its table statement; called only from onCreate.
     */
    private void createTables(SQLiteDatabase db) {
        Logger.d(decode(0, 8, 2992), decode(8, 22, 4001));
        db.execSQL(PageCache.createIndexSql());
        db.execSQL(PageCache.createTableSql());
    }

    // XOR-decodes a slice of encodedData.
    private static String decode(int start, int end, int xor) {
        // Several keys and entries are negative; XOR works on the widened values and the char cast
        // keeps only the low 16 bits, so negative numbers decode the same way as positive ones.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedData[start + i] ^ xor);
        }
        return new String(chars);
    }

    private static final short[] encodedData = {3060, 3058, 3064, 3029, 3036, 3008, 3029, 3010, 4040, 4047, 4040, 4053, 4069, 4067, 3983, 3983, 3983, 3983, 3983, 3983, 3983, 3983, -26163, -26165, -26175, -26132, -26139, -26119, -26132, -26117, -26738, -26737, -26700, -26735, -26746, -26733, -26752, -26747, -26748, -26673, -26673, -26673, -26673, -3439, -2929, -13966, -6743, -3891, -15194, -5818, -26673, -26673, -26673, -26673, -26673, -18253, -18267, -18248, -18265, -18217, -18269, -18250, -18251, -18245, -18254, -18217, -18242, -18255, -18217, -18254, -18257, -18242, -18268, -18269, -18268, -18217, -18224, -18282, -18285, -18264, -18303, -18274, -18285, -18286, -18280, -18264, -18274, -18279, -18287, -18280, -18224, -18228, -29887, -29881, -29875, -29856, -29847, -29835, -29856, -29833, -31015, -31016, -31005, -31034, -31023, -31036, -31017, -31022, -31021, -31080, -31080, -31080, -31080, -31080, -6959, 3834, 3806, -11091, -10164, -31080, -31080, -31080, -31080, -31080, -31143, -31153, -31150, -31155, -31171, -31159, -31140, -31137, -31151, -31144, -31171, -31148, -31141, -31171, -31144, -31163, -31148, -31154, -31159, -31154, -31171, -31174, -31122, -31115, -31118, -31126, -31166, -31109, -31121, -31112, -31124, -31106, -31127, -31119, -31174, -31194, -32476, -32462, -32465, -32464, -32448, -32460, -32479, -32478, -32468, -32475, -32448, -32471, -32474, -32448, -32475, -32456, -32471, -32461, -32460, -32461, -32448, -32441, -32493, -32504, -32497, -32489, -32449, -32496, -32511, -32509, -32503, -32498, -32505, -32441, -32421};
}
