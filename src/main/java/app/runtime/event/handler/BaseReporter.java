package app.runtime.event.handler;

import android.content.Context;

import app.deviceinfo.ReportBuilder;
import app.runtime.Callback;
import app.runtime.GlobalState;
import app.runtime.internal.base.util.StorageStats;

/**
 * Base of the reporters EventManager hands reports to. Every report gets the extras registered
 * through Bootstrap.addExtras and the code messages; subclasses add their own entries on top.
 */
abstract class BaseReporter {
    protected final Callback subject;
    protected final Context context;
    protected final ExtraData config;
    /**
     * The same reporter config under the name ExtraInfoCollector reads it by.
     */
    protected final ExtraData subjectSource;
    protected final EventStore store;

    BaseReporter(Callback subject, Context context, ExtraData config, EventStore store) {
        this.subject = subject;
        this.context = context;
        this.config = config;
        this.subjectSource = config;
        this.store = store;
    }

    public ReportBuilder enrich(ReportBuilder report) {
        ReportBuilder working = report == null ? new ReportBuilder() : report;
        working.addExtras(GlobalState.getRegistry().getExtras());
        working.addMessages(GlobalState.getCodeMessages());
        return working;
    }

    /**
     * Storage figures of the device and the app.
     */
    protected void addCommonInfo(ReportBuilder report) {
        report.addObject(StorageStats.toStatsJson(context));
    }
}
