package com.ss.android.downloadlib.addownload.chain;

import com.ss.android.downloadad.api.model.AdDownloadRecord;
import com.ss.android.downloadlib.addownload.DownloadConfigHolder;
import com.ss.android.downloadlib.addownload.PauseReserveHelper;
import com.ss.android.socialbase.downloader.downloader.Downloader;

/**
 * 兜底逻辑: offers to pause and go on over Wi-Fi; runs even with the chain's switch off.
 */
public class FallbackHandler implements DownloadHandler {

    @Override
    public boolean handle(AdDownloadRecord adModel, int opType, DownloadActionCallback callback) {
        return PauseReserveHelper.reserveWifiPause(adModel,
                Downloader.getInstance(DownloadConfigHolder.getContext()).getDownloadInfo(adModel.getDownloadType()), opType, callback);
    }
}
