package com.ss.android.downloadad.api.download;

import com.ss.android.download.api.download.DownloadModel;

public class AdDownloadModel implements DownloadModel {
}
