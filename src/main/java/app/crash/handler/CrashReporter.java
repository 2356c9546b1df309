/*
 * Implements the crash callback: it builds a report from the crash, writes a timestamped record
 * named after the JAVA type and the current thread, lets the event manager enrich the report and
 * passes its data to the upload manager.
 */
package app.crash.handler;

import android.content.Context;

import app.runtime.Callback;
import sdk.monitor.crash.core.upload.UploadManager;
import app.runtime.internal.base.util.FileUtils;
import app.deviceinfo.ReportBuilder;
import app.runtime.event.handler.EventManager;

public class CrashReporter implements CrashCallback {

    private Context context;

    public CrashReporter(Context context) {
        this.context = context;
    }

    @Override
    public void handleCrash(long startTime, Thread thread, Throwable throwable) {
        ReportBuilder builder = ReportBuilder.createCrashReport(startTime, context, thread, throwable);
        // Uses the thread running the handler, which may differ from the thread passed in.
        FileUtils.writeTimestampedRecord(context, Callback.JAVA.getName(), Thread.currentThread().getName());
        builder = EventManager.getInstance().enrich(Callback.JAVA, builder);
        UploadManager.getInstance().upload(builder.getData());
    }

    @Override
    public boolean shouldReport(Throwable throwable) {
        // Accepts every throwable, so the handler's own checks alone decide.
        return true;
    }
}
