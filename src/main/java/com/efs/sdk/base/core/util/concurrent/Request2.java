package com.efs.sdk.base.core.util.concurrent;

/**
 * A request a task runs; execute returns its result.
 */
public interface Request2 {
    Object execute();
}
