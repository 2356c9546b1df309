/*
 * Turns one tracking event into report objects and hands them to one or both SDK managers.
 * report() first checks the local-store switch, builds an extension JSON from the caller's params
 * plus a process-wide sequence number, and tags the builder with a fresh random id. It then uses
 * the store's retry-count value to decide which managers receive an event.
 */
package app.report;

import android.content.Context;

import ads.settings.SdkManager;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public class EventLogger {

    /**
     * Shared by all calls in the process; getAndIncrement gives the first event 0, the next 1, and
     * so on, even across threads.
     */
    private static final AtomicLong sequence = new AtomicLong(0);

    /**
     * 上报数据
     * 1、封装为逻辑事件
     * 2、根据本地仓库开关控制上报
     * 3、根据上报方式，分别推送到对应的事件分发器
     */
    public static void report(Context context,
                              EventBuilder builder,
                              Map<String, Object> params) {
        if (!SdkManager.getLocalStore().isEnabled()) {
            return;
        }
        // A null context is replaced by SdkManager.getAppContext() so that event creation always
        // receives a context.
        if (context == null) {
            context = SdkManager.getAppContext();
        }
        JSONObject ext = new JSONObject();
        // A JSONException ends this block early, so later params and the sequence entry can be
        // missing, but reporting still continues.
        try {
            /**
             * 数据扩展
             */
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    ext.put(entry.getKey(), entry.getValue());
                }
            }
            /**
             * 序号注入
             */
            String key = decrypt(0, 10, 5700);
            ext.put(key, sequence.getAndIncrement());
        } catch (JSONException ignored) {
        }
        // Mode 0 sends to both managers, 2 only to the main manager as an EventRecord, 1 only to
        // the ad manager as a ReportEvent; any other value sends nothing.
        int dispatchMode = SdkManager.getLocalStore().getRetryCount();
        /**
         * 随机UUID注入
         */
        if (builder != null) {
            String randomId = UUID.randomUUID().toString();
            // Written into the builder's own params before either event is created, so both events
            // built from this builder carry the same id.
            builder.addParam(decrypt(10, 18, 82), randomId);
        }
        /**
         * 主服务上报
         */
        if (dispatchMode == 0 ||
                dispatchMode == 2) {
            /**
             * 将埋点事件封装为应用事件,推送到应用事件分发器
             */
            EventRecord event = EventRecord.create(context, builder, ext);
            SdkManager.getMainAdManager().enqueue(event);
        }
        /**
         * 日志服务上报
         */
        if (dispatchMode == 0 ||
                dispatchMode == 1) {
            /**
             * 应用事件入队，交由应用事件分发器处理
             */
            ReportEvent event = ReportEvent.create(context, builder, ext);
            SdkManager.getAdManager().enqueue(event);
        }
    }

    private static short[] encoded = {
            5665,5682,5665,5674,5680,5645,5674,5664,5665,5692,55,36,
            55,60,38,13,59,54
    };

    /**
     * XORs each stored short in [start, end) with key, giving end - start characters.
     */
    private static String decrypt(int start, int end,int key) {
        char[] d = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            d[i] = (char)(encoded[i + start] ^key);
        }
        return new String(d);
    }
}
