/*
 * Runs an ad download action through an ordered list of handlers that may hold it back, and
 * otherwise hands the record straight to the callback. dispatch passes the record through
 * unchanged in four cases: the list is empty, the record is null, no DownloadInfo is found for its
 * URL, or that info's MIME type differs from a decoded constant. When a per-download-type setting
 * equals 1, every handler is tried in list order; otherwise only FallbackHandler instances run.
 * The first handler that returns true takes over the callback. A lazily created singleton owns the
 * fixed list.
 */
package com.ss.android.downloadlib.addownload.chain;

import android.content.Context;

import com.ss.android.downloadad.api.model.AdDownloadRecord;
import com.ss.android.downloadlib.DownloadFacade;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * 链式模式类
 */
public class HandlerChain {

    /**
     * Created on first use by getInstance and then shared by every caller.
     */
    private static HandlerChain instance;
    /**
     * Filled once in the constructor, and the order of the adds is the order dispatch tries the
     * handlers.
     */
    private List<DownloadHandler> handlers = new ArrayList<>();

    /**
     * Either calls callback.onResult(adModel) here or returns once a handler reports true, which
     * leaves the callback to that handler.
     */
    public void dispatch(AdDownloadRecord adModel, int opType, DownloadActionCallback callback) {
        if (handlers == null || handlers.size() == 0) {
            callback.onResult(adModel);
            return;
        }

        if (adModel == null) {
            callback.onResult(adModel);
            return;
        }

        // A download whose info is missing or whose MIME type differs from the decoded constant
        // skips the chain entirely.
        DownloadInfo downloadInfo = DownloadFacade.getInstance((Context) null).getDownloadInfo(adModel.getDownloadUrl());
        if (downloadInfo == null || !decrypt(0, 39, 5046).equals(downloadInfo.getMimeType())) {
            callback.onResult(adModel);
            return;
        }

        // Read per download type with a default of 0, so the full chain runs only when the setting
        // is explicitly 1.
        int settingInt = DownloadSettings.forId(adModel.getDownloadType()).getIntOr(decrypt(39, 60, 99), 0);
        boolean settingEnabled = settingInt == 1;
        for (DownloadHandler handler : handlers) {
            // 事件开关如果不是打开的，则只处理兜底逻辑
            if (!settingEnabled && !(handler instanceof FallbackHandler)) continue;
            // The first true result ends the loop, so if TimeWindowHandler claims the action,
            // FallbackHandler and the later handlers are never asked.
            if (handler.handle(adModel, opType, callback)) return;
        }
        // Reached when no handler claimed the action, including the case where the setting is off
        // and FallbackHandler returned false.
        callback.onResult(adModel);
    }

    public static HandlerChain getInstance() {
        if (instance == null) {
            synchronized (HandlerChain.class) {
                if (instance == null) {
                    instance = new HandlerChain();
                }
            }
        }
        return instance;
    }

    /**
     * Tried in the order TimeWindow, Fallback, PercentThreshold, SizeLimit, and with the switch
     * off only Fallback runs.
     */
    private HandlerChain() {
        handlers.add(new TimeWindowHandler());
        handlers.add(new FallbackHandler());
        handlers.add(new PercentThresholdHandler());
        handlers.add(new SizeLimitHandler());
    }

    // 按异或密钥解码字符串表中的一段
    private static String decrypt(int start, int end, int key) {
        // Each output char is the table entry XOR key for the indexes from start up to, but not
        // including, end.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (strings[start + index] ^ key);
        }
        return new String(chars);
    }

    private static short[] strings =
            {5079, 5062, 5062, 5082, 5087, 5077, 5079, 5058, 5087, 5081, 5080, 5017, 5056, 5080, 5074, 5016, 5079, 5080, 5074, 5060, 5081, 5087, 5074, 5016, 5062, 5079, 5077, 5085, 5079, 5073, 5075, 5019,
                    5079, 5060, 5077, 5086, 5087, 5056, 5075,  19, 2, 22, 16, 6, 60, 12, 19, 23, 10, 14, 10, 16, 6, 60, 16, 20, 10, 23, 0, 11};
}
