package com.ss.android.download.api.config;

public interface IDownloadButtonClickListener {

    void handleComplianceDialog(boolean show);

    void handleMarketFailedComplianceDialog();
}
