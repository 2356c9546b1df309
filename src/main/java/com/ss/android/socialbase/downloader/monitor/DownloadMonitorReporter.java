/*
 * Builds JSON telemetry records about downloads and hands them to listeners supplied by the SDK or
 * by the task. Network errors go through reportNetworkEvent, and result and progress timing go
 * through reportResult and reportProgress into sendMonitorEvent. Chunk layout goes through
 * reportChunks, and status changes go through reportTaskStatus, which feeds reportMonitorDepend
 * and reportToListener; both of those build their payload with buildMonitorJson. Every JSON key
 * and event name is produced at run time by decode from slices of the shared STRINGS table. A
 * per-download integer setting picks which listeners receive the network, result and progress
 * reports, and most failures while building or sending are caught and printed rather than thrown.
 */
package com.ss.android.socialbase.downloader.monitor;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ss.android.socialbase.downloader.constants.DownloadStatus;
import com.ss.android.socialbase.downloader.depend.DownloadDepend;
import com.ss.android.socialbase.downloader.depend.MonitorDepend;
import com.ss.android.socialbase.downloader.depend.MonitorStatusProvider;
import com.ss.android.socialbase.downloader.downloader.DownloadSdk;
import com.ss.android.socialbase.downloader.downloader.MonitorConfig;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.exception.ExtraInfoException;
import com.ss.android.socialbase.downloader.segment.SegmentInfo;
import com.ss.android.socialbase.downloader.format.DownloadUtils;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadTask;
import com.ss.android.socialbase.downloader.network.Connection;
import com.ss.android.socialbase.downloader.network.HttpConnection;
import com.ss.android.socialbase.downloader.network.HttpConnection2;
import com.ss.android.socialbase.downloader.network.NoOpCallback;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载监控统一上报帮助类
 */
public class DownloadMonitorReporter {
    /**
     * 上报网络相关错误事件
     */
    public static void reportNetworkEvent(@Nullable Connection connection, String reqUrl, String localIp, long connectTime, String eventName, int code, IOException exception, DownloadInfo downloadInfo) {
        // The settings lookup below is keyed by the download id, so a missing DownloadInfo ends
        // the report before any setting is read.
        if (downloadInfo == null) {
            return;
        }
        DownloadSettings downloadSettings = DownloadSettings.forId(downloadInfo.getId());
        // A monitor type of zero or less, which is also the default, turns this report off. 1
        // sends only to the IDownloadMonitorListener, 2 sends only to the download event listener, and 3
        // sends to both.
        final int monitorType = downloadSettings.getIntOr(decode(904,928,4754), 0);
        if (monitorType <= 0) {
            return;
        }
        // Host, directory and file name are all derived from the request URL, so an empty one
        // leaves nothing to report.
        if (TextUtils.isEmpty(reqUrl)) {
            return;
        }
        try {
            // -1 stands for "no status code" when there is no connection or reading the code
            // throws; it falls in the failure range tested below.
            int statusCode = -1;
            String serverResponse = null;
            if (connection != null) {
                try {
                    // A failure to read the code is swallowed so the report still goes out,
                    // carrying -1.
                    statusCode = connection.getResponseCode();
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }
                // Only connections that are NoOpCallback instances supply a server message; for
                // others it stays null and putOpt below leaves the key out.
                if (connection instanceof NoOpCallback) {
                    serverResponse = ((NoOpCallback) connection).getMessage();
                }
            }
            // realErrorCode starts as the HTTP status, so a 2xx or 3xx response is reported with
            // its own status as the error code.
            int realErrorCode = statusCode;
            String errorMsg = null;
            String extraInfo = "";
            if (statusCode < 200 || statusCode >= 400) {
                // A failing status is reported only on the first attempt, or when the last
                // recorded HTTP status of the download was a success; e.g. curRetryTime 2 with a
                // stored status of 500 returns at the else branch, so repeated failures during
                // retries are not reported again.
                if (downloadInfo.getCurRetryTime() == 0
                        || (downloadInfo.getHttpStatusCode() >= 200
                        && downloadInfo.getHttpStatusCode() < 400)) {
                    // With a null exception the status code, possibly -1, stays as the reported
                    // error code.
                    if (exception != null) {
                        // Missing connectivity takes precedence over whatever the exception says
                        // and replaces the code with a fixed value.
                        if (!DownloadUtils.isNetworkConnected(DownloadSdk.getAppContext())) {
                            // no network connection
                            realErrorCode = 1049;
                        } else {
                            try {
                                // The call is made only for the BaseException it may throw; its
                                // code, message and, for ExtraInfoException, extra info replace
                                // the defaults. If it returns without throwing, the status code
                                // stays.
                                DownloadUtils.handleIOException(exception, "");
                            } catch (BaseException e) {
                                realErrorCode = e.getErrorCode();
                                errorMsg = e.getErrorMessage();
                                if (e instanceof ExtraInfoException) {
                                    extraInfo = ((ExtraInfoException) e).getExtraInfo();
                                }
                            }
                        }
                    }
                } else {
                    return;
                }
            }
            // The URL is split into host, directory path and last segment so they can be grouped
            // separately in the report.
            Uri uri = Uri.parse(reqUrl);
            String host = uri.getHost();
            String newPath = uri.getPath();
            String lastPathSegment = uri.getLastPathSegment();
            if (!TextUtils.isEmpty(newPath) && !TextUtils.isEmpty(lastPathSegment)) {
                try {
                    // Cuts the file name off the path, leaving the directory with its trailing
                    // slash; e.g. path "/a/b/file.apk" (13 chars) minus "file.apk" (8) gives
                    // "/a/b/". If the substring fails, the full path is kept.
                    newPath = newPath.substring(0, newPath.length() - lastPathSegment.length());
                } catch (Throwable ignore) {
                }
            }
            // A JSONException at any put stops the remaining puts, but the partly filled object is
            // still sent below.
            JSONObject userInfo = new JSONObject();
            try {
                // A string taken from the per-download settings is copied into every report so the
                // receiver can tell the configuration apart.
                userInfo.put(decode(928,939,5820), downloadSettings.getString(decode(939,950,8676)));
                userInfo.put(decode(950,958,7004), host);
                // putOpt omits the key entirely when the IP or server message is null, instead of
                // writing a JSON null.
                userInfo.putOpt(decode(958,965,248), localIp);
                userInfo.putOpt(decode(965,977,4475), serverResponse);
                userInfo.put(decode(977,985,7481), newPath);
                userInfo.put(decode(985,1006,2216), lastPathSegment);
                // The caller's own code and the derived realErrorCode are both kept, so the raw
                // value survives the classification above.
                userInfo.put(decode(1006,1013,5357), code);
                userInfo.put(decode(1013,1025,3116), eventName);
                userInfo.put(decode(1025,1036,350), realErrorCode);
                userInfo.put(decode(1036,1047,4564), extraInfo);
                if (errorMsg != null) {
                    // The message is cut to a length from settings, 500 by default, so long
                    // exception text cannot bloat the event.
                    int maxDescLen = downloadSettings.getIntOr(decode(1047,1067,327), 500);
                    userInfo.put(decode(1067,1076,2237), DownloadUtils.truncateString(errorMsg, maxDescLen));
                }
                userInfo.put(decode(1076,1088,5242), connectTime);
                userInfo.put(decode(1088,1096,4907), downloadInfo.getPackageName());
                userInfo.put(decode(1096,1100,447), downloadInfo.getTitle());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Types 1 and 3 go to the monitor listener, which may be unset; in that case this
            // branch sends nothing.
            if (monitorType == 1 || monitorType == 3) {
                IDownloadMonitorListener monitorListener = DownloadSdk.getDownloadMonitorListener();
                if (monitorListener != null) {
                    monitorListener.onEvent(decode(1100,1116,7), userInfo, null, null);
                }
            }
            if (monitorType == 2 || monitorType == 3) {
                // The event listener is not null-checked here; a null one throws, and the throw is
                // caught and printed at the outer handler.
                DownloadSdk.getDownloadEventListener().onExtraEvent(downloadInfo.getId(), decode(1116,1132,4654), userInfo);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    /**
     * Collects network state from MonitorConfig, the download's configuration and progress, and
     * the exception into one object. Download fields are added only for a non-null DownloadInfo,
     * while scene, network, status and exception fields are always attempted. A JSONException
     * stops filling, but keys already put stay in the returned object.
     */
    private static JSONObject buildMonitorJson(String scene, DownloadInfo downloadInfo, BaseException baseException, int status) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            MonitorConfig networkInfo = DownloadSdk.getMonitorConfig();
            String ipAddress = "";
            String subIpAddress = "";
            String carrieNetwork = "";
            String exceptionExtra = "";
            int networkType = 0;
            // Without a MonitorConfig the IP and carrier stay empty strings and the network type
            // stays 0.
            if (networkInfo != null) {
                ipAddress = networkInfo.getIp();
                // Only an all-digit IP string yields a value; a dotted address gives an empty
                // string here.
                subIpAddress = lastTwoDigits(ipAddress);
                carrieNetwork = networkInfo.getCarrier();
                networkType = networkInfo.getNetworkType();
            }
            if (baseException != null && baseException instanceof ExtraInfoException) {
                exceptionExtra = ((ExtraInfoException) baseException).getExtraInfo();
            }

            json.put(decode(0,10,9028), scene);
            json.put(decode(10,16,8048), carrieNetwork);
            json.put(decode(16,25,8392), ipAddress);
            json.put(decode(25,42,1577), subIpAddress);
            json.put(decode(42,56,5312), networkType);
            json.put(decode(56,71,8162), status);
            if (downloadInfo != null) {
                // Settings are looked up per download id, matching the lookup in
                // reportNetworkEvent.
                DownloadSettings downloadSettings = DownloadSettings.forId(downloadInfo.getId());
                json.put(decode(71,82,5468), downloadSettings.getString(decode(82,93,6266)));
                json.put(decode(93,104,7024), downloadInfo.getId());
                json.put(decode(104,108,779), downloadInfo.getName());
                json.put(decode(108,111,5039), downloadInfo.getUrl());
                json.put(decode(111,120,9355), downloadInfo.getSavePath());
                json.put(decode(120,133,8266), downloadInfo.getDownloadTime());
                json.put(decode(133,142,1067), downloadInfo.getCurBytes());
                json.put(decode(142,153,8681), downloadInfo.getTotalBytes());
                json.put(decode(153,168,7747), downloadInfo.getNetworkQuality());
                // Booleans are written as 1 or 0 rather than JSON true or false, here and in the
                // flags that follow.
                json.put(decode(168,177,895), downloadInfo.isOnlyWifi() ? 1 : 0);
                json.put(decode(177,195,8866), downloadInfo.isNeedHttpsToHttpRetry() ? 1 : 0);
                json.put(decode(195,219,7972), downloadInfo.isHttpsToHttpRetryUsed() ? 1 : 0);
                json.put(decode(219,222,2316), downloadInfo.getMd5() == null ? "" : downloadInfo.getMd5());
                json.put(decode(222,233,6135), downloadInfo.getChunkCount());
                json.put(decode(233,241,8247), downloadInfo.isForce() ? 1 : 0);
                json.put(decode(241,252,2937), downloadInfo.getRetryCount());
                json.put(decode(252,266,1831), downloadInfo.getCurRetryTime());
                json.put(decode(266,282,3058), downloadInfo.isNeedRetryDelay() ? 1 : 0);
                json.put(decode(282,309,4780), downloadInfo.isNeedReuseFirstConnection() ? 1 : 0);
                json.put(decode(309,336,9235), downloadInfo.isNeedDefaultHttpServiceBackUp() ? 1 : 0);
                // Enum-valued statuses are reported by ordinal, so reordering the constants of
                // those enums changes the numbers receivers see.
                json.put(decode(336,354,686), downloadInfo.getRetryDelayStatus().ordinal());
                json.put(decode(354,369,8691), downloadInfo.isBackUpUrlUsed() ? 1 : 0);
                json.put(decode(369,401,9273), downloadInfo.getByteInvalidRetryStatus().ordinal());
                json.put(decode(401,425,4796), downloadInfo.getAsyncHandleStatus().ordinal());
                json.put(decode(425,449,9971), downloadInfo.isNeedIndependentProcess() ? 1 : 0);
                // Null strings are written as "" so the key is present in every report.
                json.put(decode(449,474,1249), downloadInfo.getHeadConnectionException() != null ? downloadInfo.getHeadConnectionException() : "");
                json.put(decode(474,479,6350), downloadInfo.getExtra() != null ? downloadInfo.getExtra() : "");
                json.put(decode(479,504,1914), downloadInfo.isAddListenerToSameTask() ? 1 : 0);
                // With no backup URL list the count is 0 and the index is -1, so a receiver can
                // tell "no list" from "first entry".
                json.put(decode(504,520,5803), downloadInfo.getBackUpUrls() != null ? downloadInfo.getBackUpUrls().size() : 0);
                json.put(decode(520,540,5673), downloadInfo.getBackUpUrls() != null ? downloadInfo.getCurBackUpUrlIndex() : -1);
                json.put(decode(540,554,1875), downloadInfo.getForbiddenBackupUrls() != null ?
                        downloadInfo.getForbiddenBackupUrls().toString() : "");
                json.put(decode(554,561,4195), TextUtils.isEmpty(downloadInfo.getTaskId()) ? "" : downloadInfo.getTaskId());

                // The URL split has its own try, so a parse failure loses only the host and path
                // keys and not the exception fields that follow.
                try {
                    String host = "";
                    String newPath = "";
                    String lastPathSegment = "";
                    String urlString = downloadInfo.getUrl();
                    if (!TextUtils.isEmpty(urlString)) {
                        Uri uri = Uri.parse(urlString);
                        host = uri.getHost();
                        newPath = uri.getPath();
                        lastPathSegment = uri.getLastPathSegment();
                        if (!TextUtils.isEmpty(newPath) && !TextUtils.isEmpty(lastPathSegment)) {
                            try {
                                // Same directory extraction as in reportNetworkEvent; e.g.
                                // "/x/y.bin" becomes "/x/".
                                newPath = newPath.substring(0, newPath.length() - lastPathSegment.length());
                            } catch (Throwable ignore) {
                                ignore.printStackTrace();
                            }
                        }
                    }
                    json.put(decode(561,569,4420), host);
                    json.put(decode(569,577,6691), newPath);
                    json.put(decode(577,598,6899), lastPathSegment);
                } catch (Throwable tr) {
                    tr.printStackTrace();
                }
            }
            // Without an exception the code is 0 and the message empty; the extra info stays empty
            // unless the exception is an ExtraInfoException.
            json.put(decode(598,608,3648), baseException != null ? baseException.getErrorCode() : 0);
            json.put(decode(608,617,8244), baseException != null ? baseException.getErrorMessage() : "");
            json.put(decode(617,628,627), exceptionExtra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }


    /**
     * Sends the joined segment layout together with current and total bytes to the download event
     * listener only; unlike the other reports, no settings value gates it. A null DownloadInfo
     * throws inside the try and is only printed.
     */
    public static void reportChunks(DownloadInfo downloadInfo, List<SegmentInfo> segmentInfoList) {
        try {
            final String eventName = decode(862,876,5382);
            JSONObject logExtra = new JSONObject();
            // joinSegments turns the whole list into a single value so it fits in one key.
            logExtra.put(decode(876,884,5492), SegmentInfo.joinSegments(segmentInfoList));
            logExtra.put(decode(884,893,8146), downloadInfo.getCurBytes());
            logExtra.put(decode(893,904,6830), downloadInfo.getTotalBytes());
            DownloadEventListener eventListener = DownloadSdk.getDownloadEventListener();
            if (eventListener != null) {
                eventListener.onExtraEvent(downloadInfo.getId(), eventName, logExtra);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    /**
     * Shared by reportResult and reportProgress. It derives an outcome code, connection traits,
     * size, elapsed time and speed, then routes the object by monitorType exactly as
     * reportNetworkEvent does. A non-positive monitorType or elapsed time sends nothing, because
     * speed and the time fractions below divide by the elapsed time.
     */
    private static void sendMonitorEvent(String eventName, int monitorType, DownloadSettings downloadSettings, DownloadInfo downloadInfo, String reqUrl, String remoteIp, String localIp, HttpConnection2 httpConnection, boolean isCancel, boolean isPause, BaseException baseException, long currentBytes, long timestampInNanos, boolean appendTime, long networkTime, long dbTime, long fsTime, JSONObject userExtra) {
        if (monitorType <= 0 || timestampInNanos <= 0) {
            return;
        }
        try {
            // Same host, directory and file-name split as in the other reports; e.g. "/d/a.zip"
            // yields directory "/d/".
            Uri uri = Uri.parse(reqUrl);
            String host = uri.getHost();
            String newPath = uri.getPath();
            String lastPathSegment = uri.getLastPathSegment();
            if (!TextUtils.isEmpty(newPath) && !TextUtils.isEmpty(lastPathSegment)) {
                try {
                    newPath = newPath.substring(0, newPath.length() - lastPathSegment.length());
                } catch (Throwable ignore) {
                }
            }
            // Outcome precedence: cancel gives 1, then pause gives 2, then an exception gives its
            // code, or a fixed code when the network is down. 0 means none of these applied. Only
            // the exception case sets a message.
            int realErrorCode = 0;
            String errorMsg = null;
            if (isCancel) {
                realErrorCode = 1;
            } else if (isPause) {
                realErrorCode = 2;
            } else if (baseException != null) {
                if (!DownloadUtils.isNetworkConnected(DownloadSdk.getAppContext())) {
                    // no network connection
                    realErrorCode = 1049;
                } else {
                    realErrorCode = baseException.getErrorCode();
                }
                // The message is kept even when the code was replaced by the no-network value.
                errorMsg = baseException.getErrorMessage();
            }
            JSONObject logExtra = new JSONObject();
            // connectType is 0 for HttpConnection, 1 for any other HttpConnection2 implementation,
            // and -1 when there is no connection.
            int connectType = -1;
            int zip = -1;
            String acceptEncoding = "";
            if (httpConnection != null) {
                if (httpConnection instanceof HttpConnection) {
                    connectType = 0;
                } else {
                    connectType = 1;
                }

                // zip is 1 when the response's content-encoding header contains a fixed token and
                // 0 when it does not; it stays -1 if the header is empty or there is no
                // connection.
                String contentEncoding = httpConnection.getResponseHeaderField(decode(1132,1139,6524));
                if (!TextUtils.isEmpty(contentEncoding)) {
                    zip = contentEncoding.toLowerCase().contains(decode(1139,1142,744)) ? 1 : 0;
                }

                // With the setting at its default of 1, a finished (not cancelled, not paused)
                // NoOpCallback connection receives logExtra first. Any same-named keys it sets are
                // then overwritten by the puts below.
                if (downloadSettings.getIntOr(decode(1142,1153,1283), 1) == 1) {
                    if (!isCancel && !isPause && httpConnection instanceof NoOpCallback) {
                        ((NoOpCallback) httpConnection).onJsonResponse(logExtra, true);
                    }
                }
                if (httpConnection instanceof NoOpCallback) {
                    acceptEncoding = ((NoOpCallback) httpConnection).getName();
                }
            }

            // Bytes to MiB: 5242880 bytes gives 5.0.
            double fileSize = currentBytes / 1024.0 / 1024.0;
            // Nanoseconds to seconds: 2500000000 ns gives 2.5, so the speed put below is 5.0 / 2.5
            // = 2.0 MiB per second.
            double timeInSec = timestampInNanos / (double) TimeUnit.SECONDS.toNanos(1);

            logExtra.put(decode(1153,1164,7687), downloadSettings.getString(decode(1164,1175,9082)));
            logExtra.put(decode(1175,1183,5462), host);
            logExtra.putOpt(decode(1183,1190,437), remoteIp);
            logExtra.putOpt(decode(1190,1202,5756), localIp);
            logExtra.put(decode(1202,1210,3923), newPath);
            logExtra.put(decode(1210,1231,1571), lastPathSegment);
            logExtra.put(decode(1231,1238,1045), connectType);
            logExtra.put(decode(1238,1251,4034), zip);
            logExtra.put(decode(1251,1262,5704), realErrorCode);
            logExtra.put(decode(1262,1273,8303), acceptEncoding);
            if (errorMsg != null) {
                int maxDescLen = downloadSettings.getIntOr(decode(1273,1293,4875), 500);
                logExtra.put(decode(1293,1302,6986), DownloadUtils.truncateString(errorMsg, maxDescLen));
            }
            logExtra.put(decode(1302,1314,1125), timeInSec);
            logExtra.put(decode(1314,1325,4994), fileSize);
            // Speed is put only for positive time, which the entry check already ensures.
            if (timeInSec > 0) {
                logExtra.put(decode(1325,1339,2167), fileSize / timeInSec);
            }

            // Network, database and file-system times are reported as fractions of the total, so
            // they must share its nanosecond unit; e.g. networkTime 1.5e9 over 2.5e9 gives 0.6.
            // reportResult turns this off.
            if (appendTime) {
                logExtra.put(decode(1339,1351,6206), networkTime / (double) timestampInNanos);
                logExtra.put(decode(1351,1364,605), dbTime / (double) timestampInNanos);
                logExtra.put(decode(1364,1376,4805), fsTime / (double) timestampInNanos);
            }

            logExtra.put(decode(1376,1384,9409), downloadInfo.getPackageName());
            logExtra.put(decode(1384,1388,5920), downloadInfo.getTitle());
            // Routing follows the monitor type: 1 or 3 goes to the monitor listener, and 2 or 3
            // goes to the download event listener.
            if (monitorType == 1 || monitorType == 3) {
                IDownloadMonitorListener monitorListener = DownloadSdk.getDownloadMonitorListener();
                if (monitorListener != null) {
                    monitorListener.onEvent(eventName, logExtra, null, null);
                }
            }

            if (monitorType == 2 || monitorType == 3) {
                DownloadSdk.getDownloadEventListener().onExtraEvent(downloadInfo.getId(), eventName, logExtra);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the buildMonitorJson payload to the given listener, but only when the download asks
     * for SDK monitoring and names a scene. downloadInfo is dereferenced before the try, so it
     * must not be null.
     */
    public static void reportToListener(IDownloadMonitorListener listener, DownloadInfo downloadInfo, BaseException baseException, int status) {
        if (listener == null || !downloadInfo.isNeedSDKMonitor() || TextUtils.isEmpty(downloadInfo.getMonitorScene())) {
            return;
        }
        try {
            JSONObject json = buildMonitorJson(downloadInfo.getMonitorScene(), downloadInfo, baseException, status);
            // buildMonitorJson fills a fresh object before putting anything, yet this guard
            // ensures a non-null object is always passed on.
            if (json == null) {
                json = new JSONObject();
            }
            // Status -1 adds the exception's code and uses its own event name. A null exception
            // here throws, and the throw is caught below, so no event is sent.
            if (status == -1) {
                json.put(decode(761,767,4), baseException.getErrorCode());
                listener.onEvent(decode(767,782,2163), json, null, null);
            } else {
                // Every other status gets a description string and a second event name, both
                // decoded from the table.
                putStatusDescription(status, json, downloadInfo);
                listener.onEvent(decode(782,797,7466), json, null, null);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Maps a download status number to a description string and writes it to json; any status not
     * listed gets "". Status -3 also records the download speed, but only when it is non-negative,
     * so a negative speed leaves the key absent.
     */
    private static void putStatusDescription(int status, JSONObject json, DownloadInfo downloadInfo) throws JSONException {
        String desc;
        switch (status) {
            case 0:
                desc = decode(740,755,5199);
                break;
            case -2:
                desc = decode(628,642,7319);
                break;
            case -3:
                desc = decode(642,658,7912);
                double downloadSpeed = downloadInfo.getDownloadSpeed();
                if (downloadSpeed >= 0) {
                    json.put(decode(658,672,4850), downloadSpeed);
                }
                break;
            case -4:
                desc = decode(672,687,7065);
                break;
            case -5:
                desc = decode(687,706,2707);
                break;
            case 6:
                desc = decode(706,726,7211);
                break;
            case 2:
                desc = decode(726,740,5511);
                break;
            default:
                desc = "";
                break;
        }
        json.put(decode(755,761,6011), desc);
    }

    /**
     * Reads its own monitor-type setting and reports the final result of a request. It passes
     * isPause false, appendTime false and -1 for all three time parts, so no time breakdown is
     * added.
     */
    public static void reportResult(DownloadSettings downloadSettings, DownloadInfo downloadInfo, String reqUrl, String remoteIp, String localIp, boolean isCancel, HttpConnection2 httpConnection, BaseException baseException, long currentBytes, long timestampInNanos) {
        final int monitorType = downloadSettings.getInt(decode(834,852,9359));
        sendMonitorEvent(decode(852,862,7150), monitorType, downloadSettings, downloadInfo, reqUrl, remoteIp, localIp, httpConnection, isCancel, false, baseException, currentBytes, timestampInNanos, false, -1, -1, -1, null);
    }

    /**
     * Reads a separate monitor-type setting from reportResult, so the two reports can be switched
     * independently. It sends no remote or local IP but passes the network, database and
     * file-system times.
     */
    public static void reportProgress(DownloadSettings downloadSettings, DownloadInfo downloadInfo, String reqUrl, HttpConnection2 httpConnection, boolean isCancel, boolean isPause, BaseException baseException, long currentBytes, long timestampInNanos, boolean appendTime, long networkTime, long dbTime, long fsTime, JSONObject userExtra) {
        final int monitorType = downloadSettings.getInt(decode(804,823,8016));
        sendMonitorEvent(decode(823,834,3235), monitorType, downloadSettings, downloadInfo, reqUrl, null, null, httpConnection, isCancel, isPause, baseException, currentBytes, timestampInNanos, appendTime, networkTime, dbTime, fsTime, null);
    }

    /**
     * Linear membership test; a null or empty array means "not contained".
     */
    private static boolean containsStatus(int[] intArray, int statue) {
        if (intArray != null && intArray.length > 0) {
            for (int i = 0; i < intArray.length; i++) {
                if (statue == intArray[i]) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the last two decimal digits of an all-digit string; e.g. "3232235777" gives "77".
     * Strings with other characters, and parse failures such as values beyond the long range, give
     * "".
     */
    public static String lastTwoDigits(String ipDigits) {
        try {
            if (TextUtils.isDigitsOnly(ipDigits)) {
                return String.valueOf(Long.valueOf(ipDigits) % 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Passes the buildMonitorJson payload to the task's MonitorDepend. The depend's own URL is
     * used as the scene field, with a fixed decoded fallback when that URL is empty. Every failure
     * is discarded without printing.
     */
    public static void reportMonitorDepend(MonitorDepend monitorDepend, DownloadInfo downloadInfo, BaseException baseException, int status) {
        if (monitorDepend == null) {
            return;
        }
        try {
            String monitorUrl = monitorDepend.getMonitorUrl();
            if (TextUtils.isEmpty(monitorUrl)) {
                monitorUrl = decode(797,804,325);
            }
            JSONObject json = buildMonitorJson(monitorUrl, downloadInfo, baseException, status);
            if (json == null) {
                json = new JSONObject();
            }

            monitorDepend.reportJson(json);
        } catch (Throwable ignore) {
        }
    }

    /**
     * Decides whether a status is worth reporting and then notifies, in order, the task's
     * DownloadDepend, its MonitorDepend and the SDK-wide monitor listener. A status passes if the
     * global set of monitor statuses holds it. Failing that, it passes if the download's extra
     * statuses hold it, and failing that, if a MonitorStatusProvider depend lists it.
     */
    public static void reportTaskStatus(DownloadTask downloadTask, BaseException baseException, int status) {
        if (downloadTask == null) {
            return;
        }
        try {
            DownloadInfo downloadInfo = downloadTask.getDownloadInfo();
            if (downloadInfo == null) {
                return;
            }
            MonitorDepend monitorDepend = downloadTask.getMonitorDepend();

            boolean can = DownloadStatus.isMonitorStatus(status);
            if (!can) {
                can = containsStatus(downloadInfo.getExtraMonitorStatus(), status);
                if (!can && monitorDepend != null && monitorDepend instanceof MonitorStatusProvider) {
                    can = containsStatus(((MonitorStatusProvider) monitorDepend).getMonitorStatuses(), status);
                }
            }

            if (!can) {
                return;
            }

            // onError runs in its own try, so an exception from the depend does not stop the two
            // reports that follow.
            try {
                DownloadDepend depend = downloadTask.getDepend();
                if (depend != null) {
                    depend.onError(downloadInfo, baseException, status);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            reportMonitorDepend(monitorDepend, downloadInfo, baseException, status);

            reportToListener(DownloadSdk.getDownloadMonitorListener(), downloadInfo, baseException, status);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
    /**
     * Rebuilds a string by XOR-ing each STRINGS entry from start (inclusive) to end (exclusive)
     * with key and keeping the low 16 bits as a char; the result has end - start characters.
     * Ranges must lie inside the table: start greater than end, or an end beyond its length,
     * throws.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; ++i) {
            chars[i] = ((char) (STRINGS[start + i] ^ key));
        }

        return new String(chars);
    }

    /**
     * Encoded characters for every key and event name used above, laid end to end. Each decode
     * call names its own slice and key, so changing any entry or slice bound changes the text that
     * call produces in the reports.
     */
    private static short[] STRINGS = {
            8993, 9010, 8993, 9002, 9008, 8987, 9012, 8997, 8995, 8993,
            7953, 7936, 7936, 7983, 7961, 7956, 8364, 8365, 8382, 8353,
            8363, 8365, 8343, 8353, 8364, 1613, 1612, 1631, 1600, 1610,
            1612, 1654, 1600, 1613, 1654, 1625, 1606, 1626, 1629, 1615,
            1600, 1617, 5301, 5296, 5284, 5281, 5300, 5285, 5279, 5302,
            5285, 5298, 5299, 5289, 5295, 5294, 8070, 8077, 8085, 8076,
            8078, 8077, 8067, 8070, 8125, 8081, 8086, 8067, 8086, 8087,
            8081, 5423, 5433, 5416, 5416, 5429, 5426, 5435, 5379, 5416,
            5437, 5435, 6153, 6175, 6158, 6158, 6163, 6164, 6173, 6181,
            6158, 6171, 6173, 6932, 6943, 6919, 6942, 6940, 6943, 6929,
            6932, 6959, 6937, 6932, 869, 874, 870, 878, 5082, 5085,
            5059, 9464, 9450, 9469, 9454, 9428, 9467, 9450, 9471, 9443,
            8238, 8229, 8253, 8228, 8230, 8229, 8235, 8238, 8213, 8254,
            8227, 8231, 8239, 1096, 1118, 1113, 1140, 1097, 1106, 1119,
            1102, 1112, 8605, 8582, 8605, 8584, 8581, 8630, 8587, 8592,
            8605, 8588, 8602, 7725, 7718, 7735, 7732, 7724, 7729, 7720,
            7708, 7730, 7734, 7714, 7727, 7722, 7735, 7738, 784, 785,
            787, 774, 800, 776, 790, 793, 790, 8908, 8903, 8903, 8902,
            8957, 8906, 8918, 8918, 8914, 8913, 8957, 8902, 8903, 8901,
            8912, 8899, 8902, 8903, 8012, 8016, 8016, 8020, 8023, 8059,
            8000, 8001, 8003, 8022, 8005, 8000, 8001, 8059, 8022, 8001,
            8016, 8022, 8029, 8059, 8017, 8023, 8001, 8000, 2401, 2408,
            2361, 6036, 6047, 6018, 6041, 6044, 6056, 6036, 6040, 6018,
            6041, 6019, 8286, 8260, 8296, 8273, 8280, 8261, 8276, 8274,
            2827, 2844, 2829, 2827, 2816, 2854, 2842, 2838, 2828, 2839,
            2829, 1860, 1874, 1877, 1912, 1877, 1858, 1875, 1877, 1886,
            1912, 1875, 1870, 1866, 1858, 2972, 2967, 2967, 2966, 2989,
            2944, 2967, 2950, 2944, 2955, 2989, 2966, 2967, 2974, 2963,
            2955, 4802, 4809, 4809, 4808, 4851, 4830, 4809, 4825, 4831,
            4809, 4851, 4810, 4805, 4830, 4831, 4824, 4851, 4815, 4803,
            4802, 4802, 4809, 4815, 4824, 4805, 4803, 4802, 9335, 9334,
            9333, 9330, 9318, 9343, 9319, 9292, 9339, 9319, 9319, 9315,
            9292, 9312, 9334, 9313, 9317, 9338, 9328, 9334, 9292, 9329,
            9330, 9328, 9336, 9318, 9315, 732, 715, 730, 732, 727, 753,
            714, 715, 706, 719, 727, 753, 733, 730, 719, 730, 731, 733,
            8593, 8594, 8592, 8600, 8582, 8579, 8620, 8582, 8577, 8607,
            8620, 8582, 8576, 8598, 8599, 9309, 9302, 9294, 9303, 9301,
            9302, 9304, 9309, 9318, 9307, 9280, 9293, 9308, 9318, 9308,
            9291, 9291, 9302, 9291, 9318, 9291, 9308, 9293, 9291, 9280,
            9318, 9290, 9293, 9304, 9293, 9292, 9290, 4826, 4819, 4814,
            4830, 4821, 4824, 4824, 4825, 4818, 4835, 4820, 4829, 4818,
            4824, 4816, 4825, 4814, 4835, 4815, 4808, 4829, 4808, 4809,
            4815, 9885, 9878, 9878, 9879, 9900, 9882, 9885, 9879, 9878,
            9859, 9878, 9885, 9879, 9878, 9885, 9863, 9900, 9859, 9857,
            9884, 9872, 9878, 9856, 9856, 1161, 1156, 1152, 1157, 1214,
            1154, 1166, 1167, 1167, 1156, 1154, 1173, 1160, 1166, 1167,
            1214, 1156, 1171, 1171, 1166, 1171, 1214, 1164, 1170, 1158,
            6315, 6326, 6330, 6332, 6319, 1819, 1822, 1822, 1829, 1814,
            1811, 1801, 1806, 1823, 1812, 1823, 1800, 1829, 1806, 1813,
            1829, 1801, 1819, 1815, 1823, 1829, 1806, 1819, 1801, 1809,
            5833, 5834, 5832, 5824, 5854, 5851, 5876, 5854, 5849, 5831,
            5876, 5832, 5828, 5854, 5829, 5855, 5706, 5724, 5723, 5750,
            5707, 5704, 5706, 5698, 5724, 5721, 5750, 5724, 5723, 5701,
            5750, 5696, 5703, 5709, 5708, 5713, 1845, 1852, 1825, 1841,
            1850, 1847, 1847, 1846, 1853, 1804, 1830, 1825, 1855, 1824,
            4119, 4098, 4112, 4104, 4156, 4106, 4103, 4401, 4406, 4392,
            4379, 4396, 4395, 4407, 4400, 6742, 6737, 6735, 6780, 6739,
            6722, 6743, 6731, 6790, 6785, 6815, 6828, 6815, 6802, 6784,
            6791, 6828, 6787, 6802, 6791, 6811, 6828, 6784, 6806, 6804,
            6814, 6806, 6813, 6791, 3621, 3634, 3634, 3631, 3634, 3615,
            3619, 3631, 3620, 3621, 8273, 8262, 8262, 8283, 8262, 8299,
            8281, 8263, 8275, 513, 534, 514, 518, 534, 512, 519,
            556, 543, 540, 532, 7411, 7416, 7392, 7417, 7419, 7416,
            7414, 7411, 7368, 7399, 7414, 7394, 7396, 7410, 7820, 7815,
            7839, 7814, 7812, 7815, 7817, 7820, 7863, 7835, 7837, 7819,
            7819, 7821, 7835, 7835, 4758, 4765, 4741, 4764, 4766, 4765,
            4755, 4758, 4781, 4737, 4738, 4759, 4759, 4758, 7165, 7158,
            7150, 7159, 7157, 7158, 7160, 7165, 7110, 7162, 7160, 7159,
            7162, 7164, 7157, 2807, 2812, 2788, 2813, 2815, 2812, 2802,
            2807, 2764, 2790, 2813, 2800, 2812, 2814, 2787, 2815, 2806,
            2791, 2806, 7247, 7236, 7260, 7237, 7239, 7236, 7242, 7247,
            7284, 7245, 7234, 7257, 7256, 7263, 7284, 7256, 7263, 7242,
            7257, 7263, 5603, 5608, 5616, 5609, 5611, 5608, 5606, 5603,
            5592, 5620, 5619, 5606, 5621, 5619, 5163, 5152, 5176, 5153,
            5155, 5152, 5166, 5163, 5136, 5164, 5181, 5162, 5166, 5179,
            5162, 5896, 5903, 5914, 5903, 5902, 5896, 119, 112, 101,
            112, 113, 119, 2071, 2076, 2052, 2077, 2079, 2076, 2066,
            2071, 2092, 2069, 2066, 2074, 2079, 2070, 2071, 7502, 7493,
            7517, 7492, 7494, 7493, 7499, 7502, 7541, 7497, 7493, 7495,
            7495, 7493, 7492, 289, 288, 291, 292, 304, 297, 305,
            7997, 7999, 7998, 7993, 7972, 7999, 7970, 7951, 7988, 7999,
            7975, 7998, 7996, 7999, 7985, 7988, 7951, 7993, 7999, 3271,
            3276, 3284, 3277, 3279, 3276, 3266, 3271, 3324, 3274, 3276,
            9442, 9440, 9441, 9446, 9467, 9440, 9469, 9424, 9468, 9450,
            9448, 9442, 9450, 9441, 9467, 9424, 9446, 9440, 7069, 7051,
            7049, 7043, 7051, 7040, 7066, 7089, 7047, 7041, 5493, 5475,
            5473, 5483, 5475, 5480, 5490, 5493, 5465, 5475, 5492, 5492,
            5481, 5492, 5383, 5393, 5395, 5401, 5393, 5402, 5376, 5383,
            8113, 8103, 8096, 8077, 8112, 8107, 8102, 8119, 8097, 6874,
            6849, 6874, 6863, 6850, 6897, 6860, 6871, 6874, 6859, 6877,
            4863, 4861, 4860, 4859, 4838, 4861, 4832, 4813, 4854, 4861,
            4837, 4860, 4862, 4861, 4851, 4854, 4813, 4849, 4861, 4860,
            4860, 4855, 4849, 4838, 5839, 5849, 5832, 5832, 5845, 5842,
            5851, 5859, 5832, 5853, 5851, 8599, 8577, 8592, 8592, 8589,
            8586, 8579, 8635, 8592, 8581, 8579, 6953, 6958, 6960, 6915,
            6964, 6963, 6959, 6952, 144, 151, 139, 140, 167, 145,
            136, 4371, 4372, 4360, 4367, 4388, 4361, 4382, 4378, 4375,
            4388, 4370, 4363, 7500, 7499, 7509, 7526, 7497, 7512, 7501,
            7505, 2269, 2266, 2244, 2295, 2244, 2249, 2267, 2268, 2295,
            2264, 2249, 2268, 2240, 2295, 2267, 2253, 2255, 2245, 2253,
            2246, 2268, 5251, 5256, 5273, 5298, 5249, 5252, 5263, 3151,
            3139, 3138, 3138, 3145, 3151, 3160, 3187, 3160, 3157, 3164,
            3145, 301, 298, 319, 298, 299, 301, 257, 317, 305,
            314, 315, 4518, 4529, 4517, 4513, 4529, 4519, 4512, 4491,
            4536, 4539, 4531, 290, 319, 292, 290, 311, 307, 302,
            296, 297, 280, 298, 308, 288, 280, 299, 290, 297,
            288, 307, 303, 2264, 2255, 2255, 2258, 2255, 2274, 2256,
            2254, 2266, 5145, 5141, 5140, 5140, 5151, 5145, 5134, 5157,
            5134, 5139, 5143, 5151, 4955, 4928, 4940, 4980, 4933, 4938,
            4934, 4942, 465, 478, 466, 474, 99, 104, 112, 105,
            107, 104, 102, 99, 88, 100, 104, 105, 105, 98,
            100, 115, 4682, 4673, 4697, 4672, 4674, 4673, 4687, 4682,
            4721, 4685, 4673, 4672, 4672, 4683, 4685, 4698, 6436, 6481,
            6463, 6429, 6431, 6420, 6425, 640, 641, 668, 1390, 1388,
            1389, 1386, 1399, 1388, 1393, 1372, 1392, 1391, 1378, 7796,
            7778, 7795, 7795, 7790, 7785, 7776, 7768, 7795, 7782, 7776,
            8969, 8991, 8974, 8974, 8979, 8980, 8989, 8997, 8974, 8987,
            8989, 5411, 5412, 5434, 5385, 5438, 5433, 5413, 5410, 477,
            474, 454, 449, 490, 476, 453, 5652, 5651, 5647,
            5640, 5667, 5646, 5657, 5661, 5648, 5667, 5653, 5644, 3878,
            3873, 3903, 3852, 3875, 3890, 3879, 3899, 1622, 1617, 1615,
            1660, 1615, 1602, 1616, 1623, 1660, 1619, 1602, 1623, 1611,
            1660, 1616, 1606, 1604, 1614, 1606, 1613, 1623, 1147, 1136,
            1121, 1098, 1145, 1148, 1143, 4010, 4011, 4022, 3997, 4001,
            4006, 4012, 3997, 4001, 4003, 4001, 4010, 4007, 5691, 5692,
            5673, 5692, 5693, 5691, 5655, 5675, 5671, 5676, 5677, 8221,
            8202, 8222, 8218, 8202, 8220, 8219, 8240, 8195, 8192, 8200,
            4974, 4979, 4968, 4974, 4987, 4991, 4962, 4964, 4965, 4948,
            4966, 4984, 4972, 4948, 4967, 4974, 4965, 4972, 4991, 4963,
            6959, 6968, 6968, 6949, 6968, 6933, 6951, 6969, 6957, 1025,
            1034, 1042, 1035, 1033, 1034, 1028, 1025, 1082, 1046, 1024,
            1030, 5094, 5101, 5109, 5100, 5102, 5101, 5091, 5094, 5085,
            5103, 5088, 2067, 2072, 2048, 2073, 2075, 2072, 2070, 2067,
            2088, 2052, 2055, 2066, 2066, 2067, 6220, 6217, 6241, 6220,
            6235, 6239, 6234, 6241, 6218, 6231, 6227, 6235, 559, 554,
            514, 554, 559, 564, 553, 568, 514, 553, 564, 560,
            568, 4791, 4786, 4762, 4790, 4796, 4779, 4774, 4762, 4785,
            4780, 4776, 4768, 9393, 9386, 9382, 9374, 9391, 9376, 9388,
            9380, 5966, 5953, 5965, 5957};
}
