package com.ss.android.download.api.model;

/**
 * The host's app-download model, kept by the holder.
 */
public interface AppDownloadModel {
}
