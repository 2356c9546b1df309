/*
 * Hosts plugin services inside the current process as a singleton, following the Android service
 * lifecycle. A start or bind request creates the service through the plugin's class loader and
 * calls onCreate. Binds reuse one binder per component and hand it to each new callback, while
 * unbind or stop requests destroy the service once nothing keeps it alive. Public entry points do
 * their work on the main looper, directly when already there and otherwise by posting it, and
 * shared maps change under this object's monitor.
 */
package com.bytedance.pangle.service.connection;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.bytedance.pangle.IPluginCallback;
import com.bytedance.pangle.IPluginService;
import com.bytedance.pangle.Zeus;
import com.bytedance.pangle.log.ZeusLogger;
import com.bytedance.pangle.plugin.Plugin;
import com.bytedance.pangle.plugin.PluginManager;
import com.bytedance.pangle.service.PluginService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class PluginServiceManager extends IPluginService.PluginServiceStub {
    private static short[] encryptedChars = {706, 713, 731, 767, 713, 734, 730, 709, 719, 713, 741, 706, 735, 728, 717, 706, 719, 713, 652, 714, 717, 709, 704, 713, 712, 653, 652, 704, 707, 717, 712, 764, 704, 729, 715, 709, 706, 652, 657, 652, 7960, 7975, 7991, 7985, 8045, 7985, 7975, 7984, 7988, 7979, 7969, 7975};
    private static short[] deferredBindChars = {-16389, -16444, -16428, -16430, -16498, -16430, -16444, -16429, -16425, -16440, -16446, -16444, -16984, -16989, -16988, -16978, -16999, -16977, -16968, -16964, -16989, -16983, -16977, -16918, -16980, -16981, -16989, -16986, -16977, -16978};
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile PluginServiceManager instance;
    /**
     * Holds the binder from the first onBind of each component; later binds reuse it. A null
     * result is stored too, so onBind is not called again until the service is destroyed.
     */
    private final HashMap<ComponentName, IBinder> binders = new HashMap<>();
    /**
     * Entries are removed once their set empties, so a present key means at least one callback is
     * bound.
     */
    private final HashMap<ComponentName, BinderSet> callbacksByComponent = new HashMap<>();
    /**
     * Holds the intent each callback bound with, which is handed back to onUnbind when the last
     * callback of a component leaves.
     */
    private final BinderKeyedMap<Intent> intentsByCallback = new BinderKeyedMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final HashMap<ComponentName, PluginService> servicesByComponent = new HashMap<>();
    private final HashSet<ComponentName> startedComponents = new HashSet<>();
    /**
     * Components with a pending stop request; the mark outlives bound callbacks, so the last
     * unbind later destroys a started service.
     */
    private final HashSet<ComponentName> unbindRequested = new HashSet<>();

    public static PluginServiceManager getInstance() {
        if (instance == null) {
            synchronized (PluginServiceManager.class) {
                if (instance == null) {
                    instance = new PluginServiceManager();
                }
            }
        }
        return instance;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    /**
     * Callback map that also matches keys by getId when equals finds nothing, so a different
     * object reporting the same id still counts as present.
     */
    final class BinderKeyedMap<T> extends HashMap<IPluginCallback, T> {
        BinderKeyedMap() {
        }

        @Override
        public final boolean containsKey(@Nullable Object obj) {
            if (super.containsKey(obj)) {
                return true;
            }
            if (!(obj instanceof IPluginCallback)) {
                return false;
            }
            // Linear scan; a key whose getId throws RemoteException is logged and skipped.
            for (IPluginCallback iPluginCallback : keySet()) {
                try {
                    if (iPluginCallback.getId() == ((IPluginCallback) obj).getId()) {
                        return true;
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        @Override
        @Nullable
        public final T remove(@Nullable Object obj) {
            IPluginCallback iPluginCallback = null;
            // A null result can mean a missing key or a key mapped to null; both fall through to
            // the id scan.
            T t = (T) super.remove(obj);
            if (t != null) {
                return t;
            }
            Iterator<IPluginCallback> it = keySet().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                IPluginCallback next = it.next();
                try {
                    if (next.getId() == ((IPluginCallback) obj).getId()) {
                        iPluginCallback = next;
                        break;
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return (T) super.remove(iPluginCallback);
        }
    }

    /**
     * Set counterpart of BinderKeyedMap, matching callbacks by getId when equals fails.
     */
    final class BinderSet extends HashSet<IPluginCallback> {
        BinderSet() {
        }

        @Override
        public final boolean contains(@Nullable Object obj) {
            if (super.contains(obj)) {
                return true;
            }
            if (!(obj instanceof IPluginCallback)) {
                return false;
            }
            for (IPluginCallback iPluginCallback : this) {
                try {
                    if (iPluginCallback.getId() == ((IPluginCallback) obj).getId()) {
                        return true;
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        @Override
        public final boolean remove(@Nullable Object obj) {
            IPluginCallback iPluginCallback;
            if (super.remove(obj)) {
                return true;
            }
            Iterator<IPluginCallback> it = iterator();
            while (true) {
                if (!it.hasNext()) {
                    iPluginCallback = null;
                    break;
                }
                iPluginCallback = it.next();
                try {
                    if (iPluginCallback.getId() == ((IPluginCallback) obj).getId()) {
                        break;
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            // The loop leaves iPluginCallback null when nothing matched, so this returns false
            // unless a null element is stored.
            return super.remove(iPluginCallback);
        }
    }

    private PluginServiceManager() {
    }

    /**
     * Failures surface as RuntimeException from createService; onCreate runs once on each fresh
     * instance.
     */
    private static PluginService createAndStart(Intent intent, String str) {
        PluginService createService = createService(intent, str);
        if (createService != null) {
            createService.onCreate();
        }
        return createService;
    }

    private static PluginService createService(Intent intent, String str) {
        ComponentName component = intent.getComponent();
        Plugin plugin = PluginManager.getInstance().getPlugin(str);
        boolean loaded = false;
        try {
            loaded = Zeus.loadPlugin(str);
            // Needs a public no-argument constructor in the class named by the intent's component;
            // attach hands the service its Plugin before onCreate.
            PluginService pluginService = (PluginService) plugin.mClassLoader.loadClass(component.getClassName()).newInstance();
            pluginService.attach(plugin);
            return pluginService;
        } catch (Exception e2) {
            // Logs with the loadPlugin result appended, then wraps the cause, so the failure
            // propagates out of start or bind.
            ZeusLogger.e(decodeString(40, 52, 8002), decodeString(0, 40, 684).concat(String.valueOf(loaded)), e2);
            throw new RuntimeException(e2);
        }
    }

    private ComponentName startServiceLocked(Intent intent, String str) {
        synchronized (this) {
            ComponentName component = intent.getComponent();
            // An existing instance is reused, so repeated start requests call onCreate only once
            // per instance but onStartCommand each time, with flags and startId 0.
            if (!this.servicesByComponent.containsKey(component)) {
                PluginService createAndStart = createAndStart(intent, str);
                if (createAndStart == null) {
                    return component;
                }
                this.servicesByComponent.put(component, createAndStart);
            }
            // Marking the component started means it now survives losing all bound callbacks
            // until a stop request arrives, also when a bind created it first.
            this.startedComponents.add(component);
            PluginService pluginService = this.servicesByComponent.get(component);
            if (pluginService != null) {
                pluginService.onStartCommand(intent, 0, 0);
            }
            return component;
        }
    }

    @Override
    public boolean bindService(Intent intent, IPluginCallback iPluginCallback, int i, String str) throws RemoteException {
        // On the main thread the result is real. From any other thread the bind is posted and true
        // is returned before it runs, and a later RemoteException is only logged.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return bindServiceLocked(intent, iPluginCallback, str);
        }
        this.mainHandler.post(() -> bindOnMainThread(intent, iPluginCallback, str));
        return true;
    }

    private void bindOnMainThread(Intent intent, IPluginCallback iPluginCallback, String str) {
        try {
            bindServiceLocked(intent, iPluginCallback, str);
        } catch (RemoteException e) {
            ZeusLogger.e(decodeDeferredBindString(0, 12, -16479), decodeDeferredBindString(12, 30, -16950), e);
        }
    }

    private boolean bindServiceLocked(Intent intent, IPluginCallback iPluginCallback, String str) throws RemoteException {
        synchronized (this) {
            ComponentName component = intent.getComponent();
            if (!this.servicesByComponent.containsKey(component)) {
                PluginService createAndStart = createAndStart(intent, str);
                if (createAndStart == null) {
                    return false;
                }
                this.servicesByComponent.put(component, createAndStart);
            }
            PluginService pluginService = this.servicesByComponent.get(component);
            if (!this.binders.containsKey(component)) {
                this.binders.put(component, pluginService.onBind(intent));
            }
            IBinder iBinder = this.binders.get(component);
            // With a null binder no callback is connected or recorded, yet the method still
            // returns true.
            if (iBinder != null) {
                if (this.callbacksByComponent.containsKey(component)) {
                    // A callback already present, by equals or by id, is ignored: there is no
                    // second onServiceConnected, and its stored intent is kept.
                    if (!this.callbacksByComponent.get(component).contains(iPluginCallback)) {
                        this.callbacksByComponent.get(component).add(iPluginCallback);
                        this.intentsByCallback.put(iPluginCallback, intent);
                        iPluginCallback.onServiceConnected(component, iBinder);
                    }
                } else {
                    BinderSet binderSet = new BinderSet();
                    binderSet.add(iPluginCallback);
                    this.callbacksByComponent.put(component, binderSet);
                    this.intentsByCallback.put(iPluginCallback, intent);
                    iPluginCallback.onServiceConnected(component, iBinder);
                }
            }
            return true;
        }
    }

    @Override
    public void unbindService(IPluginCallback iPluginCallback) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            removeCallback(iPluginCallback);
            return;
        }
        this.mainHandler.post(() -> removeCallback(iPluginCallback));
    }

    /**
     * Handles only the first component whose set holds the callback and then returns, so a
     * callback bound to several components is detached from one component per call.
     */
    private void removeCallback(IPluginCallback iPluginCallback) {
        synchronized (this) {
            Iterator<ComponentName> it = this.callbacksByComponent.keySet().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                ComponentName next = it.next();
                BinderSet binderSet = this.callbacksByComponent.get(next);
                if (binderSet.contains(iPluginCallback)) {
                    binderSet.remove(iPluginCallback);
                    Intent remove = this.intentsByCallback.remove(iPluginCallback);
                    // onUnbind runs only when the last callback of the component leaves, with the
                    // intent that callback bound with.
                    if (binderSet.size() == 0) {
                        this.callbacksByComponent.remove(next);
                        PluginService pluginService = this.servicesByComponent.get(next);
                        if (pluginService != null) {
                            pluginService.onUnbind(remove);
                        }
                    }
                    tryDestroyIfUnused(next);
                    return;
                }
            }
        }
    }

    @Override
    public ComponentName startService(Intent intent, String str) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return startServiceLocked(intent, str);
        }
        // Off the main thread the component is returned at once, before the service exists.
        this.mainHandler.post(() -> startServiceLocked(intent, str));
        return intent.getComponent();
    }

    @Override
    public boolean stopService(Intent intent, String str) {
        // Returns true whatever requestUnbind decides, including when no such service exists.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            getInstance().requestUnbind(intent.getComponent());
        } else {
            this.mainHandler.post(() -> getInstance().requestUnbind(intent.getComponent()));
        }
        return true;
    }

    /**
     * Returns false for an unknown component. Otherwise the stop mark stays set even when bound
     * callbacks prevent destruction now, and removeCallback acts on it later.
     */
    public final boolean requestUnbind(ComponentName componentName) {
        synchronized (this) {
            if (!this.servicesByComponent.containsKey(componentName)) {
                return false;
            }
            this.unbindRequested.add(componentName);
            return tryDestroyIfUnused(componentName);
        }
    }

    /**
     * Caller must hold this object's monitor. Example: start, then bind A, then stop, and
     * requestUnbind returns false because A is bound. Unbinding A empties the set, and this method
     * then sees started, stop requested and no callbacks, and destroys the service.
     */
    private boolean tryDestroyIfUnused(ComponentName componentName) {
        if (!this.startedComponents.contains(componentName)) {
            if (this.callbacksByComponent.get(componentName) != null) {
                return false;
            }
            destroyService(componentName);
            return true;
        } else if (!this.unbindRequested.contains(componentName) || this.callbacksByComponent.containsKey(componentName)) {
            return false;
        } else {
            destroyService(componentName);
            return true;
        }
    }

    /**
     * Clears all per-component state before onDestroy; callbacksByComponent needs no clearing
     * because callers only get here when the component has no callbacks.
     */
    private void destroyService(ComponentName componentName) {
        PluginService remove = this.servicesByComponent.remove(componentName);
        this.unbindRequested.remove(componentName);
        this.binders.remove(componentName);
        this.startedComponents.remove(componentName);
        if (remove != null) {
            remove.onDestroy();
        }
    }

    /**
     * XORs encryptedChars[i] up to i2, exclusive, with i3 to produce the log text.
     */
    private static String decodeString(int i, int i2, int i3) {
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encryptedChars[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    /**
     * Same decoding over deferredBindChars, used for the deferred bind error log.
     */
    private static String decodeDeferredBindString(int i, int i2, int i3) {
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (deferredBindChars[i + i4] ^ i3);
        }
        return new String(cArr);
    }
}
