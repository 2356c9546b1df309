/*
 * Keeps a timestamped row per id and per value read from a JSON string, in a database owned by a
 * lazily created singleton. saveRecord inserts a row and then calls deleteRecord with the same
 * arguments plus a cutoff 14 days back. hasRecord counts the rows that match that cutoff, the id
 * and the value. Each method returns early when the database failed to open, the id is not
 * positive, or the JSON or its extracted value is empty.
 */
package com.ss.android.downloadlib.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ss.android.downloadlib.addownload.DownloadConfigHolder;
import com.ss.android.downloadlib.error.ErrorReporter;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

import org.json.JSONObject;

/**
 * Stores records keyed by id and a value taken from a JSON string, each with a timestamp;
 * records older than 14 days count as expired.
 */
public class DownloadRecordStore {
	/**
	 * volatile so the double-checked locking in getInstance never hands out a partly built store.
	 */
	private static volatile DownloadRecordStore instance;
	/**
	 * Stays null when getWritableDatabase throws in the constructor, and every method checks it
	 * before use.
	 */
	private SQLiteDatabase database;

	private static short[] DATA = {2595, 2572, 2569, 2563, 2571, 2597, 2582, 2565, 2574, 2580, 2600, 2565, 2572, 2576, 2565, 2578, 8872, 8895, 8875, 8837, 8883, 8894, 2768, 2765, 2761, 2753, 2692, 2712, 2692, 2715, 2692, 2789, 2794, 2784, 2692, 2757, 2752, 2811, 2765, 2752, 2692, 2713, 2692, 2715, 2692, 2789, 2794, 2784, 2692, 2774, 2753, 2773, 2811, 2765, 2752, 2692, 2713, 2692, 2715, 4150, 4153, 4156, 4150, 4158, 4106, 4144, 4131, 4144, 4155, 4129, 6551, 6528, 6548, 6586, 6540, 6529, 1210, 1215, 1156, 1202, 1215, 9007, 9016, 9004, 8962, 9012, 9017, 6931, 6926, 6922, 6914, 648, 647, 642, 648, 640, 692, 654, 669, 654, 645, 671, 6447, 6432, 6437, 6447, 6439, 6419, 6441, 6458, 6441, 6434, 6456, 6419, 6463, 6459, 6437, 6456, 6447, 6436, 67, 84, 64, 110, 88, 85, 2683, 2662, 2658, 2666, 2607, 2609, 2607, 2608, 2607, 2638, 2625, 2635, 2607, 2670, 2667, 2640, 2662, 2667, 2607, 2610, 2607, 2608, 2607, 2638, 2625, 2635, 2607, 2685, 2666, 2686, 2640, 2662, 2667, 2607, 2610, 2607, 2608, 9133, 9122, 9127, 9133, 9125, 9105, 9131, 9144, 9131, 9120, 9146, 1495, 1496, 1501, 1495, 1503, 1515, 1489, 1474, 1489, 1498, 1472, 1515, 1479, 1475, 1501, 1472, 1495, 1500};

	public static DownloadRecordStore getInstance() {
		if (instance == null) {
			synchronized (DownloadRecordStore.class) {
				if (instance == null) {
					instance = new DownloadRecordStore();
				}
			}
		}
		return instance;
	}

	private DownloadRecordStore() {
		DownloadDbHelper downloadDbHelper = new DownloadDbHelper(DownloadConfigHolder.getContext());

		try {
			database = downloadDbHelper.getWritableDatabase();
		} catch (Throwable throwable) {
			// ErrorReporter throws DebugCrashException out of this constructor in a debug build.
			// Otherwise the store is built with a null database and does nothing.
			ErrorReporter.getInstance().reportException(throwable, decode(0, 16, 2656));
		}
	}

	public void saveRecord(long id, String json) {
		if (database == null || !database.isOpen() || id <= 0 || TextUtils.isEmpty(json)) return;

		try {
			// optString returns an empty string for a missing key, and the next check treats that
			// as nothing to store.
			String fieldValue = new JSONObject(json).optString(decode(70, 76, 6629));
			if (TextUtils.isEmpty(fieldValue)) return;
			ContentValues contentValues = new ContentValues();
			contentValues.put(decode(76, 81, 1243), Long.valueOf(id));
			contentValues.put(decode(81, 87, 9053), fieldValue);
			contentValues.put(decode(87, 91, 7015), Long.valueOf(System.currentTimeMillis()));
			// insert returns -1 on a SQLite error instead of throwing, so a failed write still
			// falls through to deleteRecord.
			database.insert(decode(91, 102, 747), null, contentValues);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after the insert and after any caught exception, but not after the early returns
		// inside the try.
		deleteRecord(id, json);
	}

	public boolean hasRecord(long id, String json) {
		if (database == null || !database.isOpen() || id <= 0 || TextUtils.isEmpty(json)) return false;

		Cursor cursor = null;

		try {
			String fieldValue = new JSONObject(json).optString(decode(120, 126, 49));
			if (TextUtils.isEmpty(fieldValue)) return false;

			// 1209600000 ms = 14 days
			cursor = database.query(decode(163, 174, 9166), DownloadDbHelper.COLUMNS, decode(126, 163, 2575), new String[]{String.valueOf(System.currentTimeMillis() - 1209600000), String.valueOf(id), fieldValue}, null, null, null, null);
			// The cutoff is the first selection argument, then the id and the value. At now =
			// 1,300,000,000 ms the cutoff is 90,400,000. Any matching row counts as found.
			int count = cursor.getCount();
			if (count > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Also runs on the early return true, so the cursor is closed on every path.
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	private void deleteRecord(long id, String json) {
		if (database == null || !database.isOpen() || id <= 0 || TextUtils.isEmpty(json)) return;
		try {
			String fieldValue = new JSONObject(json).optString(decode(16, 22, 8922));
			if (TextUtils.isEmpty(fieldValue)) return;
			// Uses the same three arguments as the hasRecord query, in the same order: cutoff, id,
			// value.
			database.delete(decode(59, 70, 4181), decode(22, 59, 2724), new String[]{String.valueOf(System.currentTimeMillis() - 1209600000), String.valueOf(id), fieldValue});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public boolean isSettingOne() {
		// A missing setting reads as 0, so both checks default to false. This one needs the value
		// 1, and isSettingTwo needs 2.
		return DownloadSettings.defaultInstance().getIntOr(decode(102, 120, 6476), 0) == 1;
	}

	public boolean isSettingTwo() {
		return DownloadSettings.defaultInstance().getIntOr(decode(174, 192, 1460), 0) == 2;
	}

	/**
	 * Same XOR slice decoding as DownloadDbHelper, but over this class's own DATA table.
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
