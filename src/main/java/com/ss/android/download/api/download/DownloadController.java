package com.ss.android.download.api.download;

/**
 * How one download behaves: link and download mode and the switches for its dialogs.
 */
public interface DownloadController {

    int getLinkMode();

    void setLinkMode(int linkMode);

    int getDownloadMode();

    void setDownloadMode(int downloadMode);

    boolean isEnableBackDialog();

    boolean isAddToDownloadManage();

    boolean isAutoDownloadOnCardShow();

    boolean enableShowComplianceDialog();

    boolean enableNewActivity();

    void setEnableNewActivity(boolean enableNewActivity);

    boolean enableAH();

    boolean enableAM();
}
