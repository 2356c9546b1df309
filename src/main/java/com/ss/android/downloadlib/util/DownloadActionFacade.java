/*
 * Exposes static entry points that each forward their arguments unchanged to one
 * DownloadJumpHelper method and return its result. Callers can depend on this class instead of the
 * helper. It holds no state and adds no checks of its own.
 */
package com.ss.android.downloadlib.util;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.ss.android.downloadad.api.model.AdDownloadRecord;
import com.ss.android.downloadad.api.model.AdModel;
import com.ss.android.downloadlib.addownload.model.DownloadEntry;
import com.ss.android.downloadlib.addownload.model.JumpResult;

public class DownloadActionFacade {
   public static boolean canHandleDownload(Context context, String url) {
      // Returns the helper's boolean as is; neither context nor url is checked for null here.
      return DownloadJumpHelper.startViewIntent(context, url);
   }

   public static JumpResult getPendingAction(Context context, String url) {
      return DownloadJumpHelper.openAppByPackage(context, url);
   }

   public static JumpResult getActionForAd(String url, @NonNull AdModel ad) {
      return DownloadJumpHelper.openSchemeUrl(url, ad);
   }

   public static JumpResult getActionByUrl(Context context, String url) {
      return DownloadJumpHelper.openUrl(context, url);
   }

   public static JumpResult getActionByUri(Context context, Uri uri) {
      return DownloadJumpHelper.openUri(context, uri);
   }

   public static JumpResult getActionWithListener(Context context, DownloadEntry downloadEntry, String url) {
      return DownloadJumpHelper.openAdUrl(context, downloadEntry, url);
   }

   /**
    * The record is annotated non-null, so callers must resolve it before asking for a jump result.
    */
   public static JumpResult getActionForRecord(@NonNull AdDownloadRecord record, String url, String packageName) {
      return DownloadJumpHelper.openByUrlOrPackage(record, url, packageName);
   }

   public static JumpResult getActionWithAdInfo(Context context, String url, AdModel ad) {
      return DownloadJumpHelper.openWithIntentOrDelegate(context, url, ad);
   }
}
