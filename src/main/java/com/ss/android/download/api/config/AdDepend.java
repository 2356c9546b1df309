package com.ss.android.download.api.config;

/**
 * The host's permission hooks as handed to the configurator; the holder keeps it as a PermissionHandler.
 */
public interface AdDepend extends PermissionHandler {
}
