/*
 * Opens a version-1 SQLite database through SQLiteOpenHelper. Its file name, column list and SQL
 * statements are all built at class load from one shared XOR-encoded short table. onCreate runs
 * one decoded statement, and onUpgrade runs another decoded statement and then calls onCreate.
 */
package com.ss.android.downloadlib.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

public class DownloadDbHelper extends SQLiteOpenHelper {
	/**
	 * Backing table for decode. Each string takes up its own contiguous slice and is recovered
	 * with its own key, so editing an entry changes only the string whose slice holds it.
	 */
	private static short[] DATA = {2348, 2330, 2327, 4051, 4054, 4077, 4059, 4054, 2104, 2095, 2107, 2069, 2083, 2094, 2959, 2962, 2966, 2974, 1198, 1185, 1188, 1198, 1190, 1170, 1192, 1211, 1192, 1187, 1209, 31813, 31828, 31811, 31815, 31826, 31811, 31782, 31826, 31815, 31812, 31818, 31811, 31782, 31823, 31808, 31782, 31816, 31817, 31826, 31782, 31811, 31838, 31823, 31829, 31826, 31829, 31782, 31845, 31850, 31855, 31845, 31853, 31833, 31843, 31856, 31843, 31848, 31858, 31790, 31833, 31855, 31842, 31782, 31823, 31816, 31826, 31811, 31809, 31811, 31828, 31782, 31830, 31828, 31823, 31819, 31815, 31828, 31839, 31782, 31821, 31811, 31839, 31782, 31815, 31827, 31826, 31817, 31823, 31816, 31813, 31828, 31811, 31819, 31811, 31816, 31826, 31786, 31847, 31842, 31833, 31855, 31842, 31782, 31823, 31816, 31826, 31811, 31809, 31811, 31828, 31786, 31860, 31843, 31863, 31833, 31855, 31842, 31782, 31826, 31811, 31838, 31826, 31786, 31858, 31855, 31851, 31843, 31782, 31823, 31816, 31826, 31811, 31809, 31811, 31828, 31791, -28476, -28462, -28465, -28464, -28512, -28460, -28479, -28478, -28468, -28475, -28512, -28471, -28474, -28512, -28475, -28456, -28471, -28461, -28460, -28461, -28512, -28445, -28436, -28439, -28445, -28437, -28449, -28443, -28426, -28443, -28434, -28428};
	private static final String DB_NAME = decode(18, 29, 1229);
	private static final int DB_VERSION = 1;
	/**
	 * Package-visible so DownloadRecordStore can pass it as the query projection: four entries
	 * decoded from the slices 0-3, 3-8, 8-14 and 14-18.
	 */
	static final String[] COLUMNS = {decode(0, 3, 2419), decode(3, 8, 4018), decode(8, 14, 2122), decode(14, 18, 3067)};

	public DownloadDbHelper(@Nullable Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(decode(29, 145, 31750));
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// SQLiteOpenHelper calls this only when DB_VERSION is higher than the stored version, so
		// while DB_VERSION is 1 it does not run.
		db.execSQL(decode(145, 177, -28544));
		onCreate(db);
	}

	/**
	 * Each output char is DATA[start + i] XOR key, cut to 16 bits. The result has end - start
	 * chars, and an end past DATA.length throws ArrayIndexOutOfBoundsException.
	 */
	private static String decode(int start, int end, int key) {
		char[] chars = new char[end - start];
		int index = 0;
		while (index < end - start) {
			chars[index] = (char) (DATA[start + index] ^ key);
			index++;
		}
		return new String(chars);
	}
}
