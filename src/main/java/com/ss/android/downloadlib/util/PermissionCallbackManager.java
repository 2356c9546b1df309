/*
 * Keeps pending permission callbacks in a synchronized map keyed by a request id and starts the
 * request through TTDelegateActivity. The result is later reported by key. Each callback fires at
 * most once, because looking it up removes it.
 */
package com.ss.android.downloadlib.util;

import android.text.TextUtils;

import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.downloadlib.addownload.DownloadConfigHolder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PermissionCallbackManager {
   private static Map<String, PermissionCallback> callbacks = Collections.synchronizedMap(new HashMap<>());

   private static PermissionCallback removeCallback(String key) {
      if (TextUtils.isEmpty(key)) {
         return null;
      } else {
         return callbacks.remove(key);
      }
   }

   private static void registerCallback(String key, PermissionCallback callback) {
      if (!TextUtils.isEmpty(key) && callback != null) {
         callbacks.put(key, callback);
      }
   }

   public static void runCallbackAndRemove(String key) {
      if (!TextUtils.isEmpty(key)) {
         PermissionCallback call = removeCallback(key);
         if (call != null) {
            call.onGranted();
         }
      }
   }

   public static void notifyCallbackWithValue(String key, String value) {
      if (!TextUtils.isEmpty(key)) {
         PermissionCallback call = removeCallback(key);
         if (call != null) {
            call.onDenied(value);
         }
      }
   }

   public static void requestPermissions(String[] permission, PermissionCallback callback) {
      // A null or empty permission array starts nothing, and the callback is never called.
      if (permission != null && permission.length > 0) {
         // The id is the current time in milliseconds, so two requests in the same millisecond
         // share a key and the second callback replaces the first.
         String identifier = String.valueOf(System.currentTimeMillis());
         // The callback is stored before the activity starts, so it exists when the result
         // arrives. A null callback is not stored, but the request still starts.
         registerCallback(identifier, callback);
         TTDelegateActivity.startPermissionRequest(identifier, permission);
      }
   }

   public static boolean hasPermission(String permission) {
      return DownloadConfigHolder.permissionHandler().hasPermission(DownloadConfigHolder.getContext(), permission);
   }

   public interface PermissionCallback {
      void onGranted();

      void onDenied(String value);
   }
}
