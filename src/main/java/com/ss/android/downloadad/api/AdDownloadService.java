package com.ss.android.downloadad.api;

/**
 * Checks the stored ad records for installs that happened meanwhile.
 */
public interface AdDownloadService {

    void checkAdRecords(int checkType);
}
