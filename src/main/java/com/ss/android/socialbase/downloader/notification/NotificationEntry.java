/*
 * Holds the display state of one download's notification: id, title, status, byte counts,
 * visibility and an update count. Subclasses implement onStatusUpdated to build a notification
 * from this state and call show, which hands it with the current status to
 * DownloadNotificationManager. Status changes go through updateStatus, which skips unchanged
 * values unless forced, while updateProgress always calls onStatusUpdated. dismissNotification in
 * the service reads id and visibility and calls onStatusUpdated to repost an entry.
 */
package com.ss.android.socialbase.downloader.notification;

import android.app.Notification;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * NotificationEntry for a download.
 */
abstract public class NotificationEntry {
    protected Notification         notification;          //当前bind的通知的信息
    private int                    id;                    //当前通知的id
    /**
     * Starts at 0; updateProgress sets 4.
     */
    private int                    status     = 0;        //下载状态
    private String                 title;
    private boolean                visible;               //是否可见
    private int                    updateCount;           //更新次数
    private long                   downloadedBytes;       //已下载的进度
    private long                   totalBytes;            //下载文件的总大小
    private long                   startTime;

    public NotificationEntry(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public abstract void onStatusUpdated(BaseException e, boolean rightNow);

    /**
     * rightNow becomes forceNotify; forceChange is false, so an unchanged status does nothing.
     */
    public void setStatus(int status, BaseException e, boolean rightNow) {
        updateStatus(status, e, rightNow, false);
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void updateProgress(long downloadedBytes, long totalBytes) {
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;
        // Sets status 4 without the equality check, so every progress call reaches
        // onStatusUpdated.
        this.status = 4;
        onStatusUpdated(null, false);
    }

    public void bindDownloadInfo(DownloadInfo info) {
        // A null info leaves id and title unchanged; otherwise both are replaced, which changes
        // the key used by show.
        if (info == null) {
            return;
        }
        id = info.getId();
        title = info.getTitle();
    }

    protected void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void show(Notification notification) {
        // An id of 0 or a null notification posts nothing.
        if (id == 0 || notification == null) {
            return;
        }
        DownloadNotificationManager.getInstance().postNotification(id, status, notification);
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void updateStatus(int status, BaseException e, boolean forceNotify, boolean forceChange) {
        // Skips when the status is unchanged unless forceChange is set; forceNotify is passed
        // through as onStatusUpdated's second argument.
        if(!forceChange && this.status == status) {
            return;
        }
        this.status = status;
        onStatusUpdated(e, forceNotify);
    }

    public int getStatus() {
        return status;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    /**
     * 进度更新次数
     */
    public synchronized void incrementUpdateCount() {
        updateCount++;
    }

    public int getUpdateCount() {
        return updateCount;
    }

    public long getStartTime() {
        // Set on the first call, so it records the first read, not construction; later calls
        // return the same value.
        if(startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        return startTime;
    }
}
