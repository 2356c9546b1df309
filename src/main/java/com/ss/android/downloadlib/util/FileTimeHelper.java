/*
 * Walks a file or directory tree to find the latest lastModified time, returning 0 for a null or
 * missing file.
 */
package com.ss.android.downloadlib.util;

import java.io.File;

public class FileTimeHelper {
   // Recursively finds the newest modification time, descending at most 50 levels.
   private static long findLatestModified(File f, long oldMaxValue, int depth) {
      if (f != null && f.exists()) {
         long max = Math.max(oldMaxValue, f.lastModified());
         int depth_temp = depth + 1;
         // The root is depth 0. A node reached at depth 49 still counts its own time, but its
         // children are not listed.
         if (depth_temp >= 50) {
            return max;
         } else {
            if (f.isDirectory()) {
               File[] files = f.listFiles();
               // listFiles returns null when a directory cannot be read, so such a directory
               // counts only its own time.
               if (files != null) {
                  File[] children = files;
                  int count = files.length;

                  for(int index = 0; index < count; ++index) {
                     File file = children[index];
                     max = Math.max(max, findLatestModified(file, max, depth_temp));
                  }
               }
            }

            return max;
         }
      } else {
         // A child that vanishes between listing and visiting keeps the running maximum.
         return oldMaxValue;
      }
   }

   public static long getLastModifiedTime(File file) {
      return file != null && file.exists() ? findLatestModified(file, file.lastModified(), 0) : 0L;
   }
}
