/*
 * Defines a Binder interface through which a client obtains a download service's status values, a
 * DownloadInfo and sixteen kinds of callback or helper binders in total, across process
 * boundaries. Stub runs on the serving side: onTransact reads the transaction code, checks the
 * interface token, calls the abstract getter and writes the result into the reply Parcel. Proxy
 * runs on the calling side and mirrors each getter by writing the token and arguments, calling
 * transact, then reading the reply in the same order Stub wrote it. Both sides must agree on the
 * TRANSACTION_ codes, on the argument order and on the reply layout. Descriptor strings are built
 * at run time by decodeString from short arrays held in Stub and Proxy.
 */
package com.ss.android.socialbase.downloader.model;

import android.os.IInterface;

import com.ss.android.socialbase.downloader.depend.DownloadInfoChecker;
import com.ss.android.socialbase.downloader.depend.IDownloadFailureCallback;
import com.ss.android.socialbase.downloader.depend.IDownloadInfoHandler;
import com.ss.android.socialbase.downloader.depend.IDownloadSegment;
import com.ss.android.socialbase.downloader.depend.IDownloadSettingsService;
import com.ss.android.socialbase.downloader.depend.IDownloadStatusReceiver;
import com.ss.android.socialbase.downloader.depend.IListenerRegistry;
import com.ss.android.socialbase.downloader.depend.IReadyCheck;
import com.ss.android.socialbase.downloader.depend.IRemoteDownloader;
import com.ss.android.socialbase.downloader.depend.IRemoteSizeQuery;
import com.ss.android.socialbase.downloader.depend.IUriResolver;
import com.ss.android.socialbase.downloader.depend.SizeProvider;

/**
 * Every method may throw RemoteException because a call through Proxy crosses a process boundary;
 * callers must handle it even when the object turns out to be local.
 */
public interface IDownloadManager extends IInterface {

    /**
     * Abstract base for the serving side: a subclass supplies the sixteen getters, and onTransact
     * turns incoming transactions into calls on them. Because it extends Binder and returns itself
     * from asBinder, an instance can be handed to other processes directly.
     */
    public static abstract class Stub extends android.os.Binder implements IDownloadManager {
        /**
         * Encoded character data for Stub's descriptors; decodeString reads fixed 59-element
         * slices of it. Editing or reordering entries changes every descriptor taken from that
         * range.
         */
        private static short[] encodedStrings = new short[]{ 3396, 3400, 3402, 3337, 3412, 3412, 3337, 3398, 3401, 3395,
        3413, 3400, 3406, 3395, 3337, 3412, 3400, 3396, 3406, 3398, 3403, 3397, 3398, 3412, 3394, 3337, 3395, 3400,
        3408, 3401, 3403, 3400, 3398, 3395, 3394, 3413, 3337, 3402, 3400, 3395, 3394, 3403, 3337, 3427, 3400, 3408, 3401,
        3403, 3400, 3398, 3395, 3430, 3406, 3395, 3403, 3443, 3398, 3412, 3404, 1333, 1337, 1339, 1400, 1317, 1317, 1400,
        1335, 1336, 1330, 1316, 1337, 1343, 1330, 1400, 1317, 1337, 1333, 1343, 1335, 1338, 1332, 1335, 1317, 1331, 1400,
        1330, 1337, 1313, 1336, 1338, 1337, 1335, 1330, 1331, 1316, 1400, 1339, 1337, 1330, 1331, 1338, 1400, 1298, 1337,
        1313, 1336, 1338, 1337, 1335, 1330, 1303, 1343, 1330, 1338, 1282, 1335, 1317, 1341, -15351, -15355, -15353, -15292,
        -15335, -15335, -15292, -15349, -15356, -15346, -15336, -15355, -15357, -15346, -15292, -15335, -15355, -15351, -15357,
        -15349, -15354, -15352, -15349, -15335, -15345, -15292, -15346, -15355, -15331, -15356, -15354, -15355, -15349, -15346,
        -15345, -15336, -15292, -15353, -15355, -15346, -15345, -15354, -15292, -15314, -15355, -15331, -15356, -15354, -15355,
        -15349, -15346, -15317, -15357, -15346, -15354, -15298, -15349, -15335, -15359 };
        /**
         * Turns an IBinder received from elsewhere into an IDownloadManager, returning the local
         * object when one is registered and a Proxy otherwise.
         */
        public static IDownloadManager asInterface(android.os.IBinder obj) {
            // A null binder yields null rather than a Proxy wrapping null, so callers must check
            // the result.
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns the object attached under this descriptor only when the
            // binder lives in the same process; using it lets local callers skip Parcel
            // marshalling entirely.
            android.os.IInterface iin = obj.queryLocalInterface(decodeString(59, 118, 1366));
            if (((iin != null) && (iin instanceof IDownloadManager))) {
                return ((IDownloadManager) iin);
            }
            // Any other binder, including one from another process, is wrapped so that each method
            // call becomes a transact.
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches one incoming transaction. Returning true tells Binder the code was handled;
         * each case reads its arguments from data in the order Proxy wrote them and writes the
         * reply in the order Proxy reads it.
         */
        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            // The descriptor checked against every incoming token; it is decoded again on each
            // call rather than cached.
            String descriptor = decodeString(118, 177, -15254);
            switch (code) {
                // INTERFACE_TRANSACTION is the framework's request for the descriptor string, so
                // it is answered without an enforceInterface check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                case TRANSACTION_getDownloadInfo:
                    // enforceInterface reads the token Proxy wrote with writeInterfaceToken and
                    // throws SecurityException when it differs from descriptor, so a mismatched
                    // descriptor on either side makes every call fail.
                    data.enforceInterface(descriptor);
                    DownloadInfo info = getDownloadInfo();
                    // writeNoException must come before the result because Proxy calls
                    // readException first; if the getter throws, this line is skipped and the
                    // exception travels back to the caller instead.
                    reply.writeNoException();
                    // An int presence marker precedes the parcelled object: 1 means a DownloadInfo
                    // follows and 0 means null, which Proxy.getDownloadInfo tests before calling
                    // CREATOR.
                    if ((info != null)) {
                        reply.writeInt(1);
                        // The flag value 1 matches Parcelable.PARCELABLE_WRITE_RETURN_VALUE,
                        // telling writeToParcel the object is a return value.
                        info.writeToParcel(reply, Stub_PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_getDownloadService:
                    data.enforceInterface(descriptor);
                    IRemoteSizeQuery service = getDownloadService();
                    reply.writeNoException();
                    // A null service is sent as a null binder, so no null check is needed on the
                    // wire; the same pattern repeats for every interface-valued getter below.
                    reply.writeStrongBinder((((service != null)) ? (service.asBinder()) :
                            (null)));
                    return true;
                case TRANSACTION_getTaskStatus:
                    data.enforceInterface(descriptor);
                    // The taskId is the only argument, so it is the only read before the call;
                    // Proxy.getTaskStatus writes exactly one int after the token.
                    int taskId = data.readInt();
                    int status = getTaskStatus(taskId);
                    reply.writeNoException();
                    reply.writeInt(status);
                    return true;
                case TRANSACTION_getSegment:
                    data.enforceInterface(descriptor);
                    // taskId must be read before chunkId because Proxy.getSegment writes them in
                    // that order; swapping either side would silently swap the two values.
                    int taskId0 = data.readInt();
                    int chunkId0 = data.readInt();
                    IDownloadSegment chunk0 = getSegment(taskId0, chunkId0);
                    reply.writeNoException();
                    reply.writeStrongBinder((((chunk0 != null)) ? (chunk0.asBinder()) :
                            (null)));
                    return true;
                case TRANSACTION_getChunk:
                    data.enforceInterface(descriptor);
                    // getChunk takes a single int, unlike getSegment, even though both return an
                    // IDownloadSegment binder.
                    int chunkId1 = data.readInt();
                    IDownloadSegment chunk1 = getChunk(chunkId1);
                    reply.writeNoException();
                    reply.writeStrongBinder((((chunk1 != null)) ? (chunk1.asBinder()) :
                            (null)));
                    return true;
                case TRANSACTION_getNotifier:
                    data.enforceInterface(descriptor);
                    IRemoteDownloader notifier = getNotifier();
                    reply.writeNoException();
                    reply.writeStrongBinder((((notifier != null)) ? (notifier.asBinder()) :
                            (null)));
                    return true;
                case TRANSACTION_getCallback:
                    data.enforceInterface(descriptor);
                    DownloadInfoChecker callback = getCallback();
                    reply.writeNoException();
                    reply.writeStrongBinder((((callback != null)) ? (callback.asBinder()) :
                            (null)));
                    return true;
                case TRANSACTION_getListener:
                    data.enforceInterface(descriptor);
                    IReadyCheck listener = getListener();
                    reply.writeNoException();
                    reply.writeStrongBinder((((listener != null)) ? (listener.asBinder()) :
                            (null)));
                    return true;
                case TRANSACTION_getCache:
                    data.enforceInterface(descriptor);
                    IDownloadFailureCallback cache = getCache();
                    reply.writeNoException();
                    reply.writeStrongBinder((((cache != null)) ? (cache.asBinder()) :
                            (null)));
                    return true;
                case TRANSACTION_getNetwork:
                    data.enforceInterface(descriptor);
                    IListenerRegistry network = getNetwork();
                    reply.writeNoException();
                    reply.writeStrongBinder((((network != null)) ? (network.asBinder()) :
                            (null)));
                    return true;
                case TRANSACTION_getSettings:
                    data.enforceInterface(descriptor);
                    SizeProvider settings = getSettings();
                    reply.writeNoException();
                    reply.writeStrongBinder((((settings != null)) ? (settings.asBinder()) :
                            (null)));
                    return true;
                case TRANSACTION_getScheduler:
                    data.enforceInterface(descriptor);
                    IDownloadStatusReceiver scheduler = getScheduler();
                    reply.writeNoException();
                    reply.writeStrongBinder((((scheduler != null)) ? (scheduler.
                            asBinder()) : (null)));
                    return true;
                case TRANSACTION_getMonitor:
                    data.enforceInterface(descriptor);
                    IDownloadSettingsService monitor = getMonitor();
                    reply.writeNoException();
                    reply.writeStrongBinder((((monitor != null)) ? (monitor.asBinder()) :
                            (null)));
                    return true;
                case TRANSACTION_getExecutor:
                    data.enforceInterface(descriptor);
                    IUriResolver executor = getExecutor();
                    reply.writeNoException();
                    reply.writeStrongBinder((((executor != null)) ? (executor.
                            asBinder()) : (null)));
                    return true;
                case TRANSACTION_getVersion:
                    data.enforceInterface(descriptor);
                    // getVersion has no arguments and its int result is written straight into the
                    // reply after the no-exception marker.
                    int version = getVersion();
                    reply.writeNoException();
                    reply.writeInt(version);
                    return true;
                case TRANSACTION_getPart:
                    data.enforceInterface(descriptor);
                    // getPart reads one int and replies with an IDownloadInfoHandler binder, or a
                    // null binder.
                    int chunkId2 = data.readInt();
                    IDownloadInfoHandler part = getPart(chunkId2);
                    reply.writeNoException();
                    reply.writeStrongBinder((((part != null)) ? (part.asBinder()) :
                            (null)));
                    return true;
            }
            // Codes not listed, including any future ones a newer caller might send, fall through
            // to Binder's default handling, which returns false for unknown codes.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Registering in the constructor means every subclass instance is findable by asInterface
         * in its own process without extra setup.
         */
        public Stub() {
            // attachInterface stores this object under the decoded descriptor so that
            // queryLocalInterface with an equal string returns it.
            attachInterface(this, decodeString(0, 59, 3367));
        }

        // XOR-decodes the slice [index0, index1) of encodedStrings with the given key
        private static String decodeString(int index0, int index1, int offset) {
            // The result length is index1 - index0, for example 59 characters for the slice from 0
            // to 59; index1 past the array end throws ArrayIndexOutOfBoundsException, and index1
            // below index0 throws NegativeArraySizeException.
            char[] chars1 = new char[index1 - index0];
            for (int i = 0; i < index1 - index0; ++i) {
                // The short is widened to int, XORed with the key, then cast to char, which keeps
                // the low 16 bits, so negative array entries and negative keys still give valid
                // characters.
                chars1[i] = ((char) (encodedStrings[index0 + i] ^ offset));
            }
            return new String(chars1);
        }

        private static class Proxy implements IDownloadManager {
            /**
             * The binder of the serving Stub; it is set once in the constructor and used for every
             * transact.
             */
            private android.os.IBinder remote;

            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returns the wrapped binder rather than this, so passing the Proxy onward hands
                // out the original remote object.
                return remote;
            }

            /**
             * Asks the remote Stub for its int version; the call blocks until the serving side
             * replies or the transact fails.
             */
            @Override
            public int getVersion() throws android.os.RemoteException {
                // Both Parcels come from the framework pool and are returned to it in the finally
                // block, even when transact or readException throws.
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    // The token lets the serving side's enforceInterface reject a call made
                    // through the wrong interface.
                    data.writeInterfaceToken(decodeString(885, 944, 5068));
                    // Flag 0 makes this an ordinary two-way call, which is required because the
                    // caller needs the reply.
                    boolean status = remote.transact(TRANSACTION_getVersion, data, reply, Proxy_FLAG_ONEWAY_ZERO);
                    // transact returns false when the code was not handled on the other side; a
                    // non-null defaultImpl then answers locally, otherwise the code goes on to
                    // read the reply.
                    if (!status && getDefaultImpl() != null) {
                        return getDefaultImpl().getVersion();
                    }
                    // readException rethrows an exception raised by the serving getter, so a
                    // remote failure surfaces here before any result is read.
                    reply.readException();
                    int returnVal = reply.readInt();
                    return returnVal;
                } finally {
                    // Recycling both Parcels here is required after use; afterward they must not
                    // be touched, which is why results are read out before leaving the try.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends one int and reads back one int; the int meaning of the status is defined by
             * the serving implementation.
             */
            @Override
            public int getTaskStatus(int taskId) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(0, 59, 2865));
                    // Written after the token and before transact, matching the single readInt in
                    // the getTaskStatus case of onTransact.
                    data.writeInt(taskId);
                    boolean status = remote.transact(TRANSACTION_getTaskStatus, data, reply, Proxy_FLAG_ONEWAY_ZERO);
                    if ((!status && (getDefaultImpl() != null))) {
                        return getDefaultImpl().getTaskStatus(taskId);
                    }
                    reply.readException();
                    int returnVal = reply.readInt();
                    return returnVal;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Fetches an IDownloadInfoHandler for the given id; the returned binder is wrapped
             * through IDownloadInfoHandler.Stub.asInterface.
             */
            @Override
            public IDownloadInfoHandler getPart(int id) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(295, 354, 7775));
                    data.writeInt(id);
                    boolean status = remote.transact(TRANSACTION_getPart, data, reply, Proxy_FLAG_ONEWAY_ZERO);
                    if ((!status && (getDefaultImpl() != null))) {
                        return getDefaultImpl().getPart(id);
                    }
                    reply.readException();
                    // The binder is converted while the reply Parcel is still valid, before
                    // finally recycles it.
                    IDownloadInfoHandler infoHandler = com.ss.android.socialbase.downloader.depend.IDownloadInfoHandler.Stub.asInterface(reply.readStrongBinder());
                    return infoHandler;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same single-int request as getPart but answered by the getChunk case, which replies
             * with an IDownloadSegment binder.
             */
            @Override
            public IDownloadSegment getChunk(int id) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(236, 295, 1261));
                    data.writeInt(id);
                    boolean status = remote.transact(TRANSACTION_getChunk, data, reply, Proxy_FLAG_ONEWAY_ZERO);
                    if ((!status && (getDefaultImpl() != null))) {
                        return getDefaultImpl().getChunk(id);
                    }
                    reply.readException();
                    IDownloadSegment segment = com.ss.android.socialbase.downloader.depend.IDownloadSegment.Stub.
                            asInterface(reply.readStrongBinder());
                    return segment;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Argument-free call returning an IDownloadFailureCallback binder from the getCache
             * case of onTransact.
             */
            @Override
            public IDownloadFailureCallback getCache() throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(531, 590, 8361));
                    boolean status = remote.transact(TRANSACTION_getCache, data, reply, Proxy_FLAG_ONEWAY_ZERO);
                    if ((!status && (getDefaultImpl() != null))) {
                        return getDefaultImpl().getCache();
                    }
                    reply.readException();
                    IDownloadFailureCallback failureCallback = com.ss.android.socialbase.downloader.depend.
                            IDownloadFailureCallback.Stub.asInterface(reply.readStrongBinder());
                    return failureCallback;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Argument-free call returning an IDownloadStatusReceiver binder from the getScheduler
             * case.
             */
            @Override
            public IDownloadStatusReceiver getScheduler() throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(708, 767, 4687));
                    boolean status = remote.transact(TRANSACTION_getScheduler, data, reply, Proxy_FLAG_ONEWAY_ZERO);
                    if ((!status && (getDefaultImpl() != null))) {
                        return getDefaultImpl().getScheduler();
                    }
                    reply.readException();
                    IDownloadStatusReceiver statusReceiver = com.ss.android.socialbase.downloader.depend.
                            IDownloadStatusReceiver.Stub.asInterface(reply.readStrongBinder());
                    return statusReceiver;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The only getter that returns a Parcelable rather than a binder; its reply carries a
             * presence int followed by the DownloadInfo fields.
             */
            @Override
            public DownloadInfo getDownloadInfo() throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                // Declared outside the try so the value can be returned after finally has recycled
                // the Parcels.
                DownloadInfo _result;
                try {
                    data.writeInterfaceToken(decodeString(118, 177, 1911));
                    boolean status = remote.transact(TRANSACTION_getDownloadInfo, data, reply, Proxy_FLAG_ONEWAY_ZERO);
                    if ((!status && (getDefaultImpl() != null))) {
                        return getDefaultImpl().getDownloadInfo();
                    }
                    reply.readException();
                    // 0 means the serving side returned null; any other value means a DownloadInfo
                    // follows and must be read with CREATOR.
                    if ((0 != reply.readInt())) {
                        _result = DownloadInfo.CREATOR.createFromParcel(reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                // Reached only when the remote path ran; the defaultImpl branch returns earlier
                // from inside the try.
                return _result;
            }

            /**
             * Argument-free call returning an IReadyCheck binder from the getListener case.
             */
            @Override
            public IReadyCheck getListener() throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(472, 531, 115));
                    boolean status = remote.transact(TRANSACTION_getListener, data, reply, Proxy_FLAG_ONEWAY_ZERO);
                    if ((!status && (getDefaultImpl() != null))) {
                        return getDefaultImpl().getListener();
                    }
                    reply.readException();
                    IReadyCheck readyCheck = com.ss.android.socialbase.downloader.depend.IReadyCheck.Stub.
                            asInterface(reply.readStrongBinder());
                    return readyCheck;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Argument-free call returning an IDownloadSettingsService binder from the getMonitor
             * case.
             */
            @Override
            public IDownloadSettingsService getMonitor() throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(767, 826, 1889));
                    boolean status = remote.transact(TRANSACTION_getMonitor, data, reply, Proxy_FLAG_ONEWAY_ZERO);
                    if ((!status && (getDefaultImpl() != null))) {
                        return getDefaultImpl().getMonitor();
                    }
                    reply.readException();
                    IDownloadSettingsService settingsService = com.ss.android.socialbase.downloader.depend.
                            IDownloadSettingsService.Stub.asInterface(reply.readStrongBinder());
                    return settingsService;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Argument-free call returning an IListenerRegistry binder from the getNetwork case.
             */
            @Override
            public IListenerRegistry getNetwork() throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(590, 649, 3277));
                    boolean status = remote.transact(TRANSACTION_getNetwork, data, reply, Proxy_FLAG_ONEWAY_ZERO);
                    if ((!status && (getDefaultImpl() != null))) {
                        return getDefaultImpl().getNetwork();
                    }
                    reply.readException();
                    IListenerRegistry listenerRegistry = com.ss.android.socialbase.downloader.depend.IListenerRegistry.
                            Stub.asInterface(reply.readStrongBinder());
                    return listenerRegistry;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Argument-free call returning a SizeProvider binder from the getSettings case.
             */
            @Override
            public SizeProvider getSettings() throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(649, 708, 7450));
                    boolean status = remote.transact(TRANSACTION_getSettings, data, reply, Proxy_FLAG_ONEWAY_ZERO);
                    if ((!status && (getDefaultImpl() != null))) {
                        return getDefaultImpl().getSettings();
                    }
                    reply.readException();
                    SizeProvider sizeProvider = com.ss.android.socialbase.downloader.depend.SizeProvider.Stub.
                            asInterface(reply.readStrongBinder());
                    return sizeProvider;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Argument-free call returning an IRemoteDownloader binder from the getNotifier case.
             */
            @Override
            public IRemoteDownloader getNotifier() throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(354, 413, 3182));
                    boolean status = remote.transact(TRANSACTION_getNotifier, data, reply, Proxy_FLAG_ONEWAY_ZERO);
                    if ((!status && (getDefaultImpl() != null))) {
                        return getDefaultImpl().getNotifier();
                    }
                    reply.readException();
                    // IRemoteDownloader exposes its converter as RemoteDownloaderStub rather than
                    // Stub, so this line differs in shape from the other getters.
                    IRemoteDownloader remoteDownloader = com.ss.android.socialbase.downloader.depend.IRemoteDownloader.
                            RemoteDownloaderStub.asInterface(reply.readStrongBinder());
                    return remoteDownloader;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Argument-free call returning an IRemoteSizeQuery binder from the getDownloadService
             * case.
             */
            @Override
            public IRemoteSizeQuery getDownloadService() throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(177, 236, 1362));
                    boolean status = remote.transact(TRANSACTION_getDownloadService, data, reply, Proxy_FLAG_ONEWAY_ZERO);
                    if ((!status && (getDefaultImpl() != null))) {
                        return getDefaultImpl().getDownloadService();
                    }
                    reply.readException();
                    IRemoteSizeQuery remoteSizeQuery = com.ss.android.socialbase.downloader.depend.IRemoteSizeQuery.
                            Stub.asInterface(reply.readStrongBinder());
                    return remoteSizeQuery;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Argument-free call returning a DownloadInfoChecker binder from the getCallback case.
             */
            @Override
            public DownloadInfoChecker getCallback() throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(413, 472, 2448));
                    boolean status = remote.transact(TRANSACTION_getCallback, data, reply, Proxy_FLAG_ONEWAY_ZERO);
                    if ((!status && (getDefaultImpl() != null))) {
                        return getDefaultImpl().getCallback();
                    }
                    reply.readException();
                    DownloadInfoChecker checker = com.ss.android.socialbase.downloader.depend.
                            DownloadInfoChecker.Stub.asInterface(reply.readStrongBinder());
                    return checker;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Argument-free call returning an IUriResolver binder from the getExecutor case.
             */
            @Override
            public IUriResolver getExecutor() throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(826, 885, 1023));
                    boolean status = remote.transact(TRANSACTION_getExecutor, data, reply, Proxy_FLAG_ONEWAY_ZERO);
                    if ((!status && (getDefaultImpl() != null))) {
                        return getDefaultImpl().getExecutor();
                    }
                    reply.readException();
                    IUriResolver uriResolver = com.ss.android.socialbase.downloader.depend.IUriResolver.Stub.
                            asInterface(reply.readStrongBinder());
                    return uriResolver;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The only two-argument request; it is answered by the getSegment case of onTransact.
             */
            @Override
            public IDownloadSegment getSegment(int taskId, int chunkId) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(59, 118, 8017));
                    // taskId goes first and chunkId second, the same order the serving side reads
                    // them.
                    data.writeInt(taskId);
                    data.writeInt(chunkId);
                    boolean status = remote.transact(TRANSACTION_getSegment, data, reply, Proxy_FLAG_ONEWAY_ZERO);
                    if ((!status && (getDefaultImpl() != null))) {
                        return getDefaultImpl().getSegment(taskId, chunkId);
                    }
                    reply.readException();
                    IDownloadSegment segment = com.ss.android.socialbase.downloader.depend.IDownloadSegment.Stub.
                            asInterface(reply.readStrongBinder());
                    return segment;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Shared fallback consulted by every Proxy method when transact returns false; it is a
             * public static field, so any code may set it and it applies to all Proxy instances.
             */
            public static IDownloadManager defaultImpl;
            /**
             * Zero means no flags, so every Proxy call waits for its reply.
             */
            static final int Proxy_FLAG_ONEWAY_ZERO = 0;
            /**
             * Proxy's own encoded character data, separate from Stub's array; each Proxy method
             * decodes its token from a 59-element slice of it with its own key.
             */
            private static short[] encodedStrings = new short[]{ 2898, 2910, 2908, 2847, 2882, 2882, 2847, 2896, 2911, 2901,
            2883, 2910, 2904, 2901, 2847, 2882, 2910, 2898, 2904, 2896, 2909, 2899, 2896, 2882, 2900, 2847, 2901, 2910,
            2886, 2911, 2909, 2910, 2896, 2901, 2900, 2883, 2847, 2908, 2910, 2901, 2900, 2909, 2847, 2933, 2910, 2886,
            2911, 2909, 2910, 2896, 2901, 2928, 2904, 2901, 2909, 2917, 2896, 2882, 2906, 7986, 7998, 7996, 8063, 7970, 7970,
            8063, 7984, 7999, 7989, 7971, 7998, 7992, 7989, 8063, 7970, 7998, 7986, 7992, 7984, 7997, 7987, 7984, 7970, 7988,
            8063, 7989, 7998, 7974, 7999, 7997, 7998, 7984, 7989, 7988, 7971, 8063, 7996, 7998, 7989, 7988, 7997, 8063, 7957,
            7998, 7974, 7999, 7997, 7998, 7984, 7989, 7952, 7992, 7989, 7997, 7941, 7984, 7970, 7994, 1812, 1816, 1818, 1881,
            1796, 1796, 1881, 1814, 1817, 1811, 1797, 1816, 1822, 1811, 1881, 1796, 1816, 1812, 1822, 1814, 1819, 1813, 1814,
            1796, 1810, 1881, 1811, 1816, 1792, 1817, 1819, 1816, 1814, 1811, 1810, 1797, 1881, 1818, 1816, 1811, 1810, 1819,
            1881, 1843, 1816, 1792, 1817, 1819, 1816, 1814, 1811, 1846, 1822, 1811, 1819, 1827, 1814, 1796, 1820, 1329, 1341,
            1343, 1404, 1313, 1313, 1404, 1331, 1340, 1334, 1312, 1341, 1339, 1334, 1404, 1313, 1341, 1329, 1339, 1331, 1342,
            1328, 1331, 1313, 1335, 1404, 1334, 1341, 1317, 1340, 1342, 1341, 1331, 1334, 1335, 1312, 1404, 1343, 1341, 1334,
            1335, 1342, 1404, 1302, 1341, 1317, 1340, 1342, 1341, 1331, 1334, 1299, 1339, 1334, 1342, 1286, 1331, 1313, 1337,
            1166, 1154, 1152, 1219, 1182, 1182, 1219, 1164, 1155, 1161, 1183, 1154, 1156, 1161, 1219, 1182, 1154, 1166, 1156,
            1164, 1153, 1167, 1164, 1182, 1160, 1219, 1161, 1154, 1178, 1155, 1153, 1154, 1164, 1161, 1160, 1183, 1219, 1152,
            1154, 1161, 1160, 1153, 1219, 1193, 1154, 1178, 1155, 1153, 1154, 1164, 1161, 1196, 1156, 1161, 1153, 1209, 1164,
            1182, 1158, 7740, 7728, 7730, 7793, 7724, 7724, 7793, 7742, 7729, 7739, 7725, 7728, 7734, 7739, 7793, 7724, 7728,
            7740, 7734, 7742, 7731, 7741, 7742, 7724, 7738, 7793, 7739, 7728, 7720, 7729, 7731, 7728, 7742, 7739, 7738, 7725,
            7793, 7730, 7728, 7739, 7738, 7731, 7793, 7707, 7728, 7720, 7729, 7731, 7728, 7742, 7739, 7710, 7734, 7739, 7731,
            7691, 7742, 7724, 7732, 3085, 3073, 3075, 3136, 3101, 3101, 3136, 3087, 3072, 3082, 3100, 3073, 3079, 3082, 3136,
            3101, 3073, 3085, 3079, 3087, 3074, 3084, 3087, 3101, 3083, 3136, 3082, 3073, 3097, 3072, 3074, 3073, 3087, 3082,
            3083, 3100, 3136, 3075, 3073, 3082, 3083, 3074, 3136, 3114, 3073, 3097, 3072, 3074, 3073, 3087, 3082, 3119, 3079,
            3082, 3074, 3130, 3087, 3101, 3077, 2547, 2559, 2557, 2494, 2531, 2531, 2494, 2545, 2558, 2548, 2530, 2559, 2553,
            2548, 2494, 2531, 2559, 2547, 2553, 2545, 2556, 2546, 2545, 2531, 2549, 2494, 2548, 2559, 2535, 2558, 2556, 2559,
            2545, 2548, 2549, 2530, 2494, 2557, 2559, 2548, 2549, 2556, 2494, 2516, 2559, 2535, 2558, 2556, 2559, 2545, 2548,
            2513, 2553, 2548, 2556, 2500, 2545, 2531, 2555, 16, 28, 30, 93, 0, 0, 93, 18, 29, 23, 1, 28, 26, 23, 93, 0, 28,
            16, 26, 18, 31, 17, 18, 0, 22, 93, 23, 28, 4, 29, 31, 28, 18, 23, 22, 1, 93, 30, 28, 23, 22, 31, 93, 55, 28, 4,
            29, 31, 28, 18, 23, 50, 26, 23, 31, 39, 18, 0, 24, 8394, 8390, 8388, 8327, 8410, 8410, 8327, 8392, 8391, 8397,
            8411, 8390, 8384, 8397, 8327, 8410, 8390, 8394, 8384, 8392, 8389, 8395, 8392, 8410, 8396, 8327, 8397, 8390, 8414,
            8391, 8389, 8390, 8392, 8397, 8396, 8411, 8327, 8388, 8390, 8397, 8396, 8389, 8327, 8429, 8390, 8414, 8391, 8389,
            8390, 8392, 8397, 8424, 8384, 8397, 8389, 8445, 8392, 8410, 8386, 3246, 3234, 3232, 3299, 3262, 3262, 3299, 3244,
            3235, 3241, 3263, 3234, 3236, 3241, 3299, 3262, 3234, 3246, 3236, 3244, 3233, 3247, 3244, 3262, 3240, 3299, 3241,
            3234, 3258, 3235, 3233, 3234, 3244, 3241, 3240, 3263, 3299, 3232, 3234, 3241, 3240, 3233, 3299, 3209, 3234, 3258,
            3235, 3233, 3234, 3244, 3241, 3212, 3236, 3241, 3233, 3225, 3244, 3262, 3238, 7545, 7541, 7543, 7476, 7529, 7529,
            7476, 7547, 7540, 7550, 7528, 7541, 7539, 7550, 7476, 7529, 7541, 7545, 7539, 7547, 7542, 7544, 7547, 7529, 7551,
            7476, 7550, 7541, 7533, 7540, 7542, 7541, 7547, 7550, 7551, 7528, 7476, 7543, 7541, 7550, 7551, 7542, 7476, 7518,
            7541, 7533, 7540, 7542, 7541, 7547, 7550, 7515, 7539, 7550, 7542, 7502, 7547, 7529, 7537, 4652, 4640, 4642, 4705,
            4668, 4668, 4705, 4654, 4641, 4651, 4669, 4640, 4646, 4651, 4705, 4668, 4640, 4652, 4646, 4654, 4643, 4653, 4654,
            4668, 4650, 4705, 4651, 4640, 4664, 4641, 4643, 4640, 4654, 4651, 4650, 4669, 4705, 4642, 4640, 4651, 4650, 4643,
            4705, 4619, 4640, 4664, 4641, 4643, 4640, 4654, 4651, 4622, 4646, 4651, 4643, 4635, 4654, 4668, 4644, 1794, 1806,
            1804, 1871, 1810, 1810, 1871, 1792, 1807, 1797, 1811, 1806, 1800, 1797, 1871, 1810, 1806, 1794, 1800, 1792, 1805,
            1795, 1792, 1810, 1796, 1871, 1797, 1806, 1814, 1807, 1805, 1806, 1792, 1797, 1796, 1811, 1871, 1804, 1806, 1797,
            1796, 1805, 1871, 1829, 1806, 1814, 1807, 1805, 1806, 1792, 1797, 1824, 1800, 1797, 1805, 1845, 1792, 1810, 1802,
            924, 912, 914, 977, 908, 908, 977, 926, 913, 923, 909, 912, 918, 923, 977, 908, 912, 924, 918, 926, 915, 925, 926,
            908, 922, 977, 923, 912, 904, 913, 915, 912, 926, 923, 922, 909, 977, 914, 912, 923, 922, 915, 977, 955, 912, 904,
            913, 915, 912, 926, 923, 958, 918, 923, 915, 939, 926, 908, 916, 5039, 5027, 5025, 5090, 5055, 5055, 5090, 5037,
            5026, 5032, 5054, 5027, 5029, 5032, 5090, 5055, 5027, 5039, 5029, 5037, 5024, 5038, 5037, 5055, 5033, 5090, 5032,
            5027, 5051, 5026, 5024, 5027, 5037, 5032, 5033, 5054, 5090, 5025, 5027, 5032, 5033, 5024, 5090, 5000, 5027, 5051,
            5026, 5024, 5027, 5037, 5032, 5005, 5029, 5032, 5024, 5016, 5037, 5055, 5031 };
            // XOR-decodes the slice [index0, index1) of encodedStrings with the given key
            private static String decodeString(int index0, int index1, int offset) {
                // Same XOR decoding as Stub.decodeString but over Proxy's array, so identical
                // index pairs in the two classes read different data.
                char[] chars1 = new char[index1 - index0];
                for (int i = 0; i < index1 - index0; ++i) {
                    chars1[i] = ((char) (encodedStrings[index0 + i] ^ offset));
                }
                return new String(chars1);
            }
        }

        /**
         * Gives Stub-level access to the fallback that Proxy methods use; it returns null until
         * some code assigns Proxy.defaultImpl.
         */
        public static IDownloadManager getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        /**
         * Passed to writeToParcel when returning a DownloadInfo from onTransact.
         */
        static final int Stub_PARCELABLE_WRITE_RETURN_VALUE = 1;
        /**
         * Codes start at FIRST_CALL_TRANSACTION, which is 1, so getDownloadInfo is 1 and getPart
         * is 16; values below it are reserved by the framework.
         */
        static final int TRANSACTION_getDownloadInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getDownloadService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getTaskStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getSegment = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getChunk = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getNotifier = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_getCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_getListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_getCache = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_getNetwork = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_getSettings = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_getScheduler = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_getMonitor = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_getExecutor = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
        /**
         * Stub and Proxy use these same constants, so renumbering one entry changes both sides at
         * once, but a peer process built against different numbering would dispatch to the wrong
         * getter.
         */
        static final int TRANSACTION_getVersion = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_getPart = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
    }

    /**
     * Returns an int version from the serving side; through Proxy this is a blocking call.
     */
    public int getVersion() throws android.os.RemoteException;

    /**
     * Returns an int status for the given task id; the value set is defined by the implementation.
     */
    public int getTaskStatus(int taskId) throws android.os.RemoteException;

    public IDownloadInfoHandler getPart(int id) throws android.os.RemoteException;

    public IDownloadSegment getChunk(int id) throws android.os.RemoteException;

    public IDownloadFailureCallback getCache() throws android.os.RemoteException;

    public IDownloadStatusReceiver getScheduler() throws android.os.RemoteException;

    /**
     * May return null; Proxy sends a 0 presence marker in that case and callers must check.
     */
    public DownloadInfo getDownloadInfo() throws android.os.RemoteException;

    public IReadyCheck getListener() throws android.os.RemoteException;

    public IDownloadSettingsService getMonitor() throws android.os.RemoteException;

    public IListenerRegistry getNetwork() throws android.os.RemoteException;

    public SizeProvider getSettings() throws android.os.RemoteException;

    public IRemoteDownloader getNotifier() throws android.os.RemoteException;

    public IRemoteSizeQuery getDownloadService() throws android.os.RemoteException;

    public DownloadInfoChecker getCallback() throws android.os.RemoteException;

    public IUriResolver getExecutor() throws android.os.RemoteException;

    /**
     * Takes a task id and a chunk id, unlike getChunk which takes a single id; both return an
     * IDownloadSegment binder or null.
     */
    public IDownloadSegment getSegment(int taskId, int chunkId) throws android.os.RemoteException;

}
