/*
 * Defines a cross-process contract for storing and controlling downloads, carried over Android
 * Binder. A caller in another process holds a Proxy, which writes an interface token and the
 * call's arguments into a Parcel and sends them under a numeric transaction code. The Stub's
 * onTransact checks that token, reads the arguments back in the same order, calls the concrete
 * implementation and writes the result into the reply. asInterface chooses between the local Stub
 * object and a new Proxy, and each side decodes its descriptor strings at run time from its own
 * short table. For each method, Proxy and Stub must agree on the code number, the argument order
 * and the null markers.
 */
package com.ss.android.socialbase.downloader.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.List;

/**
 * Every method declares RemoteException because a caller may hold a Proxy whose calls cross a
 * process boundary. A Stub subclass in the same process is called directly through this same type.
 */
public interface RemoteDownloadService extends IInterface {
    /**
     * Sent as transaction code 20 with no arguments. The reply carries only the exception header.
     */
    void clearAll() throws RemoteException;

    /**
     * Code 9: the id goes out as an int and the chunks come back as a typed list. That list
     * arrives as null, not empty, when the server returns null.
     */
    List<DownloadChunk> getSegments(int id) throws RemoteException;

    /**
     * Code 11: the chunk travels behind an int marker, 1 when present and 0 for null, so null
     * reaches the implementation instead of failing.
     */
    void insertChunk(DownloadChunk downloadChunk) throws RemoteException;

    /**
     * Code 31: takes nothing and returns the boolean encoded as an int, 1 for true and 0 for
     * false.
     */
    boolean isAllCompleted() throws RemoteException;

    /**
     * Code 19: id in, boolean back as a 1 or 0 int.
     */
    boolean isCompleted(int id) throws RemoteException;

    /**
     * Code 18: same wire shape as isCompleted, with the id in and a 1 or 0 int back.
     */
    boolean isDownloadPaused(int id) throws RemoteException;

    /**
     * Code 2: id in, boolean back. The Proxy treats any non-zero reply int as true.
     */
    boolean isTaskRunning(int id) throws RemoteException;

    /**
     * Code 8: no arguments. The whole list is sent back in one reply, so a very large result can
     * exceed the Binder transaction buffer and fail the call.
     */
    List<DownloadInfo> queryAllDownloadInfos() throws RemoteException;

    /**
     * Code 26: an int and a long go out in that order. The result comes back behind a presence
     * marker and may be null.
     */
    DownloadInfo queryCompletedDownloadInfo(int id, long value) throws RemoteException;

    /**
     * Code 16: both arguments are ints, unlike the neighbouring queries that pair an int with a
     * long. Proxy and Stub must therefore write and read two ints here.
     */
    DownloadInfo queryDownloadInfo(int id, int value) throws RemoteException;

    /**
     * Code 22: the Proxy writes int, long, String, String, and the Stub reads them back in exactly
     * that order. Swapping path and name on one side would silently exchange them.
     */
    DownloadInfo queryDownloadInfoByFile(int id, long value, String path, String name) throws RemoteException;

    /**
     * Code 29: a single int in, a nullable DownloadInfo back.
     */
    DownloadInfo queryDownloadInfoByGroup(int group) throws RemoteException;

    /**
     * Code 3: id in, nullable DownloadInfo back behind a 1 or 0 marker.
     */
    DownloadInfo queryDownloadInfoById(int id) throws RemoteException;

    /**
     * Code 30: same shape as the group and status queries, with one int in and one nullable record
     * out.
     */
    DownloadInfo queryDownloadInfoByState(int state) throws RemoteException;

    /**
     * Code 21: one int in, one nullable record out.
     */
    DownloadInfo queryDownloadInfoByStatus(int status) throws RemoteException;

    /**
     * Code 23: an int then a long go out, and a nullable record comes back.
     */
    DownloadInfo queryDownloadInfoByTime(int id, long time) throws RemoteException;

    /**
     * Code 7: a String goes out and a typed list of records comes back.
     */
    List<DownloadInfo> queryDownloadInfosByDir(String dir) throws RemoteException;

    /**
     * Code 5: a String goes out and a typed list comes back, null if the server returned null.
     */
    List<DownloadInfo> queryDownloadInfosByName(String name) throws RemoteException;

    /**
     * Code 6: String in, typed list of records out.
     */
    List<DownloadInfo> queryDownloadInfosByTag(String tag) throws RemoteException;

    /**
     * Code 4: String in, typed list of records out.
     */
    List<DownloadInfo> queryDownloadInfosByUrl(String url) throws RemoteException;

    /**
     * Code 28: an int then a long go out, and a nullable record comes back.
     */
    DownloadInfo queryFailedDownloadInfo(int id, long value) throws RemoteException;

    /**
     * Code 25: one int in, nullable record out. Unlike queryLatestDownloadInfo, it sends no long.
     */
    DownloadInfo queryLastDownloadInfo(int id) throws RemoteException;

    /**
     * Code 24: an int then a long go out, and a nullable record comes back.
     */
    DownloadInfo queryLatestDownloadInfo(int id, long value) throws RemoteException;

    /**
     * Code 27: an int then a long go out, and a nullable record comes back.
     */
    DownloadInfo queryPendingDownloadInfo(int id, long value) throws RemoteException;

    /**
     * Code 36: the callback crosses as a strong Binder reference, not as copied data. This lets
     * the server call back into the caller's process while that Binder is alive.
     */
    void registerCallback(DownloadCallback downloadCallback) throws RemoteException;

    /**
     * Code 10: id in, nothing back beyond the exception header.
     */
    void removeDownloadInfo(int id) throws RemoteException;

    /**
     * Code 12: same wire shape as insertChunk, a presence marker followed by the chunk's own
     * fields.
     */
    void saveChunk(DownloadChunk downloadChunk) throws RemoteException;

    /**
     * Code 33: a presence marker then the record go out, and nothing is returned.
     */
    void saveDownloadInfo(DownloadInfo downloadInfo) throws RemoteException;

    /**
     * Code 34: an int then a typed list of chunks go out. A null list crosses as null.
     */
    void saveSegments(int id, List<DownloadChunk> chunks) throws RemoteException;

    /**
     * Code 1: no arguments and no result.
     */
    void stopAll() throws RemoteException;

    /**
     * Code 13: two ints then a long, read back by the Stub in the same order.
     */
    void updateRecordBytes(int id, int index, long bytes) throws RemoteException;

    /**
     * Code 14: three ints then a long.
     */
    void updateRecordProgress(int id, int index, int subIndex, long value) throws RemoteException;

    /**
     * Code 15: four ints, with state last.
     */
    void updateRecordState(int id, int index, int subIndex, int state) throws RemoteException;

    /**
     * Code 35: same wire shape as saveSegments, an int then a typed chunk list.
     */
    void updateSegments(int id, List<DownloadChunk> chunks) throws RemoteException;

    /**
     * Code 17: a nullable record goes out behind a marker, and a 1 or 0 int comes back as the
     * boolean.
     */
    boolean updateDownloadInfo(DownloadInfo downloadInfo) throws RemoteException;

    /**
     * Code 32: no arguments, boolean back as an int.
     */
    boolean hasRunningTasks() throws RemoteException;

    /**
     * Server-side base: a concrete subclass supplies the interface methods, and this class turns
     * each incoming transaction into a call on them. It also hosts asInterface, which a client
     * uses to turn an IBinder from a service connection into something it can call. getDefaultImpl
     * lives here too, and Proxy consults it when a transaction is not handled.
     */
    public static abstract class Stub extends Binder implements RemoteDownloadService {
        /**
         * Encoded characters for the descriptor strings the Stub needs. decrypt reads 61-value
         * slices at offsets 0, 61 and 122, each with its own key. Editing any value changes the
         * decoded descriptor and can break the token check against clients.
         */
        private static short[] encryptedStrings = {1851, 1847, 1845, 1910, 1835, 1835, 1910, 1849, 1846, 1852, 1834, 1847, 1841, 1852,
                1910, 1835, 1847, 1851, 1841, 1849, 1844, 1850, 1849, 1835, 1853, 1910, 1852, 1847, 1839, 1846, 1844,
                1847, 1849, 1852, 1853, 1834, 1910, 1852, 1850, 1910, 1809, 1803, 1833, 1844, 1820, 1847, 1839, 1846,
                1844, 1847, 1849, 1852, 1819, 1849, 1851, 1840, 1853, 1817, 1841, 1852, 1844, 5768, 5764, 5766, 5829,
                5784, 5784, 5829, 5770, 5765, 5775, 5785, 5764, 5762, 5775, 5829, 5784, 5764, 5768, 5762, 5770, 5767,
                5769, 5770, 5784, 5774, 5829, 5775, 5764, 5788, 5765, 5767, 5764, 5770, 5775, 5774, 5785, 5829, 5775,
                5769, 5829, 5794, 5816, 5786, 5767, 5807, 5764, 5788, 5765, 5767, 5764, 5770, 5775, 5800, 5770, 5768,
                5763, 5774, 5802, 5762, 5775, 5767, -12602, -12598, -12600, -12661, -12586, -12586, -12661, -12604,
                -12597, -12607, -12585, -12598, -12596, -12607, -12661, -12586, -12598, -12602, -12596, -12604, -12599,
                -12601, -12604, -12586, -12608, -12661, -12607, -12598, -12590, -12597, -12599, -12598, -12604, -12607,
                -12608, -12585, -12661, -12607, -12601, -12661, -12564, -12554, -12588, -12599, -12575, -12598, -12590,
                -12597, -12599, -12598, -12604, -12607, -12570, -12604, -12602, -12595, -12608, -12572, -12596, -12607,
                -12599};

        /**
         * A Stub is itself the Binder object, so it returns itself. Proxy returns the remote
         * reference it wraps instead.
         */
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        /**
         * Registers this object with Binder under the descriptor decoded from the first slice.
         * This lets queryLocalInterface on this same Binder hand the object straight to callers in
         * the same process.
         */
        public Stub() {
            // The descriptor is decoded again for every instance. It must equal the string
            // asInterface queries, or callers in the same process would get a Proxy for their own
            // object.
            attachInterface(this, decrypt(0, 61, 1880));
        }

        /**
         * Turns a Binder from a service connection into a callable service. It returns the local
         * Stub when caller and service share a process, and otherwise a new Proxy that marshals
         * each call.
         */
        public static RemoteDownloadService asInterface(IBinder iBinder) {
            // A null Binder gives null rather than a Proxy with nothing to call.
            if (iBinder == null) {
                return null;
            }
            // queryLocalInterface returns the object registered by attachInterface only when the
            // descriptor matches. For a Binder from another process it returns null.
            IInterface localInterface = iBinder.queryLocalInterface(decrypt(61, 122, 5867));
            // The instanceof test also routes a local interface of some other type to a Proxy, so
            // the cast below cannot fail. A new Proxy is built on every call, and nothing is
            // cached.
            if (localInterface == null || !(localInterface instanceof RemoteDownloadService)) {
                return new Proxy(iBinder);
            }
            // In the same-process case, calls skip Parcel marshalling and go straight to the
            // implementation, so arguments are passed by reference instead of being written and
            // reread.
            return (RemoteDownloadService) localInterface;
        }

        /**
         * Dispatches one incoming transaction. Each case checks the interface token, reads the
         * arguments in the order the matching Proxy method wrote them, calls the abstract method,
         * then writes the exception header followed by any result. Returning true tells Binder the
         * code was handled. Codes without a case fall through to Binder's own handling.
         */
        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Decoded once per transaction from the third slice. It is used both for the token
            // checks and as the answer to the interface query.
            String descriptor = decrypt(122, 183, -12635);
            // 1598968902 is the value of IBinder.INTERFACE_TRANSACTION, the system's request for
            // the descriptor. That request gets no token check and is answered at the bottom of
            // this method.
            if (code != 1598968902) {
                switch (code) {
                    case 1:
                        // enforceInterface reads the token the Proxy wrote with
                        // writeInterfaceToken. It throws SecurityException if the token differs
                        // from this descriptor, so a mismatched client fails before any argument
                        // is read.
                        data.enforceInterface(descriptor);
                        stopAll();
                        // The exception header must come before any result, because the Proxy
                        // calls readException before it reads the result. Leaving the header out
                        // would shift every later read on the client.
                        reply.writeNoException();
                        return true;
                    case 2:
                        data.enforceInterface(descriptor);
                        // The id is read as an int right after the token check. The reply is the
                        // exception header followed by the boolean as an int.
                        boolean isTaskRunning = isTaskRunning(data.readInt());
                        reply.writeNoException();
                        // Booleans cross as ints, and the Proxy maps any non-zero value back to
                        // true.
                        reply.writeInt(isTaskRunning ? 1 : 0);
                        return true;
                    case 3:
                        data.enforceInterface(descriptor);
                        DownloadInfo queryDownloadInfoById = queryDownloadInfoById(data.readInt());
                        reply.writeNoException();
                        // A null result is sent as a lone 0 and a present one as 1 followed by the
                        // record. This matches the Proxy's readInt check before it calls
                        // createFromParcel.
                        if (queryDownloadInfoById != null) {
                            reply.writeInt(1);
                            // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks the
                            // object as a return value. The Proxy writes its arguments with flag
                            // 0.
                            queryDownloadInfoById.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 4:
                        data.enforceInterface(descriptor);
                        List<DownloadInfo> queryDownloadInfosByUrl = queryDownloadInfosByUrl(data.readString());
                        reply.writeNoException();
                        // writeTypedList writes a count and then each element. A null list is
                        // written as -1, which createTypedArrayList on the Proxy turns back into
                        // null.
                        reply.writeTypedList(queryDownloadInfosByUrl);
                        return true;
                    case 5:
                        data.enforceInterface(descriptor);
                        List<DownloadInfo> queryDownloadInfosByName = queryDownloadInfosByName(data.readString());
                        reply.writeNoException();
                        reply.writeTypedList(queryDownloadInfosByName);
                        return true;
                    case 6:
                        data.enforceInterface(descriptor);
                        List<DownloadInfo> queryDownloadInfosByTag = queryDownloadInfosByTag(data.readString());
                        reply.writeNoException();
                        reply.writeTypedList(queryDownloadInfosByTag);
                        return true;
                    case 7:
                        data.enforceInterface(descriptor);
                        List<DownloadInfo> queryDownloadInfosByDir = queryDownloadInfosByDir(data.readString());
                        reply.writeNoException();
                        reply.writeTypedList(queryDownloadInfosByDir);
                        return true;
                    case 8:
                        data.enforceInterface(descriptor);
                        List<DownloadInfo> queryAllDownloadInfos = queryAllDownloadInfos();
                        reply.writeNoException();
                        reply.writeTypedList(queryAllDownloadInfos);
                        return true;
                    case 9:
                        data.enforceInterface(descriptor);
                        // Reads the single int the Proxy wrote after the token. The chunk list
                        // goes back with the same count-then-elements layout as the record lists.
                        List<DownloadChunk> segments = getSegments(data.readInt());
                        reply.writeNoException();
                        reply.writeTypedList(segments);
                        return true;
                    case 10:
                        data.enforceInterface(descriptor);
                        // No result is written, only the exception header that the Proxy's void
                        // path reads.
                        removeDownloadInfo(data.readInt());
                        reply.writeNoException();
                        return true;
                    case 11:
                        data.enforceInterface(descriptor);
                        // The marker int decides whether a chunk follows. On 0 the implementation
                        // receives null and no chunk bytes are consumed.
                        insertChunk(data.readInt() != 0 ? DownloadChunk.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        return true;
                    case 12:
                        data.enforceInterface(descriptor);
                        // Same marker handling as insertChunk. The two cases differ only in which
                        // implementation method receives the chunk.
                        saveChunk(data.readInt() != 0 ? DownloadChunk.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        return true;
                    case 13:
                        data.enforceInterface(descriptor);
                        // Java evaluates arguments left to right, so the two ints and the long are
                        // read in the order the Proxy wrote id, index and bytes.
                        updateRecordBytes(data.readInt(), data.readInt(), data.readLong());
                        reply.writeNoException();
                        return true;
                    case 14:
                        data.enforceInterface(descriptor);
                        // Reads id, index and subIndex as ints and value as a long. For example, a
                        // Proxy call of (5, 2, 0, 4096) arrives as exactly those four values
                        // because both sides use this order.
                        updateRecordProgress(data.readInt(), data.readInt(), data.readInt(), data.readLong());
                        reply.writeNoException();
                        return true;
                    case 15:
                        data.enforceInterface(descriptor);
                        // Reads four ints in the order they were written, with state last.
                        updateRecordState(data.readInt(), data.readInt(), data.readInt(), data.readInt());
                        reply.writeNoException();
                        return true;
                    case 16:
                        data.enforceInterface(descriptor);
                        // Both arguments are ints here, matching the two writeInt calls in the
                        // Proxy's queryDownloadInfo.
                        DownloadInfo queryDownloadInfo = queryDownloadInfo(data.readInt(), data.readInt());
                        reply.writeNoException();
                        if (queryDownloadInfo != null) {
                            reply.writeInt(1);
                            queryDownloadInfo.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 17:
                        data.enforceInterface(descriptor);
                        // A record argument uses the same 1 or 0 marker as a returned record. The
                        // boolean result is then sent back as an int.
                        boolean updateDownloadInfo = updateDownloadInfo(data.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        reply.writeInt(updateDownloadInfo ? 1 : 0);
                        return true;
                    case 18:
                        data.enforceInterface(descriptor);
                        boolean isDownloadPaused = isDownloadPaused(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(isDownloadPaused ? 1 : 0);
                        return true;
                    case 19:
                        data.enforceInterface(descriptor);
                        boolean isCompleted = isCompleted(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(isCompleted ? 1 : 0);
                        return true;
                    case 20:
                        data.enforceInterface(descriptor);
                        // Code 20 reads nothing past the token and replies with the header alone.
                        clearAll();
                        reply.writeNoException();
                        return true;
                    case 21: {
                        data.enforceInterface(descriptor);
                        // The cases from here on read arguments into locals first, which makes the
                        // read order explicit. That order must still mirror the Proxy's write
                        // order.
                        int status = data.readInt();
                        DownloadInfo info = queryDownloadInfoByStatus(status);
                        reply.writeNoException();
                        if (info != null) {
                            reply.writeInt(1);
                            info.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    }
                    
                    case 22: {
                        data.enforceInterface(descriptor);
                        // The order is int, long, String, String, mirroring the Proxy's
                        // queryDownloadInfoByFile. A String written as null reads back as null.
                        int id = data.readInt();
                        long value = data.readLong();
                        String path = data.readString();
                        String name = data.readString();
                        DownloadInfo info = queryDownloadInfoByFile(id, value, path, name);
                        reply.writeNoException();
                        if (info != null) {
                            reply.writeInt(1);
                            info.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    }
                    
                    case 23: {
                        data.enforceInterface(descriptor);
                        // An int then a long, matching the Proxy's writes of id and time.
                        int id = data.readInt();
                        long time = data.readLong();
                        DownloadInfo info = queryDownloadInfoByTime(id, time);
                        reply.writeNoException();
                        if (info != null) {
                            reply.writeInt(1);
                            info.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    }
                    
                    case 24: {
                        data.enforceInterface(descriptor);
                        // Same int-then-long layout as the time, completed, pending and failed
                        // queries.
                        int id = data.readInt();
                        long value = data.readLong();
                        DownloadInfo info = queryLatestDownloadInfo(id, value);
                        reply.writeNoException();
                        if (info != null) {
                            reply.writeInt(1);
                            info.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    }
                    
                    case 25: {
                        data.enforceInterface(descriptor);
                        // Only an int is read here, unlike the latest query, which also carries a
                        // long.
                        int id = data.readInt();
                        DownloadInfo info = queryLastDownloadInfo(id);
                        reply.writeNoException();
                        if (info != null) {
                            reply.writeInt(1);
                            info.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    }
                    
                    case 26: {
                        data.enforceInterface(descriptor);
                        // An int then a long are read, then the reply uses the same null-marker
                        // layout as the other record queries.
                        int id = data.readInt();
                        long value = data.readLong();
                        DownloadInfo info = queryCompletedDownloadInfo(id, value);
                        reply.writeNoException();
                        if (info != null) {
                            reply.writeInt(1);
                            info.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    }
                    
                    case 27: {
                        data.enforceInterface(descriptor);
                        // The pending query reads the same int-then-long pair, and its reply
                        // layout is shared with every single-record case.
                        int id = data.readInt();
                        long value = data.readLong();
                        DownloadInfo info = queryPendingDownloadInfo(id, value);
                        reply.writeNoException();
                        if (info != null) {
                            reply.writeInt(1);
                            info.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    }
                    
                    case 28: {
                        data.enforceInterface(descriptor);
                        // The failed query makes the same pair of reads.
                        int id = data.readInt();
                        long value = data.readLong();
                        DownloadInfo info = queryFailedDownloadInfo(id, value);
                        reply.writeNoException();
                        if (info != null) {
                            reply.writeInt(1);
                            info.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    }
                    
                    case 29: {
                        data.enforceInterface(descriptor);
                        // A single int for the group, and a nullable record in the reply.
                        int group = data.readInt();
                        DownloadInfo info = queryDownloadInfoByGroup(group);
                        reply.writeNoException();
                        if (info != null) {
                            reply.writeInt(1);
                            info.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    }
                    
                    case 30: {
                        data.enforceInterface(descriptor);
                        // A single int for the state.
                        int state = data.readInt();
                        DownloadInfo info = queryDownloadInfoByState(state);
                        reply.writeNoException();
                        if (info != null) {
                            reply.writeInt(1);
                            info.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    }
                    case 31:
                        data.enforceInterface(descriptor);
                        // No arguments are read after the token, and the boolean goes back as 1 or
                        // 0.
                        boolean isAllCompleted = isAllCompleted();
                        reply.writeNoException();
                        reply.writeInt(isAllCompleted ? 1 : 0);
                        return true;
                    case 32:
                        data.enforceInterface(descriptor);
                        // Same no-argument, boolean-reply shape as isAllCompleted.
                        boolean hasRunningTasks = hasRunningTasks();
                        reply.writeNoException();
                        reply.writeInt(hasRunningTasks ? 1 : 0);
                        return true;
                    case 33:
                        data.enforceInterface(descriptor);
                        // Reads the marker and, when it is non-zero, the record. Nothing is
                        // written after the exception header.
                        saveDownloadInfo(data.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        return true;
                    case 34:
                        data.enforceInterface(descriptor);
                        // The id is read before the list because the Proxy wrote it first.
                        // createTypedArrayList returns null if the Proxy sent a null list, and an
                        // empty list for a count of 0.
                        saveSegments(data.readInt(), data.createTypedArrayList(DownloadChunk.CREATOR));
                        reply.writeNoException();
                        return true;
                    case 35:
                        data.enforceInterface(descriptor);
                        // Same layout as saveSegments, dispatched to updateSegments.
                        updateSegments(data.readInt(), data.createTypedArrayList(DownloadChunk.CREATOR));
                        reply.writeNoException();
                        return true;
                    case 36:
                        data.enforceInterface(descriptor);
                        // DownloadCallback.Stub.asInterface wraps the strong Binder, so the
                        // implementation receives a callback interface rather than a raw IBinder.
                        registerCallback(DownloadCallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    // Codes with no case go to Binder's default handling. It serves the standard
                    // system codes and returns false for others, which the Proxy sees as transact
                    // returning false.
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            }
            // Answers INTERFACE_TRANSACTION by writing the descriptor with no exception header,
            // which is the layout the system expects for this query.
            reply.writeString(descriptor);
            return true;
        }

        private static class Proxy implements RemoteDownloadService {
            /**
             * Fallback target for calls whose transact reports false. It is read through
             * Stub.getDefaultImpl and used only when non-null.
             */
            public static RemoteDownloadService defaultImpl;
            /**
             * Encoded characters for the interface tokens the Proxy writes. Each method decodes
             * its own 61-value slice with its own key, and every slice must decode to the
             * descriptor the Stub checks, or that method's calls fail the token check. As a field
             * of the nested class it shadows the Stub's table, so Proxy.decrypt never reads the
             * Stub's values.
             */
            private static short[] encryptedStrings = {2021, 2025, 2027, 1960, 2037, 2037, 1960, 2023, 2024, 2018, 2036, 2025, 2031,
                    2018, 1960, 2037, 2025, 2021, 2031, 2023, 2026, 2020, 2023, 2037, 2019, 1960, 2018, 2025, 2033,
                    2024, 2026, 2025, 2023, 2018, 2019, 2036, 1960, 2018, 2020, 1960, 1999, 2005, 2039, 2026, 1986,
                    2025, 2033, 2024, 2026, 2025, 2023, 2018, 1989, 2023, 2021, 2030, 2019, 1991, 2031, 2018, 2026,
                    9815, 9819, 9817, 9754, 9799, 9799, 9754, 9813, 9818, 9808, 9798, 9819, 9821, 9808, 9754, 9799,
                    9819, 9815, 9821, 9813, 9816, 9814, 9813, 9799, 9809, 9754, 9808, 9819, 9795, 9818, 9816, 9819,
                    9813, 9808, 9809, 9798, 9754, 9808, 9814, 9754, 9853, 9831, 9797, 9816, 9840, 9819, 9795, 9818,
                    9816, 9819, 9813, 9808, 9847, 9813, 9815, 9820, 9809, 9845, 9821, 9808, 9816, 5592, 5588, 5590,
                    5525, 5576, 5576, 5525, 5594, 5589, 5599, 5577, 5588, 5586, 5599, 5525, 5576, 5588, 5592, 5586,
                    5594, 5591, 5593, 5594, 5576, 5598, 5525, 5599, 5588, 5580, 5589, 5591, 5588, 5594, 5599, 5598,
                    5577, 5525, 5599, 5593, 5525, 5618, 5608, 5578, 5591, 5631, 5588, 5580, 5589, 5591, 5588, 5594,
                    5599, 5624, 5594, 5592, 5587, 5598, 5626, 5586, 5599, 5591, 8672, 8684, 8686, 8621, 8688, 8688,
                    8621, 8674, 8685, 8679, 8689, 8684, 8682, 8679, 8621, 8688, 8684, 8672, 8682, 8674, 8687, 8673,
                    8674, 8688, 8678, 8621, 8679, 8684, 8692, 8685, 8687, 8684, 8674, 8679, 8678, 8689, 8621, 8679,
                    8673, 8621, 8650, 8656, 8690, 8687, 8647, 8684, 8692, 8685, 8687, 8684, 8674, 8679, 8640, 8674,
                    8672, 8683, 8678, 8642, 8682, 8679, 8687, 6564, 6568, 6570, 6633, 6580, 6580, 6633, 6566, 6569,
                    6563, 6581, 6568, 6574, 6563, 6633, 6580, 6568, 6564, 6574, 6566, 6571, 6565, 6566, 6580, 6562,
                    6633, 6563, 6568, 6576, 6569, 6571, 6568, 6566, 6563, 6562, 6581, 6633, 6563, 6565, 6633, 6542,
                    6548, 6582, 6571, 6531, 6568, 6576, 6569, 6571, 6568, 6566, 6563, 6532, 6566, 6564, 6575, 6562,
                    6534, 6574, 6563, 6571, 8622, 8610, 8608, 8675, 8638, 8638, 8675, 8620, 8611, 8617, 8639, 8610,
                    8612, 8617, 8675, 8638, 8610, 8622, 8612, 8620, 8609, 8623, 8620, 8638, 8616, 8675, 8617, 8610,
                    8634, 8611, 8609, 8610, 8620, 8617, 8616, 8639, 8675, 8617, 8623, 8675, 8580, 8606, 8636, 8609,
                    8585, 8610, 8634, 8611, 8609, 8610, 8620, 8617, 8590, 8620, 8622, 8613, 8616, 8588, 8612, 8617,
                    8609, 8083, 8095, 8093, 8158, 8067, 8067, 8158, 8081, 8094, 8084, 8066, 8095, 8089, 8084, 8158,
                    8067, 8095, 8083, 8089, 8081, 8092, 8082, 8081, 8067, 8085, 8158, 8084, 8095, 8071, 8094, 8092,
                    8095, 8081, 8084, 8085, 8066, 8158, 8084, 8082, 8158, 8121, 8099, 8065, 8092, 8116, 8095, 8071,
                    8094, 8092, 8095, 8081, 8084, 8115, 8081, 8083, 8088, 8085, 8113, 8089, 8084, 8092, 6137, 6133,
                    6135, 6068, 6121, 6121, 6068, 6139, 6132, 6142, 6120, 6133, 6131, 6142, 6068, 6121, 6133, 6137,
                    6131, 6139, 6134, 6136, 6139, 6121, 6143, 6068, 6142, 6133, 6125, 6132, 6134, 6133, 6139, 6142,
                    6143, 6120, 6068, 6142, 6136, 6068, 6099, 6089, 6123, 6134, 6110, 6133, 6125, 6132, 6134, 6133,
                    6139, 6142, 6105, 6139, 6137, 6130, 6143, 6107, 6131, 6142, 6134, 1550, 1538, 1536, 1603, 1566,
                    1566, 1603, 1548, 1539, 1545, 1567, 1538, 1540, 1545, 1603, 1566, 1538, 1550, 1540, 1548, 1537,
                    1551, 1548, 1566, 1544, 1603, 1545, 1538, 1562, 1539, 1537, 1538, 1548, 1545, 1544, 1567, 1603,
                    1545, 1551, 1603, 1572, 1598, 1564, 1537, 1577, 1538, 1562, 1539, 1537, 1538, 1548, 1545, 1582,
                    1548, 1550, 1541, 1544, 1580, 1540, 1545, 1537, 1605, 1609, 1611, 1544, 1621, 1621, 1544, 1607,
                    1608, 1602, 1620, 1609, 1615, 1602, 1544, 1621, 1609, 1605, 1615, 1607, 1610, 1604, 1607, 1621,
                    1603, 1544, 1602, 1609, 1617, 1608, 1610, 1609, 1607, 1602, 1603, 1620, 1544, 1602, 1604, 1544,
                    1647, 1653, 1623, 1610, 1634, 1609, 1617, 1608, 1610, 1609, 1607, 1602, 1637, 1607, 1605, 1614,
                    1603, 1639, 1615, 1602, 1610, 5012, 5016, 5018, 5081, 4996, 4996, 5081, 5014, 5017, 5011, 4997,
                    5016, 5022, 5011, 5081, 4996, 5016, 5012, 5022, 5014, 5019, 5013, 5014, 4996, 5010, 5081, 5011,
                    5016, 4992, 5017, 5019, 5016, 5014, 5011, 5010, 4997, 5081, 5011, 5013, 5081, 5054, 5028, 4998,
                    5019, 5043, 5016, 4992, 5017, 5019, 5016, 5014, 5011, 5044, 5014, 5012, 5023, 5010, 5046, 5022,
                    5011, 5019, 3210, 3206, 3204, 3271, 3226, 3226, 3271, 3208, 3207, 3213, 3227, 3206, 3200, 3213,
                    3271, 3226, 3206, 3210, 3200, 3208, 3205, 3211, 3208, 3226, 3212, 3271, 3213, 3206, 3230, 3207,
                    3205, 3206, 3208, 3213, 3212, 3227, 3271, 3213, 3211, 3271, 3232, 3258, 3224, 3205, 3245, 3206,
                    3230, 3207, 3205, 3206, 3208, 3213, 3242, 3208, 3210, 3201, 3212, 3240, 3200, 3213, 3205, 660, 664,
                    666, 729, 644, 644, 729, 662, 665, 659, 645, 664, 670, 659, 729, 644, 664, 660, 670, 662, 667, 661,
                    662, 644, 658, 729, 659, 664, 640, 665, 667, 664, 662, 659, 658, 645, 729, 659, 661, 729, 702, 676,
                    646, 667, 691, 664, 640, 665, 667, 664, 662, 659, 692, 662, 660, 671, 658, 694, 670, 659, 667, 8662,
                    8666, 8664, 8603, 8646, 8646, 8603, 8660, 8667, 8657, 8647, 8666, 8668, 8657, 8603, 8646, 8666,
                    8662, 8668, 8660, 8665, 8663, 8660, 8646, 8656, 8603, 8657, 8666, 8642, 8667, 8665, 8666, 8660,
                    8657, 8656, 8647, 8603, 8657, 8663, 8603, 8700, 8678, 8644, 8665, 8689, 8666, 8642, 8667, 8665,
                    8666, 8660, 8657, 8694, 8660, 8662, 8669, 8656, 8692, 8668, 8657, 8665, 8393, 8389, 8391, 8324,
                    8409, 8409, 8324, 8395, 8388, 8398, 8408, 8389, 8387, 8398, 8324, 8409, 8389, 8393, 8387, 8395,
                    8390, 8392, 8395, 8409, 8399, 8324, 8398, 8389, 8413, 8388, 8390, 8389, 8395, 8398, 8399, 8408,
                    8324, 8398, 8392, 8324, 8419, 8441, 8411, 8390, 8430, 8389, 8413, 8388, 8390, 8389, 8395, 8398,
                    8425, 8395, 8393, 8386, 8399, 8427, 8387, 8398, 8390, 8284, 8272, 8274, 8209, 8268, 8268, 8209,
                    8286, 8273, 8283, 8269, 8272, 8278, 8283, 8209, 8268, 8272, 8284, 8278, 8286, 8275, 8285, 8286,
                    8268, 8282, 8209, 8283, 8272, 8264, 8273, 8275, 8272, 8286, 8283, 8282, 8269, 8209, 8283, 8285,
                    8209, 8310, 8300, 8270, 8275, 8315, 8272, 8264, 8273, 8275, 8272, 8286, 8283, 8316, 8286, 8284,
                    8279, 8282, 8318, 8278, 8283, 8275, 2184, 2180, 2182, 2245, 2200, 2200, 2245, 2186, 2181, 2191,
                    2201, 2180, 2178, 2191, 2245, 2200, 2180, 2184, 2178, 2186, 2183, 2185, 2186, 2200, 2190, 2245,
                    2191, 2180, 2204, 2181, 2183, 2180, 2186, 2191, 2190, 2201, 2245, 2191, 2185, 2245, 2210, 2232,
                    2202, 2183, 2223, 2180, 2204, 2181, 2183, 2180, 2186, 2191, 2216, 2186, 2184, 2179, 2190, 2218,
                    2178, 2191, 2183, 4954, 4950, 4948, 4887, 4938, 4938, 4887, 4952, 4951, 4957, 4939, 4950, 4944,
                    4957, 4887, 4938, 4950, 4954, 4944, 4952, 4949, 4955, 4952, 4938, 4956, 4887, 4957, 4950, 4942,
                    4951, 4949, 4950, 4952, 4957, 4956, 4939, 4887, 4957, 4955, 4887, 4976, 4970, 4936, 4949, 4989,
                    4950, 4942, 4951, 4949, 4950, 4952, 4957, 4986, 4952, 4954, 4945, 4956, 4984, 4944, 4957, 4949,
                    4577, 4589, 4591, 4524, 4593, 4593, 4524, 4579, 4588, 4582, 4592, 4589, 4587, 4582, 4524, 4593,
                    4589, 4577, 4587, 4579, 4590, 4576, 4579, 4593, 4583, 4524, 4582, 4589, 4597, 4588, 4590, 4589,
                    4579, 4582, 4583, 4592, 4524, 4582, 4576, 4524, 4555, 4561, 4595, 4590, 4550, 4589, 4597, 4588,
                    4590, 4589, 4579, 4582, 4545, 4579, 4577, 4586, 4583, 4547, 4587, 4582, 4590, 268, 256, 258, 321,
                    284, 284, 321, 270, 257, 267, 285, 256, 262, 267, 321, 284, 256, 268, 262, 270, 259, 269, 270, 284,
                    266, 321, 267, 256, 280, 257, 259, 256, 270, 267, 266, 285, 321, 267, 269, 321, 294, 316, 286, 259,
                    299, 256, 280, 257, 259, 256, 270, 267, 300, 270, 268, 263, 266, 302, 262, 267, 259, 1002, 998, 996,
                    935, 1018, 1018, 935, 1000, 999, 1005, 1019, 998, 992, 1005, 935, 1018, 998, 1002, 992, 1000, 997,
                    1003, 1000, 1018, 1004, 935, 1005, 998, 1022, 999, 997, 998, 1000, 1005, 1004, 1019, 935, 1005,
                    1003, 935, 960, 986, 1016, 997, 973, 998, 1022, 999, 997, 998, 1000, 1005, 970, 1000, 1002, 993,
                    1004, 968, 992, 1005, 997, 7582, 7570, 7568, 7635, 7566, 7566, 7635, 7580, 7571, 7577, 7567, 7570,
                    7572, 7577, 7635, 7566, 7570, 7582, 7572, 7580, 7569, 7583, 7580, 7566, 7576, 7635, 7577, 7570,
                    7562, 7571, 7569, 7570, 7580, 7577, 7576, 7567, 7635, 7577, 7583, 7635, 7604, 7598, 7564, 7569,
                    7609, 7570, 7562, 7571, 7569, 7570, 7580, 7577, 7614, 7580, 7582, 7573, 7576, 7612, 7572, 7577,
                    7569, 5566, 5554, 5552, 5619, 5550, 5550, 5619, 5564, 5555, 5561, 5551, 5554, 5556, 5561, 5619,
                    5550, 5554, 5566, 5556, 5564, 5553, 5567, 5564, 5550, 5560, 5619, 5561, 5554, 5546, 5555, 5553,
                    5554, 5564, 5561, 5560, 5551, 5619, 5561, 5567, 5619, 5524, 5518, 5548, 5553, 5529, 5554, 5546,
                    5555, 5553, 5554, 5564, 5561, 5534, 5564, 5566, 5557, 5560, 5532, 5556, 5561, 5553, 2396, 2384,
                    2386, 2321, 2380, 2380, 2321, 2398, 2385, 2395, 2381, 2384, 2390, 2395, 2321, 2380, 2384, 2396,
                    2390, 2398, 2387, 2397, 2398, 2380, 2394, 2321, 2395, 2384, 2376, 2385, 2387, 2384, 2398, 2395,
                    2394, 2381, 2321, 2395, 2397, 2321, 2422, 2412, 2382, 2387, 2427, 2384, 2376, 2385, 2387, 2384,
                    2398, 2395, 2428, 2398, 2396, 2391, 2394, 2430, 2390, 2395, 2387, 1954, 1966, 1964, 2031, 1970,
                    1970, 2031, 1952, 1967, 1957, 1971, 1966, 1960, 1957, 2031, 1970, 1966, 1954, 1960, 1952, 1965,
                    1955, 1952, 1970, 1956, 2031, 1957, 1966, 1974, 1967, 1965, 1966, 1952, 1957, 1956, 1971, 2031,
                    1957, 1955, 2031, 1928, 1938, 1968, 1965, 1925, 1966, 1974, 1967, 1965, 1966, 1952, 1957, 1922,
                    1952, 1954, 1961, 1956, 1920, 1960, 1957, 1965, 418, 430, 428, 495, 434, 434, 495, 416, 431, 421,
                    435, 430, 424, 421, 495, 434, 430, 418, 424, 416, 429, 419, 416, 434, 420, 495, 421, 430, 438, 431,
                    429, 430, 416, 421, 420, 435, 495, 421, 419, 495, 392, 402, 432, 429, 389, 430, 438, 431, 429, 430,
                    416, 421, 386, 416, 418, 425, 420, 384, 424, 421, 429, 7591, 7595, 7593, 7658, 7607, 7607, 7658,
                    7589, 7594, 7584, 7606, 7595, 7597, 7584, 7658, 7607, 7595, 7591, 7597, 7589, 7592, 7590, 7589,
                    7607, 7585, 7658, 7584, 7595, 7603, 7594, 7592, 7595, 7589, 7584, 7585, 7606, 7658, 7584, 7590,
                    7658, 7565, 7575, 7605, 7592, 7552, 7595, 7603, 7594, 7592, 7595, 7589, 7584, 7559, 7589, 7591,
                    7596, 7585, 7557, 7597, 7584, 7592, 2564, 2568, 2570, 2633, 2580, 2580, 2633, 2566, 2569, 2563,
                    2581, 2568, 2574, 2563, 2633, 2580, 2568, 2564, 2574, 2566, 2571, 2565, 2566, 2580, 2562, 2633,
                    2563, 2568, 2576, 2569, 2571, 2568, 2566, 2563, 2562, 2581, 2633, 2563, 2565, 2633, 2606, 2612,
                    2582, 2571, 2595, 2568, 2576, 2569, 2571, 2568, 2566, 2563, 2596, 2566, 2564, 2575, 2562, 2598,
                    2574, 2563, 2571, 6190, 6178, 6176, 6243, 6206, 6206, 6243, 6188, 6179, 6185, 6207, 6178, 6180,
                    6185, 6243, 6206, 6178, 6190, 6180, 6188, 6177, 6191, 6188, 6206, 6184, 6243, 6185, 6178, 6202,
                    6179, 6177, 6178, 6188, 6185, 6184, 6207, 6243, 6185, 6191, 6243, 6148, 6174, 6204, 6177, 6153,
                    6178, 6202, 6179, 6177, 6178, 6188, 6185, 6158, 6188, 6190, 6181, 6184, 6156, 6180, 6185, 6177,
                    7417, 7413, 7415, 7348, 7401, 7401, 7348, 7419, 7412, 7422, 7400, 7413, 7411, 7422, 7348, 7401,
                    7413, 7417, 7411, 7419, 7414, 7416, 7419, 7401, 7423, 7348, 7422, 7413, 7405, 7412, 7414, 7413,
                    7419, 7422, 7423, 7400, 7348, 7422, 7416, 7348, 7379, 7369, 7403, 7414, 7390, 7413, 7405, 7412,
                    7414, 7413, 7419, 7422, 7385, 7419, 7417, 7410, 7423, 7387, 7411, 7422, 7414, 8599, 8603, 8601,
                    8666, 8583, 8583, 8666, 8597, 8602, 8592, 8582, 8603, 8605, 8592, 8666, 8583, 8603, 8599, 8605,
                    8597, 8600, 8598, 8597, 8583, 8593, 8666, 8592, 8603, 8579, 8602, 8600, 8603, 8597, 8592, 8593,
                    8582, 8666, 8592, 8598, 8666, 8637, 8615, 8581, 8600, 8624, 8603, 8579, 8602, 8600, 8603, 8597,
                    8592, 8631, 8597, 8599, 8604, 8593, 8629, 8605, 8592, 8600, 5915, 5911, 5909, 5974, 5899, 5899,
                    5974, 5913, 5910, 5916, 5898, 5911, 5905, 5916, 5974, 5899, 5911, 5915, 5905, 5913, 5908, 5914,
                    5913, 5899, 5917, 5974, 5916, 5911, 5903, 5910, 5908, 5911, 5913, 5916, 5917, 5898, 5974, 5916,
                    5914, 5974, 5937, 5931, 5897, 5908, 5948, 5911, 5903, 5910, 5908, 5911, 5913, 5916, 5947, 5913,
                    5915, 5904, 5917, 5945, 5905, 5916, 5908, 8599, 8603, 8601, 8666, 8583, 8583, 8666, 8597, 8602,
                    8592, 8582, 8603, 8605, 8592, 8666, 8583, 8603, 8599, 8605, 8597, 8600, 8598, 8597, 8583, 8593,
                    8666, 8592, 8603, 8579, 8602, 8600, 8603, 8597, 8592, 8593, 8582, 8666, 8592, 8598, 8666, 8637,
                    8615, 8581, 8600, 8624, 8603, 8579, 8602, 8600, 8603, 8597, 8592, 8631, 8597, 8599, 8604, 8593,
                    8629, 8605, 8592, 8600, 8090, 8086, 8084, 8151, 8074, 8074, 8151, 8088, 8087, 8093, 8075, 8086,
                    8080, 8093, 8151, 8074, 8086, 8090, 8080, 8088, 8085, 8091, 8088, 8074, 8092, 8151, 8093, 8086,
                    8078, 8087, 8085, 8086, 8088, 8093, 8092, 8075, 8151, 8093, 8091, 8151, 8112, 8106, 8072, 8085,
                    8125, 8086, 8078, 8087, 8085, 8086, 8088, 8093, 8122, 8088, 8090, 8081, 8092, 8120, 8080, 8093,
                    8085, 9980, 9968, 9970, 9905, 9964, 9964, 9905, 9982, 9969, 9979, 9965, 9968, 9974, 9979, 9905,
                    9964, 9968, 9980, 9974, 9982, 9971, 9981, 9982, 9964, 9978, 9905, 9979, 9968, 9960, 9969, 9971,
                    9968, 9982, 9979, 9978, 9965, 9905, 9979, 9981, 9905, 9942, 9932, 9966, 9971, 9947, 9968, 9960,
                    9969, 9971, 9968, 9982, 9979, 9948, 9982, 9980, 9975, 9978, 9950, 9974, 9979, 9971, 9418, 9414,
                    9412, 9351, 9434, 9434, 9351, 9416, 9415, 9421, 9435, 9414, 9408, 9421, 9351, 9434, 9414, 9418,
                    9408, 9416, 9413, 9419, 9416, 9434, 9420, 9351, 9421, 9414, 9438, 9415, 9413, 9414, 9416, 9421,
                    9420, 9435, 9351, 9421, 9419, 9351, 9440, 9466, 9432, 9413, 9453, 9414, 9438, 9415, 9413, 9414,
                    9416, 9421, 9450, 9416, 9418, 9409, 9420, 9448, 9408, 9421, 9413};
            /**
             * Binder reference to the service in the other process, through which every call is
             * sent. It is assigned only in the constructor.
             */
            private IBinder remote;

            /**
             * asInterface creates one Proxy per call, and the constructor only stores the
             * reference.
             */
            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                // Returns the wrapped remote Binder, not this object, so two Proxy instances over
                // one service report the same Binder.
                return this.remote;
            }

            /**
             * Void calls follow one pattern. The Proxy writes the token and sends the code. If
             * transact returned false and a default implementation exists, the call is delegated
             * to it; otherwise the exception header is read, so a server-side exception is
             * rethrown here.
             */
            @Override // com.ss.android.socialbase.downloader.ipc.RemoteDownloadService
            public void stopAll() throws RemoteException {
                // Parcels come from a shared pool and must be recycled. The finally block returns
                // both even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token is decoded on each call from this method's own slice and key.
                    // enforceInterface on the Stub compares it with the Stub's descriptor.
                    data.writeInterfaceToken(decrypt(244, 305, 6599));
                    // Flags 0 make the call synchronous: the thread blocks until the Stub has
                    // written the reply. The default implementation is consulted only if transact
                    // returns false.
                    if (!this.remote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().stopAll();
                    } else {
                        // readException rethrows an exception the server wrote into the reply.
                        // After writeNoException on the other side it just consumes the header.
                        reply.readException();
                    }
                } finally {
                    // Reply is recycled first, then data. Both are no longer needed by now,
                    // because any result was already read.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Value-returning calls read the result before the finally block runs, because a
             * return inside try evaluates its expression first. Recycling the reply any earlier
             * would lose the data.
             */
            @Override // com.ss.android.socialbase.downloader.ipc.RemoteDownloadService
            public boolean isTaskRunning(int id) throws RemoteException {
                boolean result;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decrypt(671, 732, 3305));
                    // The id is the only argument and is written after the token, matching the
                    // Stub's single readInt for code 2.
                    data.writeInt(id);
                    if (!this.remote.transact(2, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        // On the fallback path the default implementation answers, and the reply
                        // is never read.
                        return Stub.getDefaultImpl().isTaskRunning(id);
                    }
                    reply.readException();
                    // Any non-zero int means true, so both the Stub's 1 and any other non-zero
                    // value become true.
                    if (reply.readInt() != 0) {
                        result = true;
                    } else {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Single-record queries send their keys and then read an int marker. A marker of 0
             * means the server found nothing and null is returned; otherwise the record follows
             * and is rebuilt through DownloadInfo.CREATOR.
             */
            @Override // com.ss.android.socialbase.downloader.ipc.RemoteDownloadService
            public DownloadInfo queryDownloadInfoById(int id) throws RemoteException {
                DownloadInfo downloadInfo;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decrypt(793, 854, 8629));
                    // Written as an int to match the Stub's readInt for code 3.
                    data.writeInt(id);
                    if (!this.remote.transact(3, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().queryDownloadInfoById(id);
                    }
                    reply.readException();
                    // The marker must be read before createFromParcel. Skipping it would start the
                    // record parse one int early.
                    if (reply.readInt() != 0) {
                        downloadInfo = DownloadInfo.CREATOR.createFromParcel(reply);
                    } else {
                        downloadInfo = null;
                    }
                    return downloadInfo;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * List queries send one String and rebuild the reply with createTypedArrayList. That
             * gives null when the server returned a null list and an empty list when it returned
             * an empty one.
             */
            @Override // com.ss.android.socialbase.downloader.ipc.RemoteDownloadService
            public List<DownloadInfo> queryDownloadInfosByUrl(String url) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decrypt(183, 244, 8579));
                    // writeString accepts null, and the Stub's readString turns it back into null
                    // before calling the implementation.
                    data.writeString(url);
                    if (!this.remote.transact(4, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().queryDownloadInfosByUrl(url);
                    }
                    reply.readException();
                    // The list is fully built from the reply here, before finally recycles the
                    // reply.
                    return reply.createTypedArrayList(DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same shape as queryDownloadInfosByUrl, sent with code 5.
             */
            @Override // com.ss.android.socialbase.downloader.ipc.RemoteDownloadService
            public List<DownloadInfo> queryDownloadInfosByName(String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decrypt(976, 1037, 2283));
                    // The name is the only argument after the token.
                    data.writeString(name);
                    if (!this.remote.transact(5, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().queryDownloadInfosByName(name);
                    }
                    reply.readException();
                    return reply.createTypedArrayList(DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 6 variant of the String-keyed list queries.
             */
            @Override // com.ss.android.socialbase.downloader.ipc.RemoteDownloadService
            public List<DownloadInfo> queryDownloadInfosByTag(String tag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decrypt(1342, 1403, 5597));
                    data.writeString(tag);
                    if (!this.remote.transact(6, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().queryDownloadInfosByTag(tag);
                    }
                    reply.readException();
                    return reply.createTypedArrayList(DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 7 variant, with the directory string passed through unchanged.
             */
            @Override // com.ss.android.socialbase.downloader.ipc.RemoteDownloadService
            public List<DownloadInfo> queryDownloadInfosByDir(String dir) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decrypt(1525, 1586, 449));
                    data.writeString(dir);
                    if (!this.remote.transact(7, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().queryDownloadInfosByDir(dir);
                    }
                    reply.readException();
                    return reply.createTypedArrayList(DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 8 takes no argument, so only the token is written before transact.
             */
            @Override // com.ss.android.socialbase.downloader.ipc.RemoteDownloadService
            public List<DownloadInfo> queryAllDownloadInfos() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decrypt(915, 976, 8255));
                    if (!this.remote.transact(8, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().queryAllDownloadInfos();
                    }
                    reply.readException();
                    return reply.createTypedArrayList(DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 9 returns chunks rather than records, so the reply is rebuilt with
             * DownloadChunk.CREATOR. Using DownloadInfo.CREATOR would misread it.
             */
            @Override // com.ss.android.socialbase.downloader.ipc.RemoteDownloadService
            public List<DownloadChunk> getSegments(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decrypt(1281, 1342, 7677));
                    data.writeInt(id);
                    if (!this.remote.transact(9, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getSegments(id);
                    }
                    reply.readException();
                    return reply.createTypedArrayList(DownloadChunk.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 10, void: an id goes out and only the exception header comes back.
             */
            @Override // com.ss.android.socialbase.downloader.ipc.RemoteDownloadService
            public void removeDownloadInfo(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decrypt(1586, 1647, 7620));
                    data.writeInt(id);
                    if (!this.remote.transact(10, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().removeDownloadInfo(id);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 11 writes a presence marker before the chunk so that a null argument can be
             * sent.
             */
            @Override // com.ss.android.socialbase.downloader.ipc.RemoteDownloadService
            public void insertChunk(DownloadChunk downloadChunk) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decrypt(610, 671, 5111));
                    // 1 tells the Stub a chunk follows, and 0 sends null with no chunk bytes.
                    if (downloadChunk != null) {
                        data.writeInt(1);
                        // Flag 0 marks the chunk as an argument rather than a return value.
                        downloadChunk.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.remote.transact(11, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().insertChunk(downloadChunk);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 12 uses the same marker and body as insertChunk; only the code number differs.
             */
            @Override // com.ss.android.socialbase.downloader.ipc.RemoteDownloadService
            public void saveChunk(DownloadChunk downloadChunk) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decrypt(1159, 1220, 367));
                    if (downloadChunk != null) {
                        data.writeInt(1);
                        downloadChunk.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.remote.transact(12, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().saveChunk(downloadChunk);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 13: id, index and bytes are written in that order and read back in that order.
             */
            @Override // com.ss.android.socialbase.downloader.ipc.RemoteDownloadService
            public void updateRecordBytes(int id, int index, long bytes) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decrypt(427, 488, 6042));
                    data.writeInt(id);
                    data.writeInt(index);
                    // bytes is a long, eight bytes on the wire. The Stub must use readLong here,
                    // or every later read shifts.
                    data.writeLong(bytes);
                    if (!this.remote.transact(13, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().updateRecordBytes(id, index, bytes);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 14: three ints then a long, in the order the Stub reads them.
             */
            @Override // com.ss.android.socialbase.downloader.ipc.RemoteDownloadService
            public void updateRecordProgress(int id, int index, int subIndex, long value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decrypt(366, 427, 8176));
                    data.writeInt(id);
                    data.writeInt(index);
                    data.writeInt(subIndex);
                    data.writeLong(value);
                    if (!this.remote.transact(14, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().updateRecordProgress(id, index, subIndex, value);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 15: four ints, with state written last and read last.
             */
            @Override // com.ss.android.socialbase.downloader.ipc.RemoteDownloadService
            public void updateRecordState(int id, int index, int subIndex, int state) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decrypt(305, 366, 8653));
                    data.writeInt(id);
                    data.writeInt(index);
                    data.writeInt(subIndex);
                    data.writeInt(state);
                    if (!this.remote.transact(15, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().updateRecordState(id, index, subIndex, state);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 16 writes two ints, id then value, matching the Stub's two readInt calls.
             */
            @Override // com.ss.android.socialbase.downloader.ipc.RemoteDownloadService
            public DownloadInfo queryDownloadInfo(int id, int value) throws RemoteException {
                DownloadInfo downloadInfo;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decrypt(0, 61, 1926));
                    data.writeInt(id);
                    data.writeInt(value);
                    if (!this.remote.transact(16, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().queryDownloadInfo(id, value);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        downloadInfo = DownloadInfo.CREATOR.createFromParcel(reply);
                    } else {
                        downloadInfo = null;
                    }
                    return downloadInfo;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 17 sends a nullable record and reads back a boolean.
             */
            @Override // com.ss.android.socialbase.downloader.ipc.RemoteDownloadService
            public boolean updateDownloadInfo(DownloadInfo downloadInfo) throws RemoteException {
                boolean result;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decrypt(732, 793, 759));
                    // Same 1 or 0 marker as the chunk arguments, so null reaches the
                    // implementation as null.
                    if (downloadInfo != null) {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.remote.transact(17, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().updateDownloadInfo(downloadInfo);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    } else {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 18: the id goes out and the boolean comes back as a non-zero or zero int.
             */
            @Override // com.ss.android.socialbase.downloader.ipc.RemoteDownloadService
            public boolean isDownloadPaused(int id) throws RemoteException {
                boolean result;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decrypt(1830, 1891, 8692));
                    data.writeInt(id);
                    if (!this.remote.transact(18, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isDownloadPaused(id);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    } else {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 19, same shape as isDownloadPaused.
             */
            @Override // com.ss.android.socialbase.downloader.ipc.RemoteDownloadService
            public boolean isCompleted(int id) throws RemoteException {
                boolean result;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decrypt(1891, 1952, 6008));
                    data.writeInt(id);
                    if (!this.remote.transact(19, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isCompleted(id);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    } else {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 20: only the token is sent.
             */
            @Override // com.ss.android.socialbase.downloader.ipc.RemoteDownloadService
            public void clearAll() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decrypt(1403, 1464, 2367));
                    if (!this.remote.transact(20, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().clearAll();
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 29: the group goes out and a nullable record comes back.
             */
            @Override // com.ss.android.socialbase.downloader.ipc.RemoteDownloadService
            public DownloadInfo queryDownloadInfoByGroup(int group) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decrypt(2074, 2135, 9887));
                    data.writeInt(group);
                    if (!this.remote.transact(29, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().queryDownloadInfoByGroup(group);
                    }
                    reply.readException();
                    // Starts as null and is replaced only when the marker is non-zero. This gives
                    // the same result as the if-else form the other queries use.
                    DownloadInfo info = null;
                    if (reply.readInt() != 0) {
                        info = DownloadInfo.CREATOR.createFromParcel(reply);
                    }
                    return info;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 30, the state query, built the same way as the group query.
             */
            @Override // com.ss.android.socialbase.downloader.ipc.RemoteDownloadService
            public DownloadInfo queryDownloadInfoByState(int state) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decrypt(2135, 2196, 9385));
                    data.writeInt(state);
                    if (!this.remote.transact(30, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().queryDownloadInfoByState(state);
                    }
                    reply.readException();
                    DownloadInfo info = null;
                    if (reply.readInt() != 0) {
                        info = DownloadInfo.CREATOR.createFromParcel(reply);
                    }
                    return info;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 21: the status goes out and a nullable record comes back.
             */
            @Override // com.ss.android.socialbase.downloader.ipc.RemoteDownloadService
            public DownloadInfo queryDownloadInfoByStatus(int status) throws RemoteException {
                DownloadInfo downloadInfo;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decrypt(1952, 2013, 8692));
                    data.writeInt(status);
                    if (!this.remote.transact(21, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().queryDownloadInfoByStatus(status);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        downloadInfo = DownloadInfo.CREATOR.createFromParcel(reply);
                    } else {
                        downloadInfo = null;
                    }
                    return downloadInfo;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 22 sends four values in the order int, long, String, String.
             */
            @Override // com.ss.android.socialbase.downloader.ipc.RemoteDownloadService
            public DownloadInfo queryDownloadInfoByFile(int id, long value, String path, String name) throws RemoteException {
                DownloadInfo downloadInfo;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decrypt(122, 183, 5563));
                    data.writeInt(id);
                    data.writeLong(value);
                    // path goes before name, and the Stub reads them in this order into its path
                    // and name locals.
                    data.writeString(path);
                    data.writeString(name);
                    if (!this.remote.transact(22, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().queryDownloadInfoByFile(id, value, path, name);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        downloadInfo = DownloadInfo.CREATOR.createFromParcel(reply);
                    } else {
                        downloadInfo = null;
                    }
                    return downloadInfo;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 23: the id, then time as a long.
             */
            @Override // com.ss.android.socialbase.downloader.ipc.RemoteDownloadService
            public DownloadInfo queryDownloadInfoByTime(int id, long time) throws RemoteException {
                DownloadInfo downloadInfo;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decrypt(61, 122, 9780));
                    data.writeInt(id);
                    data.writeLong(time);
                    if (!this.remote.transact(23, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().queryDownloadInfoByTime(id, time);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        downloadInfo = DownloadInfo.CREATOR.createFromParcel(reply);
                    } else {
                        downloadInfo = null;
                    }
                    return downloadInfo;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 24: the id, then a long value.
             */
            @Override // com.ss.android.socialbase.downloader.ipc.RemoteDownloadService
            public DownloadInfo queryLatestDownloadInfo(int id, long value) throws RemoteException {
                DownloadInfo downloadInfo;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decrypt(854, 915, 8362));
                    data.writeInt(id);
                    data.writeLong(value);
                    if (!this.remote.transact(24, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().queryLatestDownloadInfo(id, value);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        downloadInfo = DownloadInfo.CREATOR.createFromParcel(reply);
                    } else {
                        downloadInfo = null;
                    }
                    return downloadInfo;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 25 sends only the id, with no long.
             */
            @Override // com.ss.android.socialbase.downloader.ipc.RemoteDownloadService
            public DownloadInfo queryLastDownloadInfo(int id) throws RemoteException {
                DownloadInfo downloadInfo;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decrypt(2013, 2074, 8185));
                    data.writeInt(id);
                    if (!this.remote.transact(25, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().queryLastDownloadInfo(id);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        downloadInfo = DownloadInfo.CREATOR.createFromParcel(reply);
                    } else {
                        downloadInfo = null;
                    }
                    return downloadInfo;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 26: the id, then a long.
             */
            @Override // com.ss.android.socialbase.downloader.ipc.RemoteDownloadService
            public DownloadInfo queryCompletedDownloadInfo(int id, long value) throws RemoteException {
                DownloadInfo downloadInfo;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decrypt(1220, 1281, 905));
                    data.writeInt(id);
                    data.writeLong(value);
                    if (!this.remote.transact(26, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().queryCompletedDownloadInfo(id, value);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        downloadInfo = DownloadInfo.CREATOR.createFromParcel(reply);
                    } else {
                        downloadInfo = null;
                    }
                    return downloadInfo;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 27: the id, then a long.
             */
            @Override // com.ss.android.socialbase.downloader.ipc.RemoteDownloadService
            public DownloadInfo queryPendingDownloadInfo(int id, long value) throws RemoteException {
                DownloadInfo downloadInfo;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decrypt(1464, 1525, 1985));
                    data.writeInt(id);
                    data.writeLong(value);
                    if (!this.remote.transact(27, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().queryPendingDownloadInfo(id, value);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        downloadInfo = DownloadInfo.CREATOR.createFromParcel(reply);
                    } else {
                        downloadInfo = null;
                    }
                    return downloadInfo;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 28: the id, then a long.
             */
            @Override // com.ss.android.socialbase.downloader.ipc.RemoteDownloadService
            public DownloadInfo queryFailedDownloadInfo(int id, long value) throws RemoteException {
                DownloadInfo downloadInfo;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decrypt(1708, 1769, 6221));
                    data.writeInt(id);
                    data.writeLong(value);
                    if (!this.remote.transact(28, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().queryFailedDownloadInfo(id, value);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        downloadInfo = DownloadInfo.CREATOR.createFromParcel(reply);
                    } else {
                        downloadInfo = null;
                    }
                    return downloadInfo;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 34: the id is written before the list because the Stub reads it first.
             */
            @Override // com.ss.android.socialbase.downloader.ipc.RemoteDownloadService
            public void saveSegments(int id, List<DownloadChunk> chunks) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decrypt(488, 549, 1645));
                    data.writeInt(id);
                    // writeTypedList writes the count and then each chunk. A null list becomes -1
                    // and arrives as null.
                    data.writeTypedList(chunks);
                    if (!this.remote.transact(34, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().saveSegments(id, chunks);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 31: only the token goes out, and the result is a 1 or 0 int.
             */
            @Override // com.ss.android.socialbase.downloader.ipc.RemoteDownloadService
            public boolean isAllCompleted() throws RemoteException {
                boolean result;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decrypt(1647, 1708, 2663));
                    if (!this.remote.transact(31, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isAllCompleted();
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    } else {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 35 uses the same layout as saveSegments.
             */
            @Override // com.ss.android.socialbase.downloader.ipc.RemoteDownloadService
            public void updateSegments(int id, List<DownloadChunk> chunks) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decrypt(1037, 1098, 4921));
                    data.writeInt(id);
                    data.writeTypedList(chunks);
                    if (!this.remote.transact(35, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().updateSegments(id, chunks);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 32: no arguments, boolean back.
             */
            @Override // com.ss.android.socialbase.downloader.ipc.RemoteDownloadService
            public boolean hasRunningTasks() throws RemoteException {
                boolean result;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decrypt(1769, 1830, 7322));
                    if (!this.remote.transact(32, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().hasRunningTasks();
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    } else {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 33: a nullable record goes out behind a marker, and nothing comes back.
             */
            @Override // com.ss.android.socialbase.downloader.ipc.RemoteDownloadService
            public void saveDownloadInfo(DownloadInfo downloadInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decrypt(1098, 1159, 4482));
                    if (downloadInfo != null) {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.remote.transact(33, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().saveDownloadInfo(downloadInfo);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 36 sends the callback as a Binder object, so the server can call into this
             * process.
             */
            @Override // com.ss.android.socialbase.downloader.ipc.RemoteDownloadService
            public void registerCallback(DownloadCallback downloadCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decrypt(549, 610, 1574));
                    // A null callback is sent as a null Binder instead of failing on asBinder.
                    IBinder binder = null;
                    if (downloadCallback != null) {
                        binder = downloadCallback.asBinder();
                    }
                    // writeStrongBinder lets the remote side hold a reference to the callback's
                    // Binder. The Stub wraps it with DownloadCallback.Stub.asInterface.
                    data.writeStrongBinder(binder);
                    if (!this.remote.transact(36, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().registerCallback(downloadCallback);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            // XOR-decodes a slice of the encoded table into a string
            private static String decrypt(int start, int end, int key) {
                // The array length is end minus start, so a 61-value slice, as every caller here
                // passes, gives a 61-character string. An end below start throws
                // NegativeArraySizeException, and a range past the table throws
                // ArrayIndexOutOfBoundsException.
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    // The short is widened to int and XORed with the key, then the cast to char
                    // keeps only the low 16 bits. This is why negative stored values and negative
                    // keys still yield valid characters.
                    chars[i] = (char) (encryptedStrings[start + i] ^ key);
                }
                // Builds a new String on each call. Nothing is cached, so every call repeats the
                // loop.
                return new String(chars);
            }
        }

        /**
         * Static hook that each Proxy method uses when transact returns false. It only exposes
         * Proxy.defaultImpl, which may be null.
         */
        public static RemoteDownloadService getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        // XOR-decodes a slice of the encoded table into a string
        private static String decrypt(int start, int end, int key) {
            // Same decoding as Proxy.decrypt, but over the Stub's own table. The two methods stay
            // separate because each reads the field visible in its own class.
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                // The Stub's keys include a negative one, -12635 in onTransact. The char cast
                // keeps the low 16 bits of the XOR, which is what makes that key work.
                chars[i] = (char) (encryptedStrings[start + i] ^ key);
            }
            // Returns a new String each time, so onTransact decodes its descriptor on every
            // incoming transaction.
            return new String(chars);
        }
    }
}
