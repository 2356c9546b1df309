package com.efs.sdk.base.core.stat;

import com.efs.sdk.base.core.controller.ControllerCenter;

/**
 * Self stats kept in memory; flush sends them through the controller and resets them.
 */
public abstract class StatTask {
    public ControllerCenter controller;

    public abstract void flush();
}
