/*
 * Persists a list of AdRecord entries in SharedPreferences as a single JSON string under a given
 * file name and key. saveRecords writes an object that maps each adId to that record's JSON, so
 * duplicate adIds keep only the last one, and loadRecords turns the object back into a list,
 * skipping entries that AdRecord.fromJson rejects. clearValue writes an empty string, which
 * loadRecords reads as an empty list, and every write goes through apply.
 */
package com.ss.android.downloadlib.addownload.prompt;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ss.android.downloadlib.addownload.DownloadConfigHolder;
import com.ss.android.downloadlib.addownload.model.AdRecord;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

class DownloadRecordStore {


    /**
     * Does nothing when either name is empty; it stores "" instead of removing the key.
     */
    void clearValue(String store, String key) {
        if (TextUtils.isEmpty(store) || TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences sharedPreferences = DownloadConfigHolder.getContext().getSharedPreferences(store, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, "").apply();
    }

    /**
     * Always returns a list; a parse failure is logged, and whatever was read before it is
     * returned.
     */
    @NonNull
    CopyOnWriteArrayList<AdRecord> loadRecords(String store, String key) {
        CopyOnWriteArrayList<AdRecord> records = new CopyOnWriteArrayList<>();
        try {
            SharedPreferences preferences = DownloadConfigHolder.getContext().getSharedPreferences(store, Context.MODE_PRIVATE);
            String json = preferences.getString(key, "");
            if (!TextUtils.isEmpty(json)) {
                JSONObject obj = new JSONObject(json);
                Iterator<String> iter = obj.keys();
                while (iter.hasNext()) {
                    AdRecord record = AdRecord.fromJson(obj.optJSONObject(iter.next()));
                    if (record != null) {
                        records.add(record);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return records;
    }

    /**
     * Ignores a null list and skips null entries; if serialising fails partway, the partial object
     * is still written.
     */
    void saveRecords(String store, String key, CopyOnWriteArrayList<AdRecord> records) {
        if (records == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            for (AdRecord rec : records) {
                if (rec == null) {
                    continue;
                }
                json.put(String.valueOf(rec.adId), rec.toJson());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SharedPreferences preferences = DownloadConfigHolder.getContext().getSharedPreferences(store, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(key, json.toString()).apply();
    }
}
