/*
 * Forwards a tag, a message and an optional JSON extra to the configured DownloadLogger, and the
 * methods differ only in the integer level passed. When no logger is configured, each call does
 * nothing.
 */
package com.ss.android.downloadlib.util;

import com.ss.android.download.api.config.DownloadLogger;
import com.ss.android.downloadlib.addownload.DownloadConfigHolder;

import org.json.JSONObject;

public class DownloadEventSender {
   public static void sendDeepLinkEvent(String tag, String message, JSONObject extra) {
      // The logger is read again on every call, so one configured later is used from then on.
      DownloadLogger logger = DownloadConfigHolder.getPermissionProvider();
      if (logger != null) {
         logger.log(6, tag, message, extra);
      }

   }

   public static void sendInstallEvent(String tag, String message, JSONObject extra) {
      DownloadLogger logger = DownloadConfigHolder.getPermissionProvider();
      if (logger != null) {
         logger.log(3, tag, message, extra);
      }

   }

   public static void sendDownloadEvent(String tag, String message, JSONObject extra) {
      DownloadLogger logger = DownloadConfigHolder.getPermissionProvider();
      if (logger != null) {
         logger.log(2, tag, message, extra);
      }

   }

   public static void sendDownloadEventNoData(String tag, String message) {
      // Goes through sendDeepLinkEvent, so it logs at level 6 rather than 2, with a null extra.
      sendDeepLinkEvent(tag, message, null);
   }
}
