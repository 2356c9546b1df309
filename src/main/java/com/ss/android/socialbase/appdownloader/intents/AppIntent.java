package com.ss.android.socialbase.appdownloader.intents;

import android.content.Intent;

/**
 * An intent the app downloader may start for a downloaded file (an installer or settings screen);
 * null when it cannot be built from the settings.
 */
public interface AppIntent {

    Intent buildIntent();
}
