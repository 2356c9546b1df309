/*
 * Keeps one process-wide registry of ad download records, keyed by ad id, and of the model, event
 * config and controller of each download, keyed by download id. Record changes made through addAd
 * and removeByIds also go to AdInfoStore, and loadAsync copies the stored records into memory
 * once, on a worker thread. The find methods scan the record map and return the first hit, so when
 * several records match, which one is returned depends on ConcurrentHashMap iteration order.
 * createBundle joins the three per-download objects into a DownloadEntry.
 */
package com.ss.android.downloadlib.addownload.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ss.android.download.api.download.DefaultDownloadController;
import com.ss.android.download.api.download.DefaultDownloadEventConfig;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.model.AdDownloadRecord;
import com.ss.android.downloadlib.AsyncExecutor;
import com.ss.android.downloadlib.error.ErrorReporter;
import com.ss.android.downloadlib.util.CommonUtils;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class AdModelLoader {

    /**
     * Set to true after the stored records have been merged in. It is volatile so that the
     * unlocked first check in loadAsync sees a write made on another thread.
     */
    private volatile boolean loaded = false;

    private static short[] encodedChars = {1113, 1092, 1096, 1102, 1117, 4125, 4127, 4110, 4148, 4123, 4110, 4115, 4108, 4127,
            4151, 4117, 4126, 4127, 4118, 4152, 4099, 4147, 4116, 4124, 4117};

    /**
     * Builds a string from the slice [i, i2) of encodedChars by XOR-ing each entry with i3. The
     * result length is i2 - i, so i2 must not be below i or past the end of the table.
     */
    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encodedChars[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    private AdModelLoader() {

    }


    /**
     * The JVM creates the instance when getInstance first touches this holder class, so creation
     * is lazy and needs no explicit lock.
     */
    private static class SingletonHolder {

        private static AdModelLoader instance = new AdModelLoader();

    }

    public static AdModelLoader getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Keyed by each record's getAdId(), which is the key addAd uses.
     */
    private final ConcurrentHashMap<Long, AdDownloadRecord> adInfoMap = new ConcurrentHashMap<>();

    /**
     * Keyed by DownloadModel.getId(), as set in addModel.
     */
    private final ConcurrentHashMap<Long, DownloadModel> modelMap = new ConcurrentHashMap<>();

    private final ConcurrentHashMap<Long, DownloadEventConfig> eventConfigMap = new ConcurrentHashMap<>();

    private final ConcurrentHashMap<Long, DownloadController> controllerMap = new ConcurrentHashMap<>();

    /**
     * 尝试查找DownloadInfo对应的AdDownloadRecord
     */
    public AdDownloadRecord findByDownloadInfo(DownloadInfo downloadInfo) {
        // The record is looked up in three passes, and a later pass runs only if the earlier ones
        // find nothing. First, a record's getDownloadType() is compared with the info's id. Next,
        // an id read from the info's extra JSON is compared with each record's ad id. Last, the
        // download URLs are compared.
        if (downloadInfo == null) {
            return null;
        }
        for (AdDownloadRecord adDownloadRecord : adInfoMap.values()) {
            if (adDownloadRecord == null) {
                continue;
            }
            if (adDownloadRecord.getDownloadType() == downloadInfo.getId()) {
                return adDownloadRecord;
            }
        }

        if (!TextUtils.isEmpty(downloadInfo.getExtra())) {
            try {
                JSONObject jsonObject = new JSONObject(downloadInfo.getExtra());
                // A result of 0 skips the ad-id pass.
                long id = CommonUtils.getJsonLong(jsonObject, decode(0, 5, 1084));
                if (id != 0) {
                    for (AdDownloadRecord adDownloadRecord : adInfoMap.values()) {
                        if (adDownloadRecord == null) {
                            continue;
                        }
                        if (adDownloadRecord.getAdId() == id) {
                            return adDownloadRecord;
                        }
                    }

                    // This warning means an id was present but no record carried it. The lookup
                    // still continues with the URL pass.
                    ErrorReporter.getInstance().reportWarning(decode(5, 25, 4218));
                }
            } catch (Exception ex) {
                // Unparseable extra JSON is only logged, and the lookup falls through to the URL
                // pass.
                ex.printStackTrace();
            }
        }

        for (AdDownloadRecord adDownloadRecord : adInfoMap.values()) {
            if (adDownloadRecord == null) {
                continue;
            }
            // TextUtils.equals treats two nulls as equal, so a record with no URL matches an info
            // with no URL.
            if (TextUtils.equals(adDownloadRecord.getDownloadUrl(), downloadInfo.getUrl())) {
                return adDownloadRecord;
            }
        }
        return null;
    }

    /**
     * This uses the same comparison as the first pass of findByDownloadInfo: getDownloadType()
     * against the given id.
     */
    public AdDownloadRecord findByDownloadId(int downloadId) {
        for (AdDownloadRecord adDownloadRecord : adInfoMap.values()) {
            if (adDownloadRecord == null) {
                continue;
            }
            if (adDownloadRecord.getDownloadType() == downloadId) {
                return adDownloadRecord;
            }
        }
        return null;
    }

    public void removeByIds(List<Long> ids) {
        // It locks the same monitor as addAd, so a removal and an add never interleave their map
        // and store updates. A null list, or a null element in it, throws when it is unboxed.
        synchronized (this) {
            List<String> removedIds = new ArrayList<>();
            for (long id : ids) {
                removedIds.add(String.valueOf(id));
                adInfoMap.remove(id);
            }
            // The store receives the ids as strings. Every listed id is passed along, including
            // ids that had no entry in memory.
            AdInfoStore.getInstance().removeAll(removedIds);
        }
    }


    /**
     * Returns null for an unknown id. It also returns null for a stored id before loadAsync has
     * finished.
     */
    public AdDownloadRecord getAdById(long adId) {
        return adInfoMap.get(adId);
    }

    public AdDownloadRecord findByUrl(String downloadUrl) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return null;
        }
        for (AdDownloadRecord adDownloadRecord : adInfoMap.values()) {
            if (adDownloadRecord != null && downloadUrl.equals(adDownloadRecord.getDownloadUrl())) {
                return adDownloadRecord;
            }
        }
        return null;
    }

    public void setPackageNameByUrl(String downloadUrl, String packageName) {
        if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(packageName)) {
            return;
        }
        // Updates every AdDownloadModel whose URL matches, not just the first. Models of other
        // types are left alone.
        for (DownloadModel downloadModel : modelMap.values()) {
            if (downloadModel instanceof AdDownloadModel) {
                if (TextUtils.equals(downloadModel.getDownloadUrl(), downloadUrl)) {
                    ((AdDownloadModel) downloadModel).setPackageName(packageName);
                }
            }
        }
    }


    public DownloadModel getModel(long downloadId) {
        return modelMap.get(downloadId);
    }

    public DownloadEventConfig getEventConfig(long downloadId) {
        return eventConfigMap.get(downloadId);
    }

    public DownloadController getController(long downloadId) {
        return controllerMap.get(downloadId);
    }


    public void addModel(DownloadModel downloadModel) {
        if (downloadModel != null) {
            // A model with the same id replaces the earlier one.
            modelMap.put(downloadModel.getId(), downloadModel);
            if (downloadModel.getDeepLink() != null){
                // Stamps the model's deep link with the model's id and package name, so the deep
                // link carries them too.
                downloadModel.getDeepLink().setId(downloadModel.getId());
                downloadModel.getDeepLink().setPackageName(downloadModel.getPackageName());
            }
        }
    }

    public void putEventConfig(long downloadId, DownloadEventConfig eventConfig) {
        // A null config is ignored, and any config already stored under the id is kept.
        if (eventConfig != null) {
            eventConfigMap.put(downloadId, eventConfig);
        }
    }

    public void putController(long downloadId, DownloadController controller) {
        // A null controller is ignored, and any controller already stored under the id is kept.
        if (controller != null) {
            controllerMap.put(downloadId, controller);
        }
    }


    public void addAd(AdDownloadRecord adDownloadRecord) {
        synchronized (this) {
            if (adDownloadRecord != null) {
                // A record with the same ad id is replaced, and the new record is then written to
                // the store.
                adInfoMap.put(adDownloadRecord.getAdId(), adDownloadRecord);
                AdInfoStore.getInstance().save(adDownloadRecord);
            }
        }
    }

    public void loadAsync() {
        AsyncExecutor.getInstance().executeInWorker(new Runnable() {
            @Override
            public void run() {
                // This is double-checked locking on the class object, not on this instance, so it
                // does not block addAd or removeByIds. Only the first run loads from the store.
                if (!loaded) {
                    synchronized (AdModelLoader.class) {
                        if (!loaded) {
                            // putAll overwrites matching keys, so a stored record replaces one
                            // added under the same ad id before the load finished.
                            adInfoMap.putAll(AdInfoStore.getInstance().loadAll());
                            loaded = true;
                        }
                    }
                }
            }
        }, true);
    }

    /**
     * Returns the live map, so changes made through it skip AdInfoStore.
     */
    public ConcurrentHashMap<Long, AdDownloadRecord> getAdMap() {
        return adInfoMap;
    }

    /**
     * Clears only the per-download objects; the ad record map is left as it is.
     */
    public void removeAllById(long downloadId) {
        modelMap.remove(downloadId);
        eventConfigMap.remove(downloadId);
        controllerMap.remove(downloadId);
    }

    /**
     * The model stays null when none is registered, and DownloadEntry.isIncomplete reports that
     * case. A missing config or controller is replaced by a new default instance, which is not
     * stored in the maps.
     */
    public @NonNull
    DownloadEntry createBundle(long downloadId) {
        DownloadEntry bundle = new DownloadEntry();
        bundle.downloadId = downloadId;
        bundle.model = getModel(downloadId);
        bundle.eventConfig = getEventConfig(downloadId);
        if (bundle.eventConfig == null) {
            bundle.eventConfig = new DefaultDownloadEventConfig();
        }
        bundle.controller = getController(downloadId);
        if (bundle.controller == null) {
            bundle.controller = new DefaultDownloadController();
        }
        return bundle;
    }

    @NonNull
    public Map<Long, AdDownloadRecord> updateAdsByUrl(String downloadUrl, String packageName) {
        Map<Long, AdDownloadRecord> updated = new HashMap<>();
        if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(packageName)) {
            return updated;
        }
        for (AdDownloadRecord record : adInfoMap.values()) {
            if (record != null && TextUtils.equals(record.getDownloadUrl(), downloadUrl)) {
                record.setPackageName2(packageName);
                updated.put(record.getAdId(), record);
            }
        }
        return updated;
    }

    /**
     * Returns the first record whose getPackageName() equals the argument exactly, with case
     * counted.
     */
    public AdDownloadRecord findByPackageName(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        for (AdDownloadRecord adDownloadRecord : adInfoMap.values()) {
            if (adDownloadRecord == null) {
                continue;
            }
            if (packageName.equals(adDownloadRecord.getPackageName())) {
                return adDownloadRecord;
            }
        }
        return null;
    }

}
