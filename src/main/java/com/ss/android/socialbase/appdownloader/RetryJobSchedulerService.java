/*
 * Schedules a retry for a download as a JobScheduler job whose id is the download id, and runs the
 * job by asking NetworkRetryScheduler to retry that id. scheduleRetry first cancels any earlier
 * job for the id. It then picks latency, deadline and network type from the delay, the Wi-Fi-only
 * flag and the saved network status. Downloads paused for Wi-Fi report their status changes to the
 * reserve-Wi-Fi listener. onCreate stores the service as the app context, and onStartJob returns
 * false at once.
 */
package com.ss.android.socialbase.appdownloader;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.ss.android.socialbase.downloader.logger.DownloadLogger;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.downloader.ReserveWifiStatusListener;
import com.ss.android.socialbase.downloader.impls.NetworkRetryScheduler;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * Marked for API 21, the level at which JobScheduler and JobService exist.
 */
@TargetApi(21)
public class RetryJobSchedulerService extends JobService {
    private static short[] encoded = {4102, 4099, 4110, 4127, 4111, 4100, 4105, 4104, 4121, 4096, 4105, 4126, 4644, 4627,
            4610, 4612, 4623, 4645, 4629, 4638, 4627, 4626, 4611, 4634, 4627, 4612, 4645, 4627, 4612, 4608, 4639, 4629,
            4627, 3748, 3764, 3775, 3762, 3763, 3746, 3771, 3762, 3831, 3762, 3749, 3749, 3831, 3762, 3749, 3749, 3732,
            3768, 3763, 3762, 3831, 3818, 3831, -22008, -21953, -21970, -21976, -21981, -22007, -21959, -21966, -21953,
            -21954, -21969, -21962, -21953, -21976, -22007, -21953, -21976, -21972, -21965, -21959, -21953, -21630,
            -21629, -21570, -21607, -21620, -21601, -21607, -21593, -21630, -21617, -21567, -21555, -21628, -21623,
            -21555, -21552, -21555};

    static void scheduleRetry(DownloadInfo downloadInfo, long timeDelay,
                              boolean onlyWifi, int savedLastNetStatus) {
        // A null download or a delay of zero or less schedules nothing.
        if (downloadInfo == null || timeDelay <= 0L) {
            return;
        }

        final Context context = DownloadSdk.getAppContext();
        if (context == null) {
            return;
        }

        // Before scheduling, a download reserved for Wi-Fi reports the status change (2, 3). After
        // a successful schedule it reports (3, 3).
        if (downloadInfo.isPauseReserveOnWifi()) {
            ReserveWifiStatusListener reserveWifiStatusListener = Downloader.getInstance(
                    DownloadSdk.getAppContext()).getReserveWifiStatusListener();
            if (reserveWifiStatusListener != null) {
                reserveWifiStatusListener.onStatusChanged(downloadInfo,
                        2, 3);
            }
        }

        try {
            // The system service name comes from the table, and a null service ends the call.
            JobScheduler jobScheduler = (JobScheduler) context.
                    getSystemService(decodeString(0, 12, 4204));
            if (jobScheduler == null) {
                return;
            }

            // The job id equals the download id, so cancelling first leaves at most one pending
            // job per download.
            try {
                // cancel old job if had.
                jobScheduler.cancel(downloadInfo.getId());
            } catch (Throwable ignore) {
                ignore.printStackTrace();
            }

            // Defaults: a latency of one second and no deadline.
            long minDelay = 1000L;
            long maxDelay = 0L;
            // In these cases the job waits the given delay and gets a deadline one minute later.
            if (savedLastNetStatus != 0
                    && (!onlyWifi || savedLastNetStatus == 2)) {
                // For example, with status 1, onlyWifi false and a delay of 5000, latency is 5000
                // and the deadline is 65000. With onlyWifi true, only status 2 qualifies, and
                // status 0 always keeps the defaults.
                maxDelay = timeDelay + 60000L;
                minDelay = timeDelay;
            }

            final JobInfo.Builder jobInfoBuilder = new JobInfo.Builder(
                    downloadInfo.getId(), new ComponentName(context.getPackageName(),
                    RetryJobSchedulerService.class.getName()))
                    .setMinimumLatency(minDelay)
                    .setRequiredNetworkType(onlyWifi ?
                            JobInfo.NETWORK_TYPE_UNMETERED : JobInfo.NETWORK_TYPE_ANY)
                    .setRequiresCharging(false)
                    .setRequiresDeviceIdle(false);
            // A deadline is set only when the branch above ran. Otherwise the job waits for its
            // network condition with no upper bound.
            if (maxDelay > 0) {
                jobInfoBuilder.setOverrideDeadline(maxDelay);
            }

            // schedule returns a positive value on success. Zero or less is logged with the result
            // appended, and no listener is told.
            int result = jobScheduler.schedule(jobInfoBuilder.build());
            if (result > 0 && downloadInfo.isPauseReserveOnWifi()) {
                ReserveWifiStatusListener reserveWifiStatusListener = Downloader.getInstance(
                        DownloadSdk.getAppContext()).getReserveWifiStatusListener();
                if (reserveWifiStatusListener != null) {
                    reserveWifiStatusListener.onStatusChanged(downloadInfo,
                            3, 3);
                }
            }

            if (result <= 0) {
                DownloadLogger.error(decodeString(12, 33, 4726),
                        decodeString(33, 56, 3799) + result);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When the library's config flag is on, the service returns START_NOT_STICKY so the system
        // does not restart it; otherwise the superclass result is kept.
        int result = super.onStartCommand(intent, flags, startId);
        if (DownloadSdk.isConfigFlagEnabled()) {
            return START_NOT_STICKY;
        }
        return result;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        if (params != null) {
            final int id = params.getJobId();

            DownloadLogger.info(decodeString(56, 77, -21926),
                    decodeString(77, 94, -21523) + id);

            // The job id is the download id set in scheduleRetry, so the retry targets that
            // download.
            NetworkRetryScheduler.getInstance().retryWithNetwork(id);
        }
        // Returning false tells JobScheduler that the work is finished, so no wake lock is held
        // for this job.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false tells the system not to reschedule a job that was stopped.
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Records this service as the library's app context when it is created, before any job
        // runs.
        DownloadSdk.setAppContext(this);
    }

    // Decodes a string from the encoded table by XOR with the key.
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }
}
