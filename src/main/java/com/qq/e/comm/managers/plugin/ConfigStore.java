package com.qq.e.comm.managers.plugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * File helpers for the plugin's files: writing its info, copying it, comparing paths.
 */
class ConfigStore {

  private static byte[] copyBuffer;

  /**
   * Sets up the buffer the plugin is copied through; runs before each copy.
   */
  static synchronized void prepare() {
    if (copyBuffer == null) {
      copyBuffer = new byte[8192];
    }
  }

  /**
   * Replaces the file's content with the text, making its folder when absent.
   */
  static void writeToFile(String content, File file) throws IOException {
    File dir = file.getParentFile();
    if (dir != null && !dir.exists()) {
      dir.mkdirs();
    }
    Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
    try {
      writer.write(content);
    } finally {
      writer.close();
    }
  }

  /**
   * Copies the stream into the file and closes the stream; false when either side fails.
   */
  static synchronized boolean copyToFile(InputStream in, File file) {
    prepare();
    OutputStream out = null;
    try {
      out = new FileOutputStream(file);
      int read;
      while ((read = in.read(copyBuffer)) > 0) {
        out.write(copyBuffer, 0, read);
      }
      return true;
    } catch (IOException e) {
      return false;
    } finally {
      try {
        in.close();
        if (out != null) {
          out.close();
        }
      } catch (IOException ignored) {
      }
    }
  }

  /**
   * True when both name the same file once paths are resolved.
   */
  static boolean isSameFile(File a, File b) {
    try {
      return a.getCanonicalPath().equals(b.getCanonicalPath());
    } catch (IOException e) {
      return false;
    }
  }
}
