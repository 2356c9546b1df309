/*
 * Enriches reports for the LEGACY callback like the default reporter, but without the fixed
 * entries, common info or tracking info. It builds a DeviceInfo from the context, engine package
 * info, stored ID and config data, and adds it as details.
 */
package app.runtime.event.handler;

import android.content.Context;

import app.deviceinfo.DeviceInfo;
import app.deviceinfo.ReportBuilder;
import app.runtime.Callback;
import app.runtime.GlobalState;

@Deprecated
class LegacyEventHandler extends BaseReporter {

    LegacyEventHandler(Context context, ExtraData config, EventStore store) {
        super(Callback.LEGACY, context, config, store);
    }

    @Override
    public ReportBuilder enrich(ReportBuilder data) {
        ReportBuilder working = super.enrich(data);

        DeviceInfo report = DeviceInfo.create(context);
        report.merge(GlobalState.getEngine().collectPackageInfo());

        report.withTag(GlobalState.getHelper().getStoredId());

        // merge config
        report.withSubject(config.getData());

        working.addDetails(report);

        return working;
    }

}
