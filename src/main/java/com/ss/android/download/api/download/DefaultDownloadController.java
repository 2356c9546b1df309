package com.ss.android.download.api.download;

/**
 * The controller a restored ad gets when it was stored without one: link and download mode 0,
 * every dialog and switch on, not auto-started from its card.
 */
public class DefaultDownloadController implements DownloadController {

    private int linkMode;
    private int downloadMode;
    private boolean enableNewActivity = true;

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
        return true;
    }

    @Override
    public boolean isAddToDownloadManage() {
        return true;
    }

    @Override
    public boolean isAutoDownloadOnCardShow() {
        return false;
    }

    @Override
    public boolean enableShowComplianceDialog() {
        return true;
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
        return true;
    }

    @Override
    public boolean enableAM() {
        return true;
    }
}
