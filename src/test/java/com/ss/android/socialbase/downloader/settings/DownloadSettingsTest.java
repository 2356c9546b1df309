package com.ss.android.socialbase.downloader.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadSettingsTest {

    @Test
    public void taskSettingsComeFromItsJsonAndGlobalOnesFromTheHost() throws Exception {
        final JSONObject global = new JSONObject().put("global_key", 7);
        DownloadSdk.setDownloadSettings(() -> global);
        assertEquals(7, DownloadSettings.defaultInstance().getIntOr("global_key", 0));

        DownloadInfo info = new DownloadInfo.Builder("http://127.0.0.1/s.bin").name("s.bin").savePath("/tmp")
                .downloadSetting(new JSONObject().put("task_key", 3).put("task_size", 9L)).build();
        DownloadSettings task = DownloadSettings.forDownload(info);
        assertEquals(3, task.getIntOr("task_key", 0));
        assertEquals(9L, task.getLongOr("task_size", 0L));
        assertEquals(7, task.getIntOr("global_key", 0));
        assertEquals(5, task.getIntOr("absent", 5));
        assertTrue(DownloadSettings.forId(info.getId()) == task);
    }

    @Test
    public void aTasksSettingsAreUsedAfterItsIdWasLookedUpBeforeItWasKnown() throws Exception {
        DownloadInfo info = new DownloadInfo.Builder("http://127.0.0.1/later.bin").name("later.bin").savePath("/tmp")
                .downloadSetting(new JSONObject().put("task_key", 4)).build();
        // Looked up by id while no stored task has it yet.
        DownloadSettings.forId(info.getId());

        assertEquals(4, DownloadSettings.forDownload(info).getIntOr("task_key", 0));
    }
}
