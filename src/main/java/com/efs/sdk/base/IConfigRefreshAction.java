package com.efs.sdk.base;

/**
 * Fetches the remote config text; ConfigManager uses RemoteConfigRefresh unless another is set.
 */
public interface IConfigRefreshAction {
    String refresh();
}
