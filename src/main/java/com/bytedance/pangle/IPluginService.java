package com.bytedance.pangle;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.RemoteException;

/**
 * Starts, stops and binds the services of plugins.
 */
public interface IPluginService extends android.os.IInterface {
    boolean bindService(Intent intent, IPluginCallback iPluginCallback, int flags, String pluginPkgName) throws RemoteException;

    void unbindService(IPluginCallback iPluginCallback) throws RemoteException;

    ComponentName startService(Intent intent, String pluginPkgName) throws RemoteException;

    boolean stopService(Intent intent, String pluginPkgName) throws RemoteException;

    /**
     * Local side of the service.
     */
    abstract class PluginServiceStub extends Binder implements IPluginService {
    }
}
