package com.ss.android.download.api.config;

import android.content.Context;

public interface VisibilityProvider {

    /**
     * @return true when the host opened the link
     */
    boolean openDeepLink(Context context, String logExtra);
}
