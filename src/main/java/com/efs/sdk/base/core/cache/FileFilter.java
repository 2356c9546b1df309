package com.efs.sdk.base.core.cache;

import java.io.File;

/**
 * Picks cached files not to upload now.
 */
public interface FileFilter {
    boolean shouldDiscard(File file);
}
