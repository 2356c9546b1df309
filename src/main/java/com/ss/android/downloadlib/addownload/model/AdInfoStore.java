/*
 * Keeps ad download records in one SharedPreferences file, keyed by the ad id as a decimal string,
 * with the record's JSON as the value. loadAll reads and parses in the calling thread. saveAll,
 * save and removeAll hand their edits to AsyncExecutor.executeInWorker and commit with apply. One
 * shared instance is created lazily through a holder class.
 */
package com.ss.android.downloadlib.addownload.model;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.ss.android.downloadad.api.model.AdDownloadRecord;
import com.ss.android.downloadlib.AsyncExecutor;
import com.ss.android.downloadlib.addownload.DownloadConfigHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/** 广告下载信息持久化存储。 */
public class AdInfoStore {

    /**
     * Always returns a map, empty when there are no entries. An entry is kept only if its key
     * parses as a positive long and its value yields a non-null record; a bad entry is printed and
     * skipped without stopping the rest.
     */
    @NonNull
    ConcurrentHashMap<Long, AdDownloadRecord> loadAll() {
        ConcurrentHashMap<Long, AdDownloadRecord> loadedMap = new ConcurrentHashMap<>();
        Map allPrefs = getPrefs().getAll();
        if (allPrefs == null) return loadedMap;

        for (Object prefEntry : allPrefs.entrySet()) {
            Map.Entry entry = (Map.Entry) prefEntry;

            if (entry.getValue() == null) continue;

            try {
                long key = Long.valueOf((String) entry.getKey());
                JSONObject json = new JSONObject(String.valueOf(entry.getValue()));
                AdDownloadRecord model = AdDownloadRecord.fromJson(json);

                if (key > 0 && model != null) {
                    loadedMap.put(key, model);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return loadedMap;
    }

    public void saveAll(final Collection<AdDownloadRecord> allModels) {
        synchronized (this) {
            // The lock covers only the check and the scheduling; the write itself runs later in
            // the worker.
            if (allModels == null || allModels.isEmpty()) return;
            AsyncExecutor.getInstance().executeInWorker(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences.Editor editor = getPrefs().edit();

                    for (AdDownloadRecord model : allModels) {
                        // Records with ad id 0 are not written, which matches loadAll dropping
                        // keys that are not positive.
                        if (model == null || model.getAdId() == 0) continue;

                        editor.putString(String.valueOf(model.getAdId()), model.toJson().toString());
                    }

                    editor.apply();
                }
            }, true);
        }
    }

    /**
     * Wraps one record in a list so it follows the saveAll path, including its null and zero-id
     * skips.
     */
    public void save(AdDownloadRecord model) {
        List<AdDownloadRecord> allModels = new ArrayList<>();
        allModels.add(model);
        saveAll(allModels);
    }

    public void removeAll(final List<String> adIds) {
        if (adIds == null || adIds.isEmpty()) return;
        AsyncExecutor.getInstance().executeInWorker(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = getPrefs().edit();
                for (String adId : adIds) {
                    // Keys are removed exactly as given, so they must be the decimal ad-id strings
                    // that saveAll writes.
                    editor.remove(adId);
                }
                editor.apply();
            }
        }, true);
    }

    private static class InstanceHolder {
        /**
         * Created on the first getInstance call, when the JVM initializes this holder class.
         */
        private static AdInfoStore instance = new AdInfoStore();
    }

    public static AdInfoStore getInstance() {
        return InstanceHolder.instance;
    }

    private AdInfoStore() {
    }

    private SharedPreferences getPrefs() {
        // Mode 0 opens the file as private to the app; the context is read from
        // DownloadConfigHolder on each call.
        return DownloadConfigHolder.getContext().getSharedPreferences(decodeString(0, 20, 6543), 0);
    }

    private static short[] encodedStrings = {6652, 6655, 6608, 6638, 6635, 6608, 6635, 6624, 6648, 6625, 6627, 6624, 6638, 6635, 6608, 6634, 6649, 6634, 6625, 6651};

    private static String decodeString(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (i3 ^ encodedStrings[i4 + i]);
        }
        return new String(cArr);
    }
}
