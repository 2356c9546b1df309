/*
 * Builds an extra-info report on top of BaseReporter's base report. It attaches a DeviceInfo
 * filled from the context, the engine's package info, the stored id and the subject, then adds the
 * process name and tracking info. The constructor fixes the report kind to Callback.EXTRA_INFO.
 */
package app.runtime.event.handler;

import android.content.Context;

import app.runtime.Callback;
import app.runtime.GlobalState;
import app.deviceinfo.DeviceInfo;
import app.deviceinfo.ReportBuilder;
import app.runtime2.ProcessUtil;
import app.runtime.internal.base.util.ReportHelper;

@SuppressWarnings("unused")
class ExtraInfoCollector extends BaseReporter {
    private static short[] encodedChars = {6091, 6089, 6100, 6104, 6110, 6088, 6088, 6116, 6101, 6106, 6102, 6110};
    /**
     * This reporter's report kind (BaseReporter's subject). BaseReporter's own config field is the
     * reporter config, which DefaultEventHandler and LegacyEventHandler read by that name.
     */
    private final Callback config = subject;

    @Override
    public ReportBuilder enrich(ReportBuilder request) {
        // The base fields are filled first, so the device details and process name below are added
        // on top of them.
        ReportBuilder result = super.enrich(request);
        DeviceInfo deviceInfo = DeviceInfo.create(this.context);
        deviceInfo.merge(GlobalState.getEngine().collectPackageInfo());
        deviceInfo.withTag(GlobalState.getHelper().getStoredId());
        deviceInfo.withSubject(this.subjectSource.getSubject());
        result.addDetails(deviceInfo);
        String info = ProcessUtil.getProcessName(this.context);
        // The key is rebuilt at call time from all 12 entries of encodedChars, each XORed with
        // 6075.
        result.put(decode(0, 12, 6075), info);
        // This runs after addDetails, so the tracking info is built from the same DeviceInfo
        // already placed in the report.
        ReportHelper.attachTrackingInfo(result, deviceInfo, this.config);
        return result;
    }

    ExtraInfoCollector(Context context, ExtraData extraData, EventStore eventStore) {
        super(Callback.EXTRA_INFO, context, extraData, eventStore);
    }

    /**
     * Rebuilds a string from encodedChars[start, end) by XORing each entry with key. An end past
     * the array length throws ArrayIndexOutOfBoundsException.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }
}
