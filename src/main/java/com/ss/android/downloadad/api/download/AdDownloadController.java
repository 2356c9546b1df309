package com.ss.android.downloadad.api.download;

import com.ss.android.download.api.download.DownloadController;

/**
 * How an ad download behaves. Unset, compliance dialog, new activity, AH and AM are on.
 */
public class AdDownloadController implements DownloadController {

    private int linkMode;
    private int downloadMode;
    private boolean enableBackDialog;
    private boolean enableMultipleDownload;
    private boolean shouldUseNewWebView;
    private boolean addToDownloadManage = true;
    private boolean autoDownloadOnCardShow;
    private boolean enableShowComplianceDialog = true;
    private boolean enableNewActivity = true;
    private boolean enableAH = true;
    private boolean enableAM = true;

    @Override
    public int getLinkMode() {
        return linkMode;
    }

    @Override
    public void setLinkMode(int linkMode) {
        this.linkMode = linkMode;
    }

    @Override
    public int getDownloadMode() {
        return downloadMode;
    }

    @Override
    public void setDownloadMode(int downloadMode) {
        this.downloadMode = downloadMode;
    }

    @Override
    public boolean isEnableBackDialog() {
        return enableBackDialog;
    }

    @Override
    public boolean isAddToDownloadManage() {
        return addToDownloadManage;
    }

    @Override
    public boolean isAutoDownloadOnCardShow() {
        return autoDownloadOnCardShow;
    }

    @Override
    public boolean enableShowComplianceDialog() {
        return enableShowComplianceDialog;
    }

    @Override
    public boolean enableNewActivity() {
        return enableNewActivity;
    }

    @Override
    public void setEnableNewActivity(boolean enableNewActivity) {
        this.enableNewActivity = enableNewActivity;
    }

    @Override
    public boolean enableAH() {
        return enableAH;
    }

    @Override
    public boolean enableAM() {
        return enableAM;
    }

    public static class Builder {

        private final AdDownloadController config = new AdDownloadController();

        public Builder setLinkMode(int linkMode) {
            config.linkMode = linkMode;
            return this;
        }

        public Builder setDownloadMode(int downloadMode) {
            config.downloadMode = downloadMode;
            return this;
        }

        public Builder setIsEnableBackDialog(boolean enableBackDialog) {
            config.enableBackDialog = enableBackDialog;
            return this;
        }

        public Builder setIsEnableMultipleDownload(boolean enableMultipleDownload) {
            config.enableMultipleDownload = enableMultipleDownload;
            return this;
        }

        public Builder setShouldUseNewWebView(boolean shouldUseNewWebView) {
            config.shouldUseNewWebView = shouldUseNewWebView;
            return this;
        }

        public Builder setEnableShowComplianceDialog(boolean enableShowComplianceDialog) {
            config.enableShowComplianceDialog = enableShowComplianceDialog;
            return this;
        }

        public Builder setEnableAH(boolean enableAH) {
            config.enableAH = enableAH;
            return this;
        }

        public Builder setEnableAM(boolean enableAM) {
            config.enableAM = enableAM;
            return this;
        }

        public AdDownloadController build() {
            return config;
        }
    }
}
