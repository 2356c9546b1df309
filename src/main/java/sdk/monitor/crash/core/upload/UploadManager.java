package sdk.monitor.crash.core.upload;

import android.text.TextUtils;

import java.io.File;

import org.json.JSONObject;

import app.crash.storage.DbManager;
import app.runtime.GlobalState;
import app.runtime.internal.base.util.FileUtils;
import app.runtime.internal.base.util.ReportHelper;
import app.runtime.monitor.core.collect.CacheManager;
import app.runtime.monitor.core.collect.ConfigHolder;
import app.runtime.monitor.core.upload.RecordSender;
import sdk.monitor.crash.core.db.model.CrashRecord;

/**
 * Keeps each report as a record file where CacheManager sends stored records again, and posts it
 * to the upload url: the one in the monitor's config map under UPLOAD_URL_KEY, else the fixed one
 * of ConfigHolder. A successful post removes the file (or, if it can't be deleted, records its
 * path, so CacheManager deletes it instead of sending it again); a failed one leaves it for
 * CacheManager. The post runs on a thread of its own (a crash may come on the main thread, where
 * Android allows no network), and the caller waits for it, as the process may end once the crash
 * is handed on.
 */
public final class UploadManager {
    public static final String UPLOAD_URL_KEY = "upload_url";
    private static final long SEND_WAIT_MILLIS = 10_000L;
    private static final UploadManager instance = new UploadManager();

    public static UploadManager getInstance() {
        return instance;
    }

    public void upload(JSONObject report) {
        if (report == null) return;
        ConfigHolder config = new ConfigHolder();
        String url = ReportHelper.getConfigString(UPLOAD_URL_KEY);
        if (TextUtils.isEmpty(url)) {
            url = config.getName();
        }
        final String target = url;
        final String body = report.toString();
        final boolean compress = config.isEnabled();
        final File record = CacheManager.newRecordFile(GlobalState.getAppContext());
        FileUtils.writeConfig(record, target, compress, body);
        Thread sender = new Thread(new Runnable() {
            @Override
            public void run() {
                if (RecordSender.send(target, body, compress).isSuccess() && !FileUtils.deleteFile(record)) {
                    DbManager.getInstance().save(CrashRecord.fromPath(record.getAbsolutePath()));
                }
            }
        }, "report-upload");
        sender.start();
        try {
            sender.join(SEND_WAIT_MILLIS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
