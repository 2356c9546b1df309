package com.bytedance.pangle;

import android.content.ComponentName;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * A client's connection to a plugin service. Two proxies of the same client report the same id.
 */
public interface IPluginCallback extends IInterface {
    int getId() throws RemoteException;

    void onServiceConnected(ComponentName componentName, IBinder iBinder) throws RemoteException;
}
