/*
 * Enriches a report for the DEFAULT callback. After the base enrichment it writes two fixed
 * entries and the common info. It then builds a DeviceInfo from the context, the global engine's
 * package info, the stored ID and the config data, and adds it as details. Finally it hands the
 * report and the DeviceInfo to ReportHelper for tracking info. GlobalState's engine and helper
 * must be available before enrich runs.
 */
package app.runtime.event.handler;

import android.content.Context;

import app.deviceinfo.DeviceInfo;
import app.deviceinfo.ReportBuilder;
import app.runtime.Callback;
import app.runtime.GlobalState;
import app.runtime.internal.base.util.ReportHelper;

class DefaultEventHandler extends BaseReporter {

    DefaultEventHandler(Context context, ExtraData config, EventStore store) {
        super(Callback.DEFAULT, context, config, store);
    }

    @Override
    public ReportBuilder enrich(ReportBuilder report) {
        ReportBuilder working = super.enrich(report);

        // Key names and the second value come from the local table; the first entry's value is the
        // integer 1.
        working.put(decode(0, 9, 832), 1);
        working.put(decode(9, 18, 9132), decode(18, 28, 9718));

        addCommonInfo(working);

        // Package info is merged first, then the tag and the config subject are set. Only after
        // that is the DeviceInfo added as details and passed to ReportHelper.
        DeviceInfo subjectReport = DeviceInfo.create(context);
        subjectReport.merge(GlobalState.getEngine().collectPackageInfo());

        subjectReport.withTag(GlobalState.getHelper().getStoredId());

        // merge config
        subjectReport.withSubject(config.getData());

        working.addDetails(subjectReport);

        ReportHelper.attachTrackingInfo(working, subjectReport, subject);

        return working;
    }
    private static short[] encodedStrings = {801, 816, 816, 799, 803, 815, 821, 814, 820, 9153, 9165, 9163, 9157, 9167, 9203, 9176, 9165, 9163, 9605, 9605, 9641, 9623, 9606, 9606, 9641, 9626, 9625, 9617};

    /**
     * Each char is the encodedStrings entry at that index XOR xorVal, for indices from start up to
     * but not including end.
     */
    private static String decode(int start, int end, int xorVal) {
        char[] codes = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            codes[i] = (char) (encodedStrings[start + i] ^ xorVal);
        }
        return new String(codes);
    }
}
