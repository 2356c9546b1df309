/*
 * Declares a Binder IPC contract for a download service and holds both ends of it:
 * DownloadServiceStub receives calls in the process that owns the implementation, and
 * DownloadServiceProxy marshals calls from other processes. A caller turns an IBinder into an
 * IDownloadService through asInterface, which returns the in-process object when one is attached
 * and otherwise wraps the binder in a proxy. Each proxy method writes an interface token and its
 * arguments to a Parcel in a fixed order and sends them under a numeric transaction code.
 * onTransact switches on that code, checks the token, reads the arguments in the same order, calls
 * the matching abstract method and writes the result back. The codes and the argument order on the
 * two sides must stay in step, because a Parcel carries values in sequence with no names or types
 * to catch a mismatch.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.depend.DownloadInfoChecker;
import com.ss.android.socialbase.downloader.depend.IDownloadSegment;
import com.ss.android.socialbase.downloader.depend.IRemoteDownloader;
import com.ss.android.socialbase.downloader.depend.IUriResolver;
import com.ss.android.socialbase.downloader.depend.ProgressNotifier;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.IDownloadManager;

import java.util.List;

/**
 * Every method declares RemoteException so that a caller holding a proxy sees transport failures,
 * such as a dead remote process, as well as exceptions that the stub side wrote into the reply and
 * that readException throws again on the calling side. An object returned locally by asInterface
 * is called directly, with no Parcel in between.
 */
public interface IDownloadService extends IInterface {
    /**
     * Sent as transaction 50 carrying id and then action as two ints; the stub passes them on in
     * the same order and sends back an empty reply once the implementation returns.
     */
    void updateTaskState(int id, int action) throws RemoteException;

    /**
     * Transaction 7 with nothing but the interface token; the reply holds only the exception
     * header.
     */
    void removeAll() throws RemoteException;

    /**
     * Transaction 44 carries four ints in the order id, index, downLength, downIndex. Swapping any
     * two on one side only would pass silently, since each is just an int in sequence.
     */
    void updateSegmentProgress(int id, int index, int downLength, int downIndex) throws RemoteException;

    /**
     * Transaction 43: three ints followed by a long, so unlike updateSegmentProgress the last
     * value keeps its 64-bit range. An offset of 5,000,000,000, for example, survives here but
     * would not fit the int slot that code 44 uses.
     */
    void updateSegmentBytes(int id, int index, int downLength, long downOffset) throws RemoteException;

    /**
     * Transaction 38: a single DownloadChunk preceded by a presence int, so a null chunk crosses
     * the process boundary and reaches the implementation as null instead of failing during
     * marshalling.
     */
    void addSegment(DownloadChunk chunk) throws RemoteException;

    /**
     * Transaction 48: id, then the chunk list written as a typed list. A null list is written with
     * length -1 and comes back as null, while an empty list comes back as an empty list.
     */
    void appendSegments(int id, List<DownloadChunk> list) throws RemoteException;

    /**
     * Transaction 42: id and index as ints, then the size as a long.
     */
    void setTaskSize(int id, int index, long totalBytes) throws RemoteException;

    /**
     * Transaction 56, the highest code in use: id as an int, then the total as a long.
     */
    void setTaskTotalBytes(int id, long totalBytes) throws RemoteException;

    /**
     * Transaction 25: id, index, the segment's binder, offset, then isAsync as 1 or 0. The segment
     * travels as a binder reference, so the implementation receives an object whose calls are
     * delivered back to the registering process.
     */
    void registerTaskListener(int id, int index, IDownloadSegment segment, int offset, boolean isAsync) throws RemoteException;

    /**
     * Transaction 27: the same layout as registerTaskListener with needSync appended as a sixth
     * value. The stub reads it last, so it must stay last on the proxy side too.
     */
    void registerTaskListenerEx(int id, int index, IDownloadSegment segment, int offset, boolean isAsync, boolean needSync) throws RemoteException;

    /**
     * Transaction 26, with the same five-value layout as registerTaskListener but its own code.
     */
    void unregisterTaskListener(int id, int index, IDownloadSegment segment, int offset, boolean isAsync) throws RemoteException;

    /**
     * Transaction 2 with the id as its only argument.
     */
    void pause(int id) throws RemoteException;

    /**
     * Transaction 6, id only.
     */
    void cancelTask(int id) throws RemoteException;

    /**
     * Transaction 20: the strings are written with writeStringList and rebuilt by
     * createStringArrayList, so the receiver gets a new ArrayList, or null when null was sent.
     */
    void pauseTasks(List<String> list) throws RemoteException;

    /**
     * Transaction 28: presence int then the DownloadInfo; the boolean answer comes back as an int,
     * and any non-zero value reads as true.
     */
    boolean canInstall(DownloadInfo downloadInfo) throws RemoteException;

    /**
     * Transaction 29, one of the two one-way calls: the proxy does not wait for the service and
     * receives no reply, so nothing thrown by the implementation reaches the caller.
     */
    void showNotification(int id, Notification notification) throws RemoteException;

    /**
     * Transaction 53: id, then the downloader's binder, or a null binder when downloader is null.
     */
    void setTaskConfig(int id, IRemoteDownloader downloader) throws RemoteException;

    /**
     * Transaction 47: the same id-plus-typed-list layout as appendSegments but a different code,
     * so the two codes must not be swapped on either side or the other operation would run without
     * any error.
     */
    void setSegments(int id, List<DownloadChunk> list) throws RemoteException;

    /**
     * Transaction 3: id, then flag as 1 or 0.
     */
    void setTaskFlag(int id, boolean flag) throws RemoteException;

    /**
     * Transaction 30, the other one-way call: only the flag is sent and the caller does not block
     * on the service.
     */
    void setGlobalFlag(boolean flag) throws RemoteException;

    /**
     * Transaction 49: the notifier is passed as a binder reference, so calls the service later
     * makes on it run back in the registering process.
     */
    void registerAppCallback(ProgressNotifier progressNotifier) throws RemoteException;

    /**
     * Transaction 1, the lowest code in use: only the manager's binder is sent.
     */
    void registerTaskMonitor(IDownloadManager downloadManager) throws RemoteException;

    /**
     * Transaction 52: the reply carries a binder, possibly null, which the proxy converts with
     * DownloadInfoChecker.Stub.asInterface.
     */
    DownloadInfoChecker getTaskMonitor(int id) throws RemoteException;

    /**
     * Transaction 51, the read counterpart of setTaskConfig (53): the reply carries the stored
     * object's binder, converted on the calling side through RemoteDownloaderStub.asInterface.
     */
    IRemoteDownloader getTaskConfig(int id) throws RemoteException;

    /**
     * Transaction 54: the reply is a binder converted through IUriResolver.Stub.asInterface.
     */
    IUriResolver getTaskCallback(int id) throws RemoteException;

    /**
     * Transaction 9: id in, one int out.
     */
    int getTaskProgress(int id) throws RemoteException;

    /**
     * Transaction 8: id in, a long out, read with readLong so values beyond the int range are
     * kept.
     */
    long getTaskTotalBytes(int id) throws RemoteException;

    /**
     * Transaction 13: id in, a typed list of DownloadChunk out; a null list returned by the
     * implementation arrives as null rather than as an empty list.
     */
    List<DownloadChunk> getSegments(int id) throws RemoteException;

    /**
     * Transaction 11: the reply starts with a presence int, so a missing record comes back as null
     * instead of an empty object.
     */
    DownloadInfo getInfo(int id) throws RemoteException;

    /**
     * Transaction 37: id in, one int out, passed through unchanged.
     */
    int getTaskState(int id) throws RemoteException;

    /**
     * Transaction 4. This and the other boolean queries below send the result as 1 or 0, and the
     * proxy treats any non-zero int as true.
     */
    boolean isTaskAlive(int id) throws RemoteException;

    /**
     * Transaction 10, id in, boolean out.
     */
    boolean isTaskDownloading(int id) throws RemoteException;

    /**
     * Transaction 40, id in, boolean out.
     */
    boolean isTaskPending(int id) throws RemoteException;

    /**
     * Transaction 31, which takes no id: only the interface token is sent.
     */
    boolean hasActiveTasks() throws RemoteException;

    /**
     * Transaction 33, id in, boolean out.
     */
    boolean isTaskCompleted(int id) throws RemoteException;

    /**
     * Transaction 45, id in, boolean out.
     */
    boolean isTaskPaused(int id) throws RemoteException;

    /**
     * Transaction 35, no arguments.
     */
    boolean isServiceIdle() throws RemoteException;

    /**
     * Transaction 55, no arguments.
     */
    boolean isServiceBusy() throws RemoteException;

    /**
     * Transaction 14: url then savePath as strings, in that order; one int comes back.
     */
    int queryStatus(String url, String savePath) throws RemoteException;

    /**
     * Transaction 15: the same two strings as queryStatus, but the reply is a presence int
     * followed by a DownloadInfo, or just 0 when the implementation returned null.
     */
    DownloadInfo queryInfo(String url, String savePath) throws RemoteException;

    /**
     * Transaction 12. This and the other queryInfosBy methods send one string and get back a typed
     * list of DownloadInfo rebuilt with DownloadInfo.CREATOR.
     */
    List<DownloadInfo> queryInfosByName(String name) throws RemoteException;

    /**
     * Transaction 16, one string in, typed list out.
     */
    List<DownloadInfo> queryInfosByUrl(String url) throws RemoteException;

    /**
     * Transaction 17, one string in, typed list out.
     */
    List<DownloadInfo> queryInfosByPath(String path) throws RemoteException;

    /**
     * Transaction 32, placed apart from the other list queries (12 and 16 to 18) in the code
     * range, so a search by neighbouring codes will not find it.
     */
    List<DownloadInfo> queryInfosByFileName(String fileName) throws RemoteException;

    /**
     * Transaction 18, one string in, typed list out.
     */
    List<DownloadInfo> queryInfosByTag(String tag) throws RemoteException;

    /**
     * Transaction 19, no arguments, typed-list reply.
     */
    List<DownloadInfo> queryAllInfos() throws RemoteException;

    /**
     * Transaction 5, id only.
     */
    void resumeTask(int id) throws RemoteException;

    /**
     * Transaction 21, with a string-list layout identical to pauseTasks (20).
     */
    void resumeTasks(List<String> list) throws RemoteException;

    /**
     * Transaction 22: id then isSync as 1 or 0.
     */
    void setTaskSecondaryFlag(int id, boolean isSync) throws RemoteException;

    /**
     * Transaction 23: id then autoResume as 1 or 0.
     */
    void setTaskAutoResume(int id, boolean autoResume) throws RemoteException;

    /**
     * Transaction 34, id only.
     */
    void restartTask(int id) throws RemoteException;

    /**
     * Transaction 24, id only. removeTask uses 41 with the same layout, so confusing the two codes
     * would run the other operation without any error being raised.
     */
    void deleteTask(int id) throws RemoteException;

    /**
     * Transaction 41, id only.
     */
    void removeTask(int id) throws RemoteException;

    /**
     * Transaction 36: id then enabled as 1 or 0.
     */
    void setTaskCallbackEnabled(int id, boolean enabled) throws RemoteException;

    /**
     * Transaction 39: presence int then DownloadInfo, with a boolean reply; the same layout as
     * canInstall (28) under a different code.
     */
    boolean canRetry(DownloadInfo downloadInfo) throws RemoteException;

    /**
     * Transaction 46, interface token only.
     */
    void stopService() throws RemoteException;

    /**
     * Server-side dispatcher: a service subclasses it and implements the interface methods, and
     * the Binder framework hands each incoming call to onTransact on a binder thread. Because the
     * stub is itself the IInterface, handing this object to a client passes the Binder that routes
     * calls back here.
     */
    abstract class DownloadServiceStub extends Binder implements IDownloadService {

        /**
         * Holds three 68-entry slices (0 to 68, 68 to 136, 136 to 204) that decodeString turns
         * into the descriptor used by the constructor, by asInterface and by onTransact. Each
         * slice is read with its own XOR key, so editing an entry or a key changes the resulting
         * string and therefore which tokens and lookups match.
         */
        private static short[] encoded = {3207, 3211, 3209, 3274, 3223, 3223, 3274, 3205, 3210, 3200, 3222, 3211, 3213, 3200,
                3274, 3223, 3211, 3207, 3213, 3205, 3208, 3206, 3205, 3223, 3201, 3274, 3200, 3211, 3219, 3210, 3208,
                3211, 3205, 3200, 3201, 3222, 3274, 3200, 3211, 3219, 3210, 3208, 3211, 3205, 3200, 3201, 3222, 3274,
                3245, 3232, 3211, 3219, 3210, 3208, 3211, 3205, 3200, 3237, 3213, 3200, 3208, 3255, 3201, 3222, 3218,
                3213, 3207, 3201, 9221, 9225, 9227, 9288, 9237, 9237, 9288, 9223, 9224, 9218, 9236, 9225, 9231, 9218,
                9288, 9237, 9225, 9221, 9231, 9223, 9226, 9220, 9223, 9237, 9219, 9288, 9218, 9225, 9233, 9224, 9226,
                9225, 9223, 9218, 9219, 9236, 9288, 9218, 9225, 9233, 9224, 9226, 9225, 9223, 9218, 9219, 9236, 9288,
                9263, 9250, 9225, 9233, 9224, 9226, 9225, 9223, 9218, 9255, 9231, 9218, 9226, 9269, 9219, 9236, 9232,
                9231, 9221, 9219, -7232, -7220, -7218, -7283, -7216, -7216, -7283, -7230, -7219, -7225, -7215, -7220,
                -7222, -7225, -7283, -7216, -7220, -7232, -7222, -7230, -7217, -7231, -7230, -7216, -7226, -7283, -7225,
                -7220, -7212, -7219, -7217, -7220, -7230, -7225, -7226, -7215, -7283, -7225, -7220, -7212, -7219, -7217,
                -7220, -7230, -7225, -7226, -7215, -7283, -7190, -7193, -7220, -7212, -7219, -7217, -7220, -7230, -7225,
                -7198, -7222, -7225, -7217, -7184, -7226, -7215, -7211, -7222, -7232, -7226};

        /**
         * Attaching this object under the descriptor is what lets queryLocalInterface, called with
         * an equal descriptor in the same process, return the stub itself instead of letting
         * asInterface build a proxy around it.
         */
        public DownloadServiceStub() {
            this.attachInterface(this, decodeString(0, 68, 3300));
        }

        /**
         * Returning this makes the stub both the interface and its binder; the proxy's asBinder
         * returns its remote binder instead.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Picks the cheapest route to the service: a null binder yields null, an in-process stub
         * is returned as is, and any other binder is wrapped in a new DownloadServiceProxy that
         * marshals every call.
         */
        public static IDownloadService asInterface(IBinder iBinder) {
            if (iBinder == null)
                return null;
            // queryLocalInterface returns non-null only when the binder lives in this process and
            // was attached under an equal descriptor; for a binder from another process it returns
            // null and the proxy path is taken.
            IInterface iinterface = iBinder.queryLocalInterface(decodeString(68, 136, 9318));
            // The instanceof test keeps the cast from failing if a local object is attached under
            // this descriptor without implementing IDownloadService; in that case a proxy is built
            // instead.
            return iinterface != null && iinterface instanceof IDownloadService ? (IDownloadService) iinterface : new DownloadServiceProxy(iBinder);
        }

        /**
         * Returns the static instance held by the proxy class, which is null until something
         * assigns it. Each proxy method calls this when transact reports that the remote side did
         * not handle the code.
         */
        public static IDownloadService getDefaultImpl() {
            return DownloadServiceProxy.instance;
        }

        /**
         * Called by the Binder framework with the caller's transaction code, request Parcel and
         * reply Parcel. Returning true tells the framework the code was handled; the false from
         * super.onTransact for unknown codes is what a proxy sees as a false transact result.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            // The descriptor is rebuilt on every call; it serves both enforceInterface in each
            // case and the descriptor reply written at the end for the descriptor query.
            String descriptor = decodeString(136, 204, -7261);
            // 1598968902 is the binder's interface descriptor query
            if (code != 1598968902) {
                // Shared by several cases; starting them at null is what lets a case that reads a
                // 0 presence flag pass null on to the implementation rather than reading an object
                // that was never written.
                Notification notification = null;
                DownloadInfo downloadInfo = null;
                DownloadChunk downloadChunk = null;
                // n, list and result are scratch values reused by unrelated cases; each case
                // assigns them before it reads them, so no value leaks from one call to the next.
                int n;
                List list;
                boolean result;
                // Cases are listed from the highest code down; their order in the switch has no
                // effect on which case runs.
                switch (code) {
                    default:
                        // Codes not listed here go to Binder.onTransact, which answers the
                        // framework's own built-in codes and returns false for the rest.
                        return super.onTransact(code, data, reply, flags);
                    // Reads an int id then a long, matching the order setTaskTotalBytes writes on
                    // the proxy side.
                    case 56:
                        data.enforceInterface(descriptor);
                        this.setTaskTotalBytes(data.readInt(), data.readLong());
                        // writeNoException writes the success header that the proxy's
                        // readException consumes first; a case that omits it while the caller
                        // waits for a reply would leave the proxy misreading the reply. An
                        // exception thrown by the implementation skips this line and is written
                        // into the reply by the framework instead.
                        reply.writeNoException();
                        return true;
                    // The header must precede the boolean, because the proxy calls readException
                    // before readInt.
                    case 55:
                        data.enforceInterface(descriptor);
                        result = this.isServiceBusy();
                        reply.writeNoException();
                        reply.writeInt(result ? 1 : 0);
                        return true;
                    // A null resolver is sent as a null binder, so the calling side can tell
                    // "none" from an object without a presence flag.
                    case 54:
                        data.enforceInterface(descriptor);
                        IUriResolver iUriResolver = this.getTaskCallback(data.readInt());
                        reply.writeNoException();
                        reply.writeStrongBinder(iUriResolver != null ? iUriResolver.asBinder() : null);
                        return true;
                    // The incoming binder is converted through RemoteDownloaderStub.asInterface,
                    // which gives either the local object or a proxy back to the caller's process.
                    case 53:
                        data.enforceInterface(descriptor);
                        this.setTaskConfig(data.readInt(), IRemoteDownloader.RemoteDownloaderStub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    // Returns the checker's binder, or a null binder when the implementation
                    // returned null.
                    case 52:
                        data.enforceInterface(descriptor);
                        DownloadInfoChecker downloadInfoChecker = this.getTaskMonitor(data.readInt());
                        reply.writeNoException();
                        reply.writeStrongBinder(downloadInfoChecker != null ? downloadInfoChecker.asBinder() : null);
                        return true;
                    // The write-side counterpart is code 53; the reply carries the binder of
                    // whatever the implementation returns.
                    case 51:
                        data.enforceInterface(descriptor);
                        IRemoteDownloader iRemoteDownloader = this.getTaskConfig(data.readInt());
                        reply.writeNoException();
                        reply.writeStrongBinder(iRemoteDownloader != null ? iRemoteDownloader.asBinder() : null);
                        return true;
                    // Reads id then action, in the order updateTaskState writes them.
                    case 50:
                        data.enforceInterface(descriptor);
                        this.updateTaskState(data.readInt(), data.readInt());
                        reply.writeNoException();
                        return true;
                    // The callback's binder is converted through ProgressNotifier.Stub.asInterface
                    // before registerAppCallback sees it.
                    case 49:
                        data.enforceInterface(descriptor);
                        this.registerAppCallback(ProgressNotifier.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    // createTypedArrayList rebuilds each DownloadChunk with its CREATOR; a length
                    // of -1 written for a null list gives null here.
                    case 48:
                        data.enforceInterface(descriptor);
                        this.appendSegments(data.readInt(), data.createTypedArrayList(DownloadChunk.CREATOR));
                        reply.writeNoException();
                        return true;
                    // Same layout as code 48; only the method called differs.
                    case 47:
                        data.enforceInterface(descriptor);
                        this.setSegments(data.readInt(), data.createTypedArrayList(DownloadChunk.CREATOR));
                        reply.writeNoException();
                        return true;
                    // No arguments follow the token; the reply is the success header alone.
                    case 46:
                        data.enforceInterface(descriptor);
                        this.stopService();
                        reply.writeNoException();
                        return true;
                    // The result is sent as 1 or 0 after the header.
                    case 45:
                        data.enforceInterface(descriptor);
                        boolean isTaskPaused = this.isTaskPaused(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(isTaskPaused ? 1 : 0);
                        return true;
                    // Reads four ints in the order id, index, downLength, downIndex.
                    case 44:
                        data.enforceInterface(descriptor);
                        this.updateSegmentProgress(data.readInt(), data.readInt(), data.readInt(), data.readInt());
                        reply.writeNoException();
                        return true;
                    // The fourth value is read with readLong, so this case and the proxy's
                    // updateSegmentBytes must agree on a long there.
                    case 43:
                        data.enforceInterface(descriptor);
                        this.updateSegmentBytes(data.readInt(), data.readInt(), data.readInt(), data.readLong());
                        reply.writeNoException();
                        return true;
                    // Reads id and index as ints, then the size as a long.
                    case 42:
                        data.enforceInterface(descriptor);
                        this.setTaskSize(data.readInt(), data.readInt(), data.readLong());
                        reply.writeNoException();
                        return true;
                    // id only; code 24 has the same layout but calls deleteTask.
                    case 41:
                        data.enforceInterface(descriptor);
                        this.removeTask(data.readInt());
                        reply.writeNoException();
                        return true;
                    // The result is sent as 1 or 0 after the header.
                    case 40:
                        data.enforceInterface(descriptor);
                        boolean isTaskPending = this.isTaskPending(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(isTaskPending ? 1 : 0);
                        return true;
                    // A 0 presence int leaves downloadInfo at its initial null and canRetry
                    // receives null; a non-zero int means a DownloadInfo follows and is rebuilt
                    // with its CREATOR.
                    case 39:
                        data.enforceInterface(descriptor);
                        if (data.readInt() != 0)
                            downloadInfo = DownloadInfo.CREATOR.createFromParcel(data);
                        result = this.canRetry(downloadInfo);
                        reply.writeNoException();
                        reply.writeInt(result ? 1 : 0);
                        return true;
                    // Same presence-flag pattern for a single DownloadChunk; addSegment may be
                    // handed null.
                    case 38:
                        data.enforceInterface(descriptor);
                        if (data.readInt() != 0)
                            downloadChunk = DownloadChunk.CREATOR.createFromParcel(data);
                        this.addSegment(downloadChunk);
                        reply.writeNoException();
                        return true;
                    // The state int is written back unchanged.
                    case 37:
                        data.enforceInterface(descriptor);
                        n = this.getTaskState(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(n);
                        return true;
                    // The id is read into n first so it is taken before the flag; the flag is then
                    // read as "non-zero means true", so the proxy's 1 or 0 both decode cleanly.
                    case 36:
                        data.enforceInterface(descriptor);
                        n = data.readInt();
                        this.setTaskCallbackEnabled(n, data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    // No arguments; the boolean is sent as 1 or 0.
                    case 35:
                        data.enforceInterface(descriptor);
                        result = this.isServiceIdle();
                        reply.writeNoException();
                        reply.writeInt(result ? 1 : 0);
                        return true;
                    // id only, empty reply.
                    case 34:
                        data.enforceInterface(descriptor);
                        this.restartTask(data.readInt());
                        reply.writeNoException();
                        return true;
                    // id in, boolean out as 1 or 0.
                    case 33:
                        data.enforceInterface(descriptor);
                        result = this.isTaskCompleted(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(result ? 1 : 0);
                        return true;
                    // writeTypedList writes the list's length then each element; a null list is
                    // written as -1, which the proxy reads back as null.
                    case 32:
                        data.enforceInterface(descriptor);
                        list = this.queryInfosByFileName(data.readString());
                        reply.writeNoException();
                        reply.writeTypedList(list);
                        return true;
                    // No arguments; the boolean is sent as 1 or 0.
                    case 31:
                        data.enforceInterface(descriptor);
                        result = this.hasActiveTasks();
                        reply.writeNoException();
                        reply.writeInt(result ? 1 : 0);
                        return true;
                    // One-way call from the proxy: no reply is expected, so this case writes
                    // neither a header nor a result.
                    case 30:
                        data.enforceInterface(descriptor);
                        this.setGlobalFlag(data.readInt() != 0);
                        return true;
                    // Also one-way and so also writes no reply. The id is read before the presence
                    // flag, and the Notification is rebuilt with Notification.CREATOR only when
                    // the flag is non-zero.
                    case 29:
                        data.enforceInterface(descriptor);
                        n = data.readInt();
                        if (data.readInt() != 0)
                            notification = Notification.CREATOR.createFromParcel(data);
                        this.showNotification(n, notification);
                        return true;
                    // Same presence-flag decoding as code 39, but the result comes from
                    // canInstall.
                    case 28:
                        data.enforceInterface(descriptor);
                        if (data.readInt() != 0)
                            downloadInfo = DownloadInfo.CREATOR.createFromParcel(data);
                        result = this.canInstall(downloadInfo);
                        reply.writeNoException();
                        reply.writeInt(result ? 1 : 0);
                        return true;
                    // Reads six values in the order id, index, segment binder, offset, isAsync,
                    // needSync; the arguments are evaluated left to right, which keeps the reads
                    // in the order the proxy wrote them.
                    case 27:
                        data.enforceInterface(descriptor);
                        this.registerTaskListenerEx(data.readInt(), data.readInt(),
                                IDownloadSegment.Stub.asInterface(data.readStrongBinder()),
                                data.readInt(), data.readInt() != 0, data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    // Reads the same five values as code 25 and calls unregisterTaskListener.
                    case 26:
                        data.enforceInterface(descriptor);
                        this.unregisterTaskListener(data.readInt(), data.readInt(),
                                IDownloadSegment.Stub.asInterface(data.readStrongBinder()),
                                data.readInt(), data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    // Reads each value into a local before the call, in the order id, index,
                    // segment binder, offset, isAsync; the segment binder is converted through
                    // IDownloadSegment.Stub.asInterface.
                    case 25:
                        data.enforceInterface(descriptor);
                        int taskId = data.readInt();
                        n = data.readInt();
                        IDownloadSegment iDownloadSegment = IDownloadSegment.Stub.asInterface(data.readStrongBinder());
                        int offset = data.readInt();
                        boolean isAsync = data.readInt() != 0;
                        this.registerTaskListener(taskId, n, iDownloadSegment, offset, isAsync);
                        reply.writeNoException();
                        return true;
                    // id only; code 41 shares this layout but calls removeTask.
                    case 24:
                        data.enforceInterface(descriptor);
                        this.deleteTask(data.readInt());
                        reply.writeNoException();
                        return true;
                    // id first, then the flag decoded as non-zero means true.
                    case 23:
                        data.enforceInterface(descriptor);
                        n = data.readInt();
                        this.setTaskAutoResume(n, data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    // id first, then the flag decoded as non-zero means true.
                    case 22:
                        data.enforceInterface(descriptor);
                        n = data.readInt();
                        this.setTaskSecondaryFlag(n, data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    // createStringArrayList rebuilds the list written by writeStringList, or gives
                    // null when the proxy sent a null list.
                    case 21:
                        data.enforceInterface(descriptor);
                        this.resumeTasks(data.createStringArrayList());
                        reply.writeNoException();
                        return true;
                    // Same string-list decoding as code 21.
                    case 20:
                        data.enforceInterface(descriptor);
                        this.pauseTasks(data.createStringArrayList());
                        reply.writeNoException();
                        return true;
                    // No arguments; the full list is returned as a typed list.
                    case 19:
                        data.enforceInterface(descriptor);
                        list = this.queryAllInfos();
                        reply.writeNoException();
                        reply.writeTypedList(list);
                        return true;
                    // One string in, typed list out.
                    case 18:
                        data.enforceInterface(descriptor);
                        list = this.queryInfosByTag(data.readString());
                        reply.writeNoException();
                        reply.writeTypedList(list);
                        return true;
                    // One string in, typed list out.
                    case 17:
                        data.enforceInterface(descriptor);
                        list = this.queryInfosByPath(data.readString());
                        reply.writeNoException();
                        reply.writeTypedList(list);
                        return true;
                    // One string in, typed list out.
                    case 16:
                        data.enforceInterface(descriptor);
                        list = this.queryInfosByUrl(data.readString());
                        reply.writeNoException();
                        reply.writeTypedList(list);
                        return true;
                    // Reads url then savePath. The reply is the header, then 1 followed by the
                    // record, or just 0 when queryInfo returned null.
                    case 15:
                        data.enforceInterface(descriptor);
                        downloadInfo = this.queryInfo(data.readString(), data.readString());
                        reply.writeNoException();
                        if (downloadInfo != null) {
                            reply.writeInt(1);
                            // Flag 1 marks the object as a return value for its writeToParcel; the
                            // proxy side writes arguments with flag 0.
                            downloadInfo.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    // Reads the same two strings as code 15 and sends back one int.
                    case 14:
                        data.enforceInterface(descriptor);
                        n = this.queryStatus(data.readString(), data.readString());
                        reply.writeNoException();
                        reply.writeInt(n);
                        return true;
                    // id in, typed list of chunks out.
                    case 13:
                        data.enforceInterface(descriptor);
                        list = this.getSegments(data.readInt());
                        reply.writeNoException();
                        reply.writeTypedList(list);
                        return true;
                    // One string in, typed list out.
                    case 12:
                        data.enforceInterface(descriptor);
                        list = this.queryInfosByName(data.readString());
                        reply.writeNoException();
                        reply.writeTypedList(list);
                        return true;
                    // Same presence-flag reply as code 15, keyed by id instead of two strings.
                    case 11:
                        data.enforceInterface(descriptor);
                        downloadInfo = this.getInfo(data.readInt());
                        reply.writeNoException();
                        if (downloadInfo != null) {
                            reply.writeInt(1);
                            downloadInfo.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    // id in, boolean out as 1 or 0.
                    case 10:
                        data.enforceInterface(descriptor);
                        result = this.isTaskDownloading(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(result ? 1 : 0);
                        return true;
                    // id in, one int out.
                    case 9:
                        data.enforceInterface(descriptor);
                        n = this.getTaskProgress(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(n);
                        return true;
                    // The result is written with writeLong so it keeps its full 64-bit range.
                    case 8:
                        data.enforceInterface(descriptor);
                        long l = this.getTaskTotalBytes(data.readInt());
                        reply.writeNoException();
                        reply.writeLong(l);
                        return true;
                    // No arguments, empty reply.
                    case 7:
                        data.enforceInterface(descriptor);
                        this.removeAll();
                        reply.writeNoException();
                        return true;
                    // id only, empty reply.
                    case 6:
                        data.enforceInterface(descriptor);
                        this.cancelTask(data.readInt());
                        reply.writeNoException();
                        return true;
                    // id only, empty reply.
                    case 5:
                        data.enforceInterface(descriptor);
                        this.resumeTask(data.readInt());
                        reply.writeNoException();
                        return true;
                    // id in, boolean out as 1 or 0.
                    case 4:
                        data.enforceInterface(descriptor);
                        result = this.isTaskAlive(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(result ? 1 : 0);
                        return true;
                    // id first, then the flag decoded as non-zero means true.
                    case 3:
                        data.enforceInterface(descriptor);
                        n = data.readInt();
                        this.setTaskFlag(n, data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    // id only, empty reply.
                    case 2:
                        data.enforceInterface(descriptor);
                        this.pause(data.readInt());
                        reply.writeNoException();
                        return true;
                    // The manager arrives as a binder and is converted through
                    // IDownloadManager.Stub.asInterface before registerTaskMonitor sees it.
                    case 1:
                        data.enforceInterface(descriptor);
                        IDownloadManager downloadManager = IDownloadManager.Stub.asInterface(data.readStrongBinder());
                        this.registerTaskMonitor(downloadManager);
                        reply.writeNoException();
                        return true;
                }
            }
            // Reached only for the descriptor query code: the reply is the descriptor string
            // itself with no exception header, and the call counts as handled.
            reply.writeString(descriptor);
            return true;
        }

        // Decodes a slice of the encoded table by XOR with the given key.
        private static String decodeString(final int n, final int n2, final int n3) {
            // The result has n2 - n characters; decodeString(0, 68, key) reads encoded[0] through
            // encoded[67]. n2 smaller than n throws NegativeArraySizeException, and n2 past the
            // table's end throws ArrayIndexOutOfBoundsException.
            final char[] array = new char[n2 - n];
            for (int i = 0; i < n2 - n; ++i) {
                // XOR with the key happens on the widened int value, and the cast keeps the low 16
                // bits, so negative table entries and negative keys give valid chars as well.
                array[i] = (char) (encoded[n + i] ^ n3);
            }
            return new String(array);
        }

        /**
         * Client-side marshaller that wraps a remote IBinder. Every method follows the same steps:
         * obtain Parcels, write the token and arguments, transact under the method's code, fall
         * back to getDefaultImpl when the call was not handled, then read the reply and recycle
         * the Parcels.
         */
        private static class DownloadServiceProxy implements IDownloadService {

            /**
             * Made of 68-entry slices, and each proxy method reads its own slice with its own key
             * to produce the token it writes. This class's decodeString shadows the stub's, so the
             * proxy reads only this table, and the receiving stub's enforceInterface checks the
             * token against its own descriptor.
             */
            private static short[] encoded = {3603, 3615, 3613, 3678, 3587, 3587, 3678, 3601, 3614, 3604, 3586, 3615, 3609,
                    3604, 3678, 3587, 3615, 3603, 3609, 3601, 3612, 3602, 3601, 3587, 3605, 3678, 3604, 3615, 3591,
                    3614, 3612, 3615, 3601, 3604, 3605, 3586, 3678, 3604, 3615, 3591, 3614, 3612, 3615, 3601, 3604,
                    3605, 3586, 3678, 3641, 3636, 3615, 3591, 3614, 3612, 3615, 3601, 3604, 3633, 3609, 3604, 3612,
                    3619, 3605, 3586, 3590, 3609, 3603, 3605, 4783, 4771, 4769, 4834, 4799, 4799, 4834, 4781, 4770,
                    4776, 4798, 4771, 4773, 4776, 4834, 4799, 4771, 4783, 4773, 4781, 4768, 4782, 4781, 4799, 4777,
                    4834, 4776, 4771, 4795, 4770, 4768, 4771, 4781, 4776, 4777, 4798, 4834, 4776, 4771, 4795, 4770,
                    4768, 4771, 4781, 4776, 4777, 4798, 4834, 4741, 4744, 4771, 4795, 4770, 4768, 4771, 4781, 4776,
                    4749, 4773, 4776, 4768, 4767, 4777, 4798, 4794, 4773, 4783, 4777, 40, 36, 38, 101, 56, 56, 101, 42,
                    37, 47, 57, 36, 34, 47, 101, 56, 36, 40, 34, 42, 39, 41, 42, 56, 46, 101, 47, 36, 60, 37, 39, 36,
                    42, 47, 46, 57, 101, 47, 36, 60, 37, 39, 36, 42, 47, 46, 57, 101, 2, 15, 36, 60, 37, 39, 36, 42, 47,
                    10, 34, 47, 39, 24, 46, 57, 61, 34, 40, 46, 882, 894, 892, 831, 866, 866, 831, 880, 895, 885, 867,
                    894, 888, 885, 831, 866, 894, 882, 888, 880, 893, 883, 880, 866, 884, 831, 885, 894, 870, 895, 893,
                    894, 880, 885, 884, 867, 831, 885, 894, 870, 895, 893, 894, 880, 885, 884, 867, 831, 856, 853, 894,
                    870, 895, 893, 894, 880, 885, 848, 888, 885, 893, 834, 884, 867, 871, 888, 882, 884, 5116, 5104,
                    5106, 5041, 5100, 5100, 5041, 5118, 5105, 5115, 5101, 5104, 5110, 5115, 5041, 5100, 5104, 5116,
                    5110, 5118, 5107, 5117, 5118, 5100, 5114, 5041, 5115, 5104, 5096, 5105, 5107, 5104, 5118, 5115,
                    5114, 5101, 5041, 5115, 5104, 5096, 5105, 5107, 5104, 5118, 5115, 5114, 5101, 5041, 5078, 5083,
                    5104, 5096, 5105, 5107, 5104, 5118, 5115, 5086, 5110, 5115, 5107, 5068, 5114, 5101, 5097, 5110,
                    5116, 5114, 9359, 9347, 9345, 9410, 9375, 9375, 9410, 9357, 9346, 9352, 9374, 9347, 9349, 9352,
                    9410, 9375, 9347, 9359, 9349, 9357, 9344, 9358, 9357, 9375, 9353, 9410, 9352, 9347, 9371, 9346,
                    9344, 9347, 9357, 9352, 9353, 9374, 9410, 9352, 9347, 9371, 9346, 9344, 9347, 9357, 9352, 9353,
                    9374, 9410, 9381, 9384, 9347, 9371, 9346, 9344, 9347, 9357, 9352, 9389, 9349, 9352, 9344, 9407,
                    9353, 9374, 9370, 9349, 9359, 9353, 7380, 7384, 7386, 7321, 7364, 7364, 7321, 7382, 7385, 7379,
                    7365, 7384, 7390, 7379, 7321, 7364, 7384, 7380, 7390, 7382, 7387, 7381, 7382, 7364, 7378, 7321,
                    7379, 7384, 7360, 7385, 7387, 7384, 7382, 7379, 7378, 7365, 7321, 7379, 7384, 7360, 7385, 7387,
                    7384, 7382, 7379, 7378, 7365, 7321, 7422, 7411, 7384, 7360, 7385, 7387, 7384, 7382, 7379, 7414,
                    7390, 7379, 7387, 7396, 7378, 7365, 7361, 7390, 7380, 7378, 7670, 7674, 7672, 7611, 7654, 7654,
                    7611, 7668, 7675, 7665, 7655, 7674, 7676, 7665, 7611, 7654, 7674, 7670, 7676, 7668, 7673, 7671,
                    7668, 7654, 7664, 7611, 7665, 7674, 7650, 7675, 7673, 7674, 7668, 7665, 7664, 7655, 7611, 7665,
                    7674, 7650, 7675, 7673, 7674, 7668, 7665, 7664, 7655, 7611, 7644, 7633, 7674, 7650, 7675, 7673,
                    7674, 7668, 7665, 7636, 7676, 7665, 7673, 7622, 7664, 7655, 7651, 7676, 7670, 7664, 3439, 3427,
                    3425, 3362, 3455, 3455, 3362, 3437, 3426, 3432, 3454, 3427, 3429, 3432, 3362, 3455, 3427, 3439,
                    3429, 3437, 3424, 3438, 3437, 3455, 3433, 3362, 3432, 3427, 3451, 3426, 3424, 3427, 3437, 3432,
                    3433, 3454, 3362, 3432, 3427, 3451, 3426, 3424, 3427, 3437, 3432, 3433, 3454, 3362, 3397, 3400,
                    3427, 3451, 3426, 3424, 3427, 3437, 3432, 3405, 3429, 3432, 3424, 3423, 3433, 3454, 3450, 3429,
                    3439, 3433, 619, 615, 613, 550, 635, 635, 550, 617, 614, 620, 634, 615, 609, 620, 550, 635, 615,
                    619, 609, 617, 612, 618, 617, 635, 621, 550, 620, 615, 639, 614, 612, 615, 617, 620, 621, 634, 550,
                    620, 615, 639, 614, 612, 615, 617, 620, 621, 634, 550, 577, 588, 615, 639, 614, 612, 615, 617, 620,
                    585, 609, 620, 612, 603, 621, 634, 638, 609, 619, 621, 8188, 8176, 8178, 8113, 8172, 8172, 8113,
                    8190, 8177, 8187, 8173, 8176, 8182, 8187, 8113, 8172, 8176, 8188, 8182, 8190, 8179, 8189, 8190,
                    8172, 8186, 8113, 8187, 8176, 8168, 8177, 8179, 8176, 8190, 8187, 8186, 8173, 8113, 8187, 8176,
                    8168, 8177, 8179, 8176, 8190, 8187, 8186, 8173, 8113, 8150, 8155, 8176, 8168, 8177, 8179, 8176,
                    8190, 8187, 8158, 8182, 8187, 8179, 8140, 8186, 8173, 8169, 8182, 8188, 8186, 9217, 9229, 9231,
                    9292, 9233, 9233, 9292, 9219, 9228, 9222, 9232, 9229, 9227, 9222, 9292, 9233, 9229, 9217, 9227,
                    9219, 9230, 9216, 9219, 9233, 9223, 9292, 9222, 9229, 9237, 9228, 9230, 9229, 9219, 9222, 9223,
                    9232, 9292, 9222, 9229, 9237, 9228, 9230, 9229, 9219, 9222, 9223, 9232, 9292, 9259, 9254, 9229,
                    9237, 9228, 9230, 9229, 9219, 9222, 9251, 9227, 9222, 9230, 9265, 9223, 9232, 9236, 9227, 9217,
                    9223, 9841, 9853, 9855, 9788, 9825, 9825, 9788, 9843, 9852, 9846, 9824, 9853, 9851, 9846, 9788,
                    9825, 9853, 9841, 9851, 9843, 9854, 9840, 9843, 9825, 9847, 9788, 9846, 9853, 9829, 9852, 9854,
                    9853, 9843, 9846, 9847, 9824, 9788, 9846, 9853, 9829, 9852, 9854, 9853, 9843, 9846, 9847, 9824,
                    9788, 9819, 9814, 9853, 9829, 9852, 9854, 9853, 9843, 9846, 9811, 9851, 9846, 9854, 9793, 9847,
                    9824, 9828, 9851, 9841, 9847, 4065, 4077, 4079, 4012, 4081, 4081, 4012, 4067, 4076, 4070, 4080,
                    4077, 4075, 4070, 4012, 4081, 4077, 4065, 4075, 4067, 4078, 4064, 4067, 4081, 4071, 4012, 4070,
                    4077, 4085, 4076, 4078, 4077, 4067, 4070, 4071, 4080, 4012, 4070, 4077, 4085, 4076, 4078, 4077,
                    4067, 4070, 4071, 4080, 4012, 4043, 4038, 4077, 4085, 4076, 4078, 4077, 4067, 4070, 4035, 4075,
                    4070, 4078, 4049, 4071, 4080, 4084, 4075, 4065, 4071, 2582, 2586, 2584, 2651, 2566, 2566, 2651,
                    2580, 2587, 2577, 2567, 2586, 2588, 2577, 2651, 2566, 2586, 2582, 2588, 2580, 2585, 2583, 2580,
                    2566, 2576, 2651, 2577, 2586, 2562, 2587, 2585, 2586, 2580, 2577, 2576, 2567, 2651, 2577, 2586,
                    2562, 2587, 2585, 2586, 2580, 2577, 2576, 2567, 2651, 2620, 2609, 2586, 2562, 2587, 2585, 2586,
                    2580, 2577, 2612, 2588, 2577, 2585, 2598, 2576, 2567, 2563, 2588, 2582, 2576, 5226, 5222, 5220,
                    5159, 5242, 5242, 5159, 5224, 5223, 5229, 5243, 5222, 5216, 5229, 5159, 5242, 5222, 5226, 5216,
                    5224, 5221, 5227, 5224, 5242, 5228, 5159, 5229, 5222, 5246, 5223, 5221, 5222, 5224, 5229, 5228,
                    5243, 5159, 5229, 5222, 5246, 5223, 5221, 5222, 5224, 5229, 5228, 5243, 5159, 5184, 5197, 5222,
                    5246, 5223, 5221, 5222, 5224, 5229, 5192, 5216, 5229, 5221, 5210, 5228, 5243, 5247, 5216, 5226,
                    5228, 8756, 8760, 8762, 8825, 8740, 8740, 8825, 8758, 8761, 8755, 8741, 8760, 8766, 8755, 8825,
                    8740, 8760, 8756, 8766, 8758, 8763, 8757, 8758, 8740, 8754, 8825, 8755, 8760, 8736, 8761, 8763,
                    8760, 8758, 8755, 8754, 8741, 8825, 8755, 8760, 8736, 8761, 8763, 8760, 8758, 8755, 8754, 8741,
                    8825, 8734, 8723, 8760, 8736, 8761, 8763, 8760, 8758, 8755, 8726, 8766, 8755, 8763, 8708, 8754,
                    8741, 8737, 8766, 8756, 8754, 736, 748, 750, 685, 752, 752, 685, 738, 749, 743, 753, 748, 746, 743,
                    685, 752, 748, 736, 746, 738, 751, 737, 738, 752, 742, 685, 743, 748, 756, 749, 751, 748, 738, 743,
                    742, 753, 685, 743, 748, 756, 749, 751, 748, 738, 743, 742, 753, 685, 714, 711, 748, 756, 749, 751,
                    748, 738, 743, 706, 746, 743, 751, 720, 742, 753, 757, 746, 736, 742, 3449, 3445, 3447, 3380, 3433,
                    3433, 3380, 3451, 3444, 3454, 3432, 3445, 3443, 3454, 3380, 3433, 3445, 3449, 3443, 3451, 3446,
                    3448, 3451, 3433, 3455, 3380, 3454, 3445, 3437, 3444, 3446, 3445, 3451, 3454, 3455, 3432, 3380,
                    3454, 3445, 3437, 3444, 3446, 3445, 3451, 3454, 3455, 3432, 3380, 3411, 3422, 3445, 3437, 3444,
                    3446, 3445, 3451, 3454, 3419, 3443, 3454, 3446, 3401, 3455, 3432, 3436, 3443, 3449, 3455, 4831,
                    4819, 4817, 4754, 4815, 4815, 4754, 4829, 4818, 4824, 4814, 4819, 4821, 4824, 4754, 4815, 4819,
                    4831, 4821, 4829, 4816, 4830, 4829, 4815, 4825, 4754, 4824, 4819, 4811, 4818, 4816, 4819, 4829,
                    4824, 4825, 4814, 4754, 4824, 4819, 4811, 4818, 4816, 4819, 4829, 4824, 4825, 4814, 4754, 4853,
                    4856, 4819, 4811, 4818, 4816, 4819, 4829, 4824, 4861, 4821, 4824, 4816, 4847, 4825, 4814, 4810,
                    4821, 4831, 4825, 9084, 9072, 9074, 9009, 9068, 9068, 9009, 9086, 9073, 9083, 9069, 9072, 9078,
                    9083, 9009, 9068, 9072, 9084, 9078, 9086, 9075, 9085, 9086, 9068, 9082, 9009, 9083, 9072, 9064,
                    9073, 9075, 9072, 9086, 9083, 9082, 9069, 9009, 9083, 9072, 9064, 9073, 9075, 9072, 9086, 9083,
                    9082, 9069, 9009, 9046, 9051, 9072, 9064, 9073, 9075, 9072, 9086, 9083, 9054, 9078, 9083, 9075,
                    9036, 9082, 9069, 9065, 9078, 9084, 9082, 2813, 2801, 2803, 2736, 2797, 2797, 2736, 2815, 2800,
                    2810, 2796, 2801, 2807, 2810, 2736, 2797, 2801, 2813, 2807, 2815, 2802, 2812, 2815, 2797, 2811,
                    2736, 2810, 2801, 2793, 2800, 2802, 2801, 2815, 2810, 2811, 2796, 2736, 2810, 2801, 2793, 2800,
                    2802, 2801, 2815, 2810, 2811, 2796, 2736, 2775, 2778, 2801, 2793, 2800, 2802, 2801, 2815, 2810,
                    2783, 2807, 2810, 2802, 2765, 2811, 2796, 2792, 2807, 2813, 2811, 9007, 8995, 8993, 9058, 9023,
                    9023, 9058, 9005, 8994, 9000, 9022, 8995, 8997, 9000, 9058, 9023, 8995, 9007, 8997, 9005, 8992,
                    9006, 9005, 9023, 9001, 9058, 9000, 8995, 9019, 8994, 8992, 8995, 9005, 9000, 9001, 9022, 9058,
                    9000, 8995, 9019, 8994, 8992, 8995, 9005, 9000, 9001, 9022, 9058, 8965, 8968, 8995, 9019, 8994,
                    8992, 8995, 9005, 9000, 8973, 8997, 9000, 8992, 8991, 9001, 9022, 9018, 8997, 9007, 9001, 3448,
                    3444, 3446, 3381, 3432, 3432, 3381, 3450, 3445, 3455, 3433, 3444, 3442, 3455, 3381, 3432, 3444,
                    3448, 3442, 3450, 3447, 3449, 3450, 3432, 3454, 3381, 3455, 3444, 3436, 3445, 3447, 3444, 3450,
                    3455, 3454, 3433, 3381, 3455, 3444, 3436, 3445, 3447, 3444, 3450, 3455, 3454, 3433, 3381, 3410,
                    3423, 3444, 3436, 3445, 3447, 3444, 3450, 3455, 3418, 3442, 3455, 3447, 3400, 3454, 3433, 3437,
                    3442, 3448, 3454, 3017, 3013, 3015, 2948, 3033, 3033, 2948, 3019, 3012, 3022, 3032, 3013, 3011,
                    3022, 2948, 3033, 3013, 3017, 3011, 3019, 3014, 3016, 3019, 3033, 3023, 2948, 3022, 3013, 3037,
                    3012, 3014, 3013, 3019, 3022, 3023, 3032, 2948, 3022, 3013, 3037, 3012, 3014, 3013, 3019, 3022,
                    3023, 3032, 2948, 3043, 3054, 3013, 3037, 3012, 3014, 3013, 3019, 3022, 3051, 3011, 3022, 3014,
                    3065, 3023, 3032, 3036, 3011, 3017, 3023, 5357, 5345, 5347, 5280, 5373, 5373, 5280, 5359, 5344,
                    5354, 5372, 5345, 5351, 5354, 5280, 5373, 5345, 5357, 5351, 5359, 5346, 5356, 5359, 5373, 5355,
                    5280, 5354, 5345, 5369, 5344, 5346, 5345, 5359, 5354, 5355, 5372, 5280, 5354, 5345, 5369, 5344,
                    5346, 5345, 5359, 5354, 5355, 5372, 5280, 5319, 5322, 5345, 5369, 5344, 5346, 5345, 5359, 5354,
                    5327, 5351, 5354, 5346, 5341, 5355, 5372, 5368, 5351, 5357, 5355, 8752, 8764, 8766, 8829, 8736,
                    8736, 8829, 8754, 8765, 8759, 8737, 8764, 8762, 8759, 8829, 8736, 8764, 8752, 8762, 8754, 8767,
                    8753, 8754, 8736, 8758, 8829, 8759, 8764, 8740, 8765, 8767, 8764, 8754, 8759, 8758, 8737, 8829,
                    8759, 8764, 8740, 8765, 8767, 8764, 8754, 8759, 8758, 8737, 8829, 8730, 8727, 8764, 8740, 8765,
                    8767, 8764, 8754, 8759, 8722, 8762, 8759, 8767, 8704, 8758, 8737, 8741, 8762, 8752, 8758, 2442,
                    2438, 2436, 2503, 2458, 2458, 2503, 2440, 2439, 2445, 2459, 2438, 2432, 2445, 2503, 2458, 2438,
                    2442, 2432, 2440, 2437, 2443, 2440, 2458, 2444, 2503, 2445, 2438, 2462, 2439, 2437, 2438, 2440,
                    2445, 2444, 2459, 2503, 2445, 2438, 2462, 2439, 2437, 2438, 2440, 2445, 2444, 2459, 2503, 2464,
                    2477, 2438, 2462, 2439, 2437, 2438, 2440, 2445, 2472, 2432, 2445, 2437, 2490, 2444, 2459, 2463,
                    2432, 2442, 2444, 5889, 5901, 5903, 5964, 5905, 5905, 5964, 5891, 5900, 5894, 5904, 5901, 5899,
                    5894, 5964, 5905, 5901, 5889, 5899, 5891, 5902, 5888, 5891, 5905, 5895, 5964, 5894, 5901, 5909,
                    5900, 5902, 5901, 5891, 5894, 5895, 5904, 5964, 5894, 5901, 5909, 5900, 5902, 5901, 5891, 5894,
                    5895, 5904, 5964, 5931, 5926, 5901, 5909, 5900, 5902, 5901, 5891, 5894, 5923, 5899, 5894, 5902,
                    5937, 5895, 5904, 5908, 5899, 5889, 5895, 1059, 1071, 1069, 1134, 1075, 1075, 1134, 1057, 1070,
                    1060, 1074, 1071, 1065, 1060, 1134, 1075, 1071, 1059, 1065, 1057, 1068, 1058, 1057, 1075, 1061,
                    1134, 1060, 1071, 1079, 1070, 1068, 1071, 1057, 1060, 1061, 1074, 1134, 1060, 1071, 1079, 1070,
                    1068, 1071, 1057, 1060, 1061, 1074, 1134, 1033, 1028, 1071, 1079, 1070, 1068, 1071, 1057, 1060,
                    1025, 1065, 1060, 1068, 1043, 1061, 1074, 1078, 1065, 1059, 1061, 7596, 7584, 7586, 7649, 7612,
                    7612, 7649, 7598, 7585, 7595, 7613, 7584, 7590, 7595, 7649, 7612, 7584, 7596, 7590, 7598, 7587,
                    7597, 7598, 7612, 7594, 7649, 7595, 7584, 7608, 7585, 7587, 7584, 7598, 7595, 7594, 7613, 7649,
                    7595, 7584, 7608, 7585, 7587, 7584, 7598, 7595, 7594, 7613, 7649, 7558, 7563, 7584, 7608, 7585,
                    7587, 7584, 7598, 7595, 7566, 7590, 7595, 7587, 7580, 7594, 7613, 7609, 7590, 7596, 7594, 1410,
                    1422, 1420, 1487, 1426, 1426, 1487, 1408, 1423, 1413, 1427, 1422, 1416, 1413, 1487, 1426, 1422,
                    1410, 1416, 1408, 1421, 1411, 1408, 1426, 1412, 1487, 1413, 1422, 1430, 1423, 1421, 1422, 1408,
                    1413, 1412, 1427, 1487, 1413, 1422, 1430, 1423, 1421, 1422, 1408, 1413, 1412, 1427, 1487, 1448,
                    1445, 1422, 1430, 1423, 1421, 1422, 1408, 1413, 1440, 1416, 1413, 1421, 1458, 1412, 1427, 1431,
                    1416, 1410, 1412, 7390, 7378, 7376, 7315, 7374, 7374, 7315, 7388, 7379, 7385, 7375, 7378, 7380,
                    7385, 7315, 7374, 7378, 7390, 7380, 7388, 7377, 7391, 7388, 7374, 7384, 7315, 7385, 7378, 7370,
                    7379, 7377, 7378, 7388, 7385, 7384, 7375, 7315, 7385, 7378, 7370, 7379, 7377, 7378, 7388, 7385,
                    7384, 7375, 7315, 7412, 7417, 7378, 7370, 7379, 7377, 7378, 7388, 7385, 7420, 7380, 7385, 7377,
                    7406, 7384, 7375, 7371, 7380, 7390, 7384, 6044, 6032, 6034, 6097, 6028, 6028, 6097, 6046, 6033,
                    6043, 6029, 6032, 6038, 6043, 6097, 6028, 6032, 6044, 6038, 6046, 6035, 6045, 6046, 6028, 6042,
                    6097, 6043, 6032, 6024, 6033, 6035, 6032, 6046, 6043, 6042, 6029, 6097, 6043, 6032, 6024, 6033,
                    6035, 6032, 6046, 6043, 6042, 6029, 6097, 6070, 6075, 6032, 6024, 6033, 6035, 6032, 6046, 6043,
                    6078, 6038, 6043, 6035, 6060, 6042, 6029, 6025, 6038, 6044, 6042, 5916, 5904, 5906, 5969, 5900,
                    5900, 5969, 5918, 5905, 5915, 5901, 5904, 5910, 5915, 5969, 5900, 5904, 5916, 5910, 5918, 5907,
                    5917, 5918, 5900, 5914, 5969, 5915, 5904, 5896, 5905, 5907, 5904, 5918, 5915, 5914, 5901, 5969,
                    5915, 5904, 5896, 5905, 5907, 5904, 5918, 5915, 5914, 5901, 5969, 5942, 5947, 5904, 5896, 5905,
                    5907, 5904, 5918, 5915, 5950, 5910, 5915, 5907, 5932, 5914, 5901, 5897, 5910, 5916, 5914, 4347,
                    4343, 4341, 4278, 4331, 4331, 4278, 4345, 4342, 4348, 4330, 4343, 4337, 4348, 4278, 4331, 4343,
                    4347, 4337, 4345, 4340, 4346, 4345, 4331, 4349, 4278, 4348, 4343, 4335, 4342, 4340, 4343, 4345,
                    4348, 4349, 4330, 4278, 4348, 4343, 4335, 4342, 4340, 4343, 4345, 4348, 4349, 4330, 4278, 4305,
                    4316, 4343, 4335, 4342, 4340, 4343, 4345, 4348, 4313, 4337, 4348, 4340, 4299, 4349, 4330, 4334,
                    4337, 4347, 4349, 6263, 6267, 6265, 6202, 6247, 6247, 6202, 6261, 6266, 6256, 6246, 6267, 6269,
                    6256, 6202, 6247, 6267, 6263, 6269, 6261, 6264, 6262, 6261, 6247, 6257, 6202, 6256, 6267, 6243,
                    6266, 6264, 6267, 6261, 6256, 6257, 6246, 6202, 6256, 6267, 6243, 6266, 6264, 6267, 6261, 6256,
                    6257, 6246, 6202, 6237, 6224, 6267, 6243, 6266, 6264, 6267, 6261, 6256, 6229, 6269, 6256, 6264,
                    6215, 6257, 6246, 6242, 6269, 6263, 6257, 6301, 6289, 6291, 6352, 6285, 6285, 6352, 6303, 6288,
                    6298, 6284, 6289, 6295, 6298, 6352, 6285, 6289, 6301, 6295, 6303, 6290, 6300, 6303, 6285, 6299,
                    6352, 6298, 6289, 6281, 6288, 6290, 6289, 6303, 6298, 6299, 6284, 6352, 6298, 6289, 6281, 6288,
                    6290, 6289, 6303, 6298, 6299, 6284, 6352, 6327, 6330, 6289, 6281, 6288, 6290, 6289, 6303, 6298,
                    6335, 6295, 6298, 6290, 6317, 6299, 6284, 6280, 6295, 6301, 6299, 9233, 9245, 9247, 9308, 9217,
                    9217, 9308, 9235, 9244, 9238, 9216, 9245, 9243, 9238, 9308, 9217, 9245, 9233, 9243, 9235, 9246,
                    9232, 9235, 9217, 9239, 9308, 9238, 9245, 9221, 9244, 9246, 9245, 9235, 9238, 9239, 9216, 9308,
                    9238, 9245, 9221, 9244, 9246, 9245, 9235, 9238, 9239, 9216, 9308, 9275, 9270, 9245, 9221, 9244,
                    9246, 9245, 9235, 9238, 9267, 9243, 9238, 9246, 9249, 9239, 9216, 9220, 9243, 9233, 9239, 6072,
                    6068, 6070, 6133, 6056, 6056, 6133, 6074, 6069, 6079, 6057, 6068, 6066, 6079, 6133, 6056, 6068,
                    6072, 6066, 6074, 6071, 6073, 6074, 6056, 6078, 6133, 6079, 6068, 6060, 6069, 6071, 6068, 6074,
                    6079, 6078, 6057, 6133, 6079, 6068, 6060, 6069, 6071, 6068, 6074, 6079, 6078, 6057, 6133, 6034,
                    6047, 6068, 6060, 6069, 6071, 6068, 6074, 6079, 6042, 6066, 6079, 6071, 6024, 6078, 6057, 6061,
                    6066, 6072, 6078, 7074, 7086, 7084, 7151, 7090, 7090, 7151, 7072, 7087, 7077, 7091, 7086, 7080,
                    7077, 7151, 7090, 7086, 7074, 7080, 7072, 7085, 7075, 7072, 7090, 7076, 7151, 7077, 7086, 7094,
                    7087, 7085, 7086, 7072, 7077, 7076, 7091, 7151, 7077, 7086, 7094, 7087, 7085, 7086, 7072, 7077,
                    7076, 7091, 7151, 7048, 7045, 7086, 7094, 7087, 7085, 7086, 7072, 7077, 7040, 7080, 7077, 7085,
                    7058, 7076, 7091, 7095, 7080, 7074, 7076, 6088, 6084, 6086, 6021, 6104, 6104, 6021, 6090, 6085,
                    6095, 6105, 6084, 6082, 6095, 6021, 6104, 6084, 6088, 6082, 6090, 6087, 6089, 6090, 6104, 6094,
                    6021, 6095, 6084, 6108, 6085, 6087, 6084, 6090, 6095, 6094, 6105, 6021, 6095, 6084, 6108, 6085,
                    6087, 6084, 6090, 6095, 6094, 6105, 6021, 6114, 6127, 6084, 6108, 6085, 6087, 6084, 6090, 6095,
                    6122, 6082, 6095, 6087, 6136, 6094, 6105, 6109, 6082, 6088, 6094, 5098, 5094, 5092, 5031, 5114,
                    5114, 5031, 5096, 5095, 5101, 5115, 5094, 5088, 5101, 5031, 5114, 5094, 5098, 5088, 5096, 5093,
                    5099, 5096, 5114, 5100, 5031, 5101, 5094, 5118, 5095, 5093, 5094, 5096, 5101, 5100, 5115, 5031,
                    5101, 5094, 5118, 5095, 5093, 5094, 5096, 5101, 5100, 5115, 5031, 5056, 5069, 5094, 5118, 5095,
                    5093, 5094, 5096, 5101, 5064, 5088, 5101, 5093, 5082, 5100, 5115, 5119, 5088, 5098, 5100, 5691,
                    5687, 5685, 5750, 5675, 5675, 5750, 5689, 5686, 5692, 5674, 5687, 5681, 5692, 5750, 5675, 5687,
                    5691, 5681, 5689, 5684, 5690, 5689, 5675, 5693, 5750, 5692, 5687, 5679, 5686, 5684, 5687, 5689,
                    5692, 5693, 5674, 5750, 5692, 5687, 5679, 5686, 5684, 5687, 5689, 5692, 5693, 5674, 5750, 5649,
                    5660, 5687, 5679, 5686, 5684, 5687, 5689, 5692, 5657, 5681, 5692, 5684, 5643, 5693, 5674, 5678,
                    5681, 5691, 5693, 7625, 7621, 7623, 7556, 7641, 7641, 7556, 7627, 7620, 7630, 7640, 7621, 7619,
                    7630, 7556, 7641, 7621, 7625, 7619, 7627, 7622, 7624, 7627, 7641, 7631, 7556, 7630, 7621, 7645,
                    7620, 7622, 7621, 7627, 7630, 7631, 7640, 7556, 7630, 7621, 7645, 7620, 7622, 7621, 7627, 7630,
                    7631, 7640, 7556, 7651, 7662, 7621, 7645, 7620, 7622, 7621, 7627, 7630, 7659, 7619, 7630, 7622,
                    7673, 7631, 7640, 7644, 7619, 7625, 7631, 5200, 5212, 5214, 5149, 5184, 5184, 5149, 5202, 5213,
                    5207, 5185, 5212, 5210, 5207, 5149, 5184, 5212, 5200, 5210, 5202, 5215, 5201, 5202, 5184, 5206,
                    5149, 5207, 5212, 5188, 5213, 5215, 5212, 5202, 5207, 5206, 5185, 5149, 5207, 5212, 5188, 5213,
                    5215, 5212, 5202, 5207, 5206, 5185, 5149, 5242, 5239, 5212, 5188, 5213, 5215, 5212, 5202, 5207,
                    5234, 5210, 5207, 5215, 5216, 5206, 5185, 5189, 5210, 5200, 5206, 3272, 3268, 3270, 3205, 3288,
                    3288, 3205, 3274, 3269, 3279, 3289, 3268, 3266, 3279, 3205, 3288, 3268, 3272, 3266, 3274, 3271,
                    3273, 3274, 3288, 3278, 3205, 3279, 3268, 3292, 3269, 3271, 3268, 3274, 3279, 3278, 3289, 3205,
                    3279, 3268, 3292, 3269, 3271, 3268, 3274, 3279, 3278, 3289, 3205, 3298, 3311, 3268, 3292, 3269,
                    3271, 3268, 3274, 3279, 3306, 3266, 3279, 3271, 3320, 3278, 3289, 3293, 3266, 3272, 3278, 9864,
                    9860, 9862, 9925, 9880, 9880, 9925, 9866, 9861, 9871, 9881, 9860, 9858, 9871, 9925, 9880, 9860,
                    9864, 9858, 9866, 9863, 9865, 9866, 9880, 9870, 9925, 9871, 9860, 9884, 9861, 9863, 9860, 9866,
                    9871, 9870, 9881, 9925, 9871, 9860, 9884, 9861, 9863, 9860, 9866, 9871, 9870, 9881, 9925, 9890,
                    9903, 9860, 9884, 9861, 9863, 9860, 9866, 9871, 9898, 9858, 9871, 9863, 9912, 9870, 9881, 9885,
                    9858, 9864, 9870, 2530, 2542, 2540, 2479, 2546, 2546, 2479, 2528, 2543, 2533, 2547, 2542, 2536,
                    2533, 2479, 2546, 2542, 2530, 2536, 2528, 2541, 2531, 2528, 2546, 2532, 2479, 2533, 2542, 2550,
                    2543, 2541, 2542, 2528, 2533, 2532, 2547, 2479, 2533, 2542, 2550, 2543, 2541, 2542, 2528, 2533,
                    2532, 2547, 2479, 2504, 2501, 2542, 2550, 2543, 2541, 2542, 2528, 2533, 2496, 2536, 2533, 2541,
                    2514, 2532, 2547, 2551, 2536, 2530, 2532, 9054, 9042, 9040, 8979, 9038, 9038, 8979, 9052, 9043,
                    9049, 9039, 9042, 9044, 9049, 8979, 9038, 9042, 9054, 9044, 9052, 9041, 9055, 9052, 9038, 9048,
                    8979, 9049, 9042, 9034, 9043, 9041, 9042, 9052, 9049, 9048, 9039, 8979, 9049, 9042, 9034, 9043,
                    9041, 9042, 9052, 9049, 9048, 9039, 8979, 9076, 9081, 9042, 9034, 9043, 9041, 9042, 9052, 9049,
                    9084, 9044, 9049, 9041, 9070, 9048, 9039, 9035, 9044, 9054, 9048, 3698, 3710, 3708, 3647, 3682,
                    3682, 3647, 3696, 3711, 3701, 3683, 3710, 3704, 3701, 3647, 3682, 3710, 3698, 3704, 3696, 3709,
                    3699, 3696, 3682, 3700, 3647, 3701, 3710, 3686, 3711, 3709, 3710, 3696, 3701, 3700, 3683, 3647,
                    3701, 3710, 3686, 3711, 3709, 3710, 3696, 3701, 3700, 3683, 3647, 3672, 3669, 3710, 3686, 3711,
                    3709, 3710, 3696, 3701, 3664, 3704, 3701, 3709, 3650, 3700, 3683, 3687, 3704, 3698, 3700, 5397,
                    5401, 5403, 5464, 5381, 5381, 5464, 5399, 5400, 5394, 5380, 5401, 5407, 5394, 5464, 5381, 5401,
                    5397, 5407, 5399, 5402, 5396, 5399, 5381, 5395, 5464, 5394, 5401, 5377, 5400, 5402, 5401, 5399,
                    5394, 5395, 5380, 5464, 5394, 5401, 5377, 5400, 5402, 5401, 5399, 5394, 5395, 5380, 5464, 5439,
                    5426, 5401, 5377, 5400, 5402, 5401, 5399, 5394, 5431, 5407, 5394, 5402, 5413, 5395, 5380, 5376,
                    5407, 5397, 5395, 7742, 7730, 7728, 7795, 7726, 7726, 7795, 7740, 7731, 7737, 7727, 7730, 7732,
                    7737, 7795, 7726, 7730, 7742, 7732, 7740, 7729, 7743, 7740, 7726, 7736, 7795, 7737, 7730, 7722,
                    7731, 7729, 7730, 7740, 7737, 7736, 7727, 7795, 7737, 7730, 7722, 7731, 7729, 7730, 7740, 7737,
                    7736, 7727, 7795, 7700, 7705, 7730, 7722, 7731, 7729, 7730, 7740, 7737, 7708, 7732, 7737, 7729,
                    7694, 7736, 7727, 7723, 7732, 7742, 7736, 6223, 6211, 6209, 6146, 6239, 6239, 6146, 6221, 6210,
                    6216, 6238, 6211, 6213, 6216, 6146, 6239, 6211, 6223, 6213, 6221, 6208, 6222, 6221, 6239, 6217,
                    6146, 6216, 6211, 6235, 6210, 6208, 6211, 6221, 6216, 6217, 6238, 6146, 6216, 6211, 6235, 6210,
                    6208, 6211, 6221, 6216, 6217, 6238, 6146, 6245, 6248, 6211, 6235, 6210, 6208, 6211, 6221, 6216,
                    6253, 6213, 6216, 6208, 6271, 6217, 6238, 6234, 6213, 6223, 6217, 6105, 6101, 6103, 6036, 6089,
                    6089, 6036, 6107, 6100, 6110, 6088, 6101, 6099, 6110, 6036, 6089, 6101, 6105, 6099, 6107, 6102,
                    6104, 6107, 6089, 6111, 6036, 6110, 6101, 6093, 6100, 6102, 6101, 6107, 6110, 6111, 6088, 6036,
                    6110, 6101, 6093, 6100, 6102, 6101, 6107, 6110, 6111, 6088, 6036, 6131, 6142, 6101, 6093, 6100,
                    6102, 6101, 6107, 6110, 6139, 6099, 6110, 6102, 6121, 6111, 6088, 6092, 6099, 6105, 6111, 1415,
                    1419, 1417, 1482, 1431, 1431, 1482, 1413, 1418, 1408, 1430, 1419, 1421, 1408, 1482, 1431, 1419,
                    1415, 1421, 1413, 1416, 1414, 1413, 1431, 1409, 1482, 1408, 1419, 1427, 1418, 1416, 1419, 1413,
                    1408, 1409, 1430, 1482, 1408, 1419, 1427, 1418, 1416, 1419, 1413, 1408, 1409, 1430, 1482, 1453,
                    1440, 1419, 1427, 1418, 1416, 1419, 1413, 1408, 1445, 1421, 1408, 1416, 1463, 1409, 1430, 1426,
                    1421, 1415, 1409};

            /**
             * Read by getDefaultImpl; it stays null unless assigned, and while it is null every
             * proxy method skips the fallback and reads the reply even when transact returned
             * false.
             */
            public static IDownloadService instance;
            /**
             * Every transaction goes through this binder; asBinder returns it so that passing the
             * proxy into another call forwards the original remote binder rather than wrapping the
             * proxy.
             */
            private IBinder remote;

            /**
             * Package-private, so outside this class proxies are created through asInterface,
             * which first tries the in-process object.
             */
            DownloadServiceProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            /**
             * Returns the wrapped binder, not this, since the proxy itself is not a Binder.
             */
            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Shows the pattern every two-way method shares: flag 0 makes transact block until the
             * stub has written its reply, and the Parcels come from a pool, so both are recycled
             * in finally even when transact or readException throws.
             */
            @Override
            public void pause(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(204, 272, 785));
                    data.writeInt(id);
                    // transact returns false when the remote onTransact did not handle code 2;
                    // only then, and only when a default implementation is set, is the call
                    // redirected to it, returning before readException.
                    if (!remote.transact(2, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        DownloadServiceStub.getDefaultImpl().pause(id);
                        return;
                    }
                    // readException consumes the header written by writeNoException and throws
                    // again any exception the remote side recorded instead; for methods with a
                    // result it must come before the result is read.
                    reply.readException();
                } finally {
                    // Recycling returns the Parcels to the pool; neither may be used afterwards.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 6 with the id as the only argument.
             */
            @Override
            public void cancelTask(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(2380, 2448, 4248));
                    data.writeInt(id);
                    if (!remote.transact(6, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        DownloadServiceStub.getDefaultImpl().cancelTask(id);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 20; the list is written with writeStringList, which accepts null.
             */
            @Override
            public void pauseTasks(List<String> list) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(1224, 1292, 3354));
                    data.writeStringList(list);
                    if (!remote.transact(20, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        DownloadServiceStub.getDefaultImpl().pauseTasks(list);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Uses only a data Parcel: with flag 1 the transact returns without waiting and there
             * is nothing to read back, so no reply Parcel is obtained or recycled.
             */
            @Override
            public void showNotification(int id, Notification notification) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(748, 816, 9314));
                    data.writeInt(id);
                    // The presence int lets the stub decide whether to rebuild a Notification; a
                    // null notification is sent as a lone 0.
                    if (notification != null) {
                        data.writeInt(1);
                        notification.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // one-way call, no reply parcel
                    if (remote.transact(29, data, null, 1) || DownloadServiceStub.getDefaultImpl() == null) {
                        return;
                    }
                    // Reached only when transact reported the code as unhandled and a default
                    // implementation is set; the test above is the reverse of the one the two-way
                    // methods use.
                    DownloadServiceStub.getDefaultImpl().showNotification(id, notification);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Code 53; a null downloader is sent as a null binder rather than skipped, so the
             * stub's read order stays the same.
             */
            @Override
            public void setTaskConfig(int id, IRemoteDownloader downloader) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(816, 884, 9746));
                    data.writeInt(id);
                    data.writeStrongBinder(downloader != null ? downloader.asBinder() : null);
                    if (!remote.transact(53, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        DownloadServiceStub.getDefaultImpl().setTaskConfig(id, downloader);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 47; the list is written as a typed list of the chunks' own writeToParcel
             * output.
             */
            @Override
            public void setSegments(int id, List<DownloadChunk> list) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(884, 952, 3970));
                    data.writeInt(id);
                    data.writeTypedList(list);
                    if (!remote.transact(47, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        DownloadServiceStub.getDefaultImpl().setSegments(id, list);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 3; the boolean travels as 1 or 0.
             */
            @Override
            public void setTaskFlag(int id, boolean flag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(952, 1020, 2677));
                    data.writeInt(id);
                    data.writeInt(flag ? 1 : 0);
                    if (!remote.transact(3, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        DownloadServiceStub.getDefaultImpl().setTaskFlag(id, flag);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 30, one-way like showNotification: the flag is the only argument and no reply
             * Parcel is used.
             */
            @Override
            public void setGlobalFlag(boolean flag) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(1292, 1360, 4796));
                    data.writeInt(flag ? 1 : 0);
                    // one-way call, no reply parcel
                    if (remote.transact(30, data, null, 1) || DownloadServiceStub.getDefaultImpl() == null) {
                        return;
                    }
                    DownloadServiceStub.getDefaultImpl().setGlobalFlag(flag);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Code 49; the callback is sent as its binder so the service can call it across
             * processes.
             */
            @Override
            public void registerAppCallback(ProgressNotifier progressNotifier) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(1020, 1088, 5129));
                    data.writeStrongBinder(progressNotifier != null ? progressNotifier.asBinder() : null);
                    if (!remote.transact(49, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        DownloadServiceStub.getDefaultImpl().registerAppCallback(progressNotifier);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 1; the manager is sent as its binder, or a null binder.
             */
            @Override
            public void registerTaskMonitor(IDownloadManager iDownloadManager) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(1088, 1156, 8791));
                    data.writeStrongBinder(iDownloadManager != null ? iDownloadManager.asBinder() : null);
                    if (!remote.transact(1, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        DownloadServiceStub.getDefaultImpl().registerTaskMonitor(iDownloadManager);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 52; the returned binder is converted through
             * DownloadInfoChecker.Stub.asInterface after readException has confirmed success.
             */
            @Override
            public DownloadInfoChecker getTaskMonitor(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(3672, 3740, 6074));
                    data.writeInt(id);
                    if (!remote.transact(52, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        return DownloadServiceStub.getDefaultImpl().getTaskMonitor(id);
                    }
                    reply.readException();
                    return DownloadInfoChecker.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 51; the result is converted through RemoteDownloaderStub.asInterface, the same
             * helper the stub uses for incoming downloaders.
             */
            @Override
            public IRemoteDownloader getTaskConfig(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(3604, 3672, 6188));
                    data.writeInt(id);
                    if (!remote.transact(51, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        return DownloadServiceStub.getDefaultImpl().getTaskConfig(id);
                    }
                    reply.readException();
                    return IRemoteDownloader.RemoteDownloaderStub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 54; the result is converted through IUriResolver.Stub.asInterface.
             */
            @Override
            public IUriResolver getTaskCallback(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(3740, 3808, 1508));
                    data.writeInt(id);
                    if (!remote.transact(54, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        return DownloadServiceStub.getDefaultImpl().getTaskCallback(id);
                    }
                    reply.readException();
                    return IUriResolver.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 9; the int result is read only after readException has passed.
             */
            @Override
            public int getTaskProgress(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(2788, 2856, 6059));
                    data.writeInt(id);
                    if (!remote.transact(9, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        return DownloadServiceStub.getDefaultImpl().getTaskProgress(id);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 8; the result is read with readLong to match the stub's writeLong.
             */
            @Override
            public long getTaskTotalBytes(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(2584, 2652, 9330));
                    data.writeInt(id);
                    if (!remote.transact(8, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        return DownloadServiceStub.getDefaultImpl().getTaskTotalBytes(id);
                    }
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 50; id then action, both ints.
             */
            @Override
            public void updateTaskState(int id, int action) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(272, 340, 5023));
                    data.writeInt(id);
                    data.writeInt(action);
                    if (!remote.transact(50, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        DownloadServiceStub.getDefaultImpl().updateTaskState(id, action);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 7 with no arguments beyond the token.
             */
            @Override
            public void removeAll() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(136, 204, 75));
                    if (!remote.transact(7, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        DownloadServiceStub.getDefaultImpl().removeAll();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 44; the four ints are written in the order the stub reads them.
             */
            @Override
            public void updateSegmentProgress(int id, int index, int downLength, int downIndex) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(340, 408, 9452));
                    data.writeInt(id);
                    data.writeInt(index);
                    data.writeInt(downLength);
                    data.writeInt(downIndex);
                    if (!remote.transact(44, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        DownloadServiceStub.getDefaultImpl().updateSegmentProgress(id, index, downLength, downIndex);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 43; the last argument is written with writeLong, so it must not be read as an
             * int on the other side.
             */
            @Override
            public void updateSegmentBytes(int id, int index, int downLength, long downOffset) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(408, 476, 7351));
                    data.writeInt(id);
                    data.writeInt(index);
                    data.writeInt(downLength);
                    data.writeLong(downOffset);
                    if (!remote.transact(43, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        DownloadServiceStub.getDefaultImpl().updateSegmentBytes(id, index, downLength, downOffset);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 38; chunk is written with flags 0 after a presence int of 1, or only a 0 when
             * chunk is null.
             */
            @Override
            public void addSegment(DownloadChunk chunk) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(1156, 1224, 643));
                    if (chunk != null) {
                        data.writeInt(1);
                        chunk.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!remote.transact(38, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        DownloadServiceStub.getDefaultImpl().addSegment(chunk);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 48; the same list layout as setSegments but appended under its own code.
             */
            @Override
            public void appendSegments(int id, List<DownloadChunk> list) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(1700, 1768, 5262));
                    data.writeInt(id);
                    data.writeTypedList(list);
                    if (!remote.transact(48, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        DownloadServiceStub.getDefaultImpl().appendSegments(id, list);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 42; two ints then a long.
             */
            @Override
            public void setTaskSize(int id, int index, long totalBytes) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(476, 544, 7573));
                    data.writeInt(id);
                    data.writeInt(index);
                    data.writeLong(totalBytes);
                    if (!remote.transact(42, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        DownloadServiceStub.getDefaultImpl().setTaskSize(id, index, totalBytes);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 56; an int id then a long.
             */
            @Override
            public void setTaskTotalBytes(int id, long totalBytes) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(680, 748, 8095));
                    data.writeInt(id);
                    data.writeLong(totalBytes);
                    if (!remote.transact(56, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        DownloadServiceStub.getDefaultImpl().setTaskTotalBytes(id, totalBytes);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 25; the segment is sent as its binder, or a null binder, so the five values
             * keep their positions either way.
             */
            @Override
            public void registerTaskListener(int id, int index, IDownloadSegment segment, int offset, boolean isAsync) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(544, 612, 3340));
                    data.writeInt(id);
                    data.writeInt(index);
                    data.writeStrongBinder(segment != null ? segment.asBinder() : null);
                    data.writeInt(offset);
                    data.writeInt(isAsync ? 1 : 0);
                    if (!remote.transact(25, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        DownloadServiceStub.getDefaultImpl().registerTaskListener(id, index, segment, offset, isAsync);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 27; needSync is written last as 1 or 0, after isAsync, matching the stub's read
             * order.
             */
            @Override
            public void registerTaskListenerEx(int id, int index, IDownloadSegment segment, int offset, boolean isAsync, boolean needSync) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(612, 680, 520));
                    data.writeInt(id);
                    data.writeInt(index);
                    data.writeStrongBinder(segment != null ? segment.asBinder() : null);
                    data.writeInt(offset);
                    data.writeInt(isAsync ? 1 : 0);
                    data.writeInt(!needSync ? 0 : 1);
                    if (!remote.transact(27, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        DownloadServiceStub.getDefaultImpl().registerTaskListenerEx(id, index, segment, offset, isAsync, needSync);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 26; the same five writes as registerTaskListener under a different code.
             */
            @Override
            public void unregisterTaskListener(int id, int index, IDownloadSegment segment, int offset, boolean isAsync) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(1632, 1700, 2986));
                    data.writeInt(id);
                    data.writeInt(index);
                    data.writeStrongBinder(segment != null ? segment.asBinder() : null);
                    data.writeInt(offset);
                    data.writeInt(isAsync ? 1 : 0);
                    if (!remote.transact(26, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        DownloadServiceStub.getDefaultImpl().unregisterTaskListener(id, index, segment, offset, isAsync);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 11; a presence int of 0 in the reply yields null, otherwise the record is
             * rebuilt with DownloadInfo.CREATOR.
             */
            @Override
            public DownloadInfo getInfo(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(2992, 3060, 7594));
                    data.writeInt(id);
                    if (!remote.transact(11, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        return DownloadServiceStub.getDefaultImpl().getInfo(id);
                    }
                    reply.readException();
                    return reply.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 13; createTypedArrayList returns null when the stub wrote a null list and an
             * empty list when it wrote zero elements.
             */
            @Override
            public List<DownloadChunk> getSegments(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(3060, 3128, 5171));
                    data.writeInt(id);
                    if (!remote.transact(13, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        return DownloadServiceStub.getDefaultImpl().getSegments(id);
                    }
                    reply.readException();
                    return reply.createTypedArrayList(DownloadChunk.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 37; the int state is returned as read.
             */
            @Override
            public int getTaskState(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(3332, 3400, 9021));
                    data.writeInt(id);
                    if (!remote.transact(37, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        return DownloadServiceStub.getDefaultImpl().getTaskState(id);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 4; the reply int is read as true whenever it is non-zero.
             */
            @Override
            public boolean isTaskAlive(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(1904, 1972, 5986));
                    data.writeInt(id);
                    if (!remote.transact(4, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        return DownloadServiceStub.getDefaultImpl().isTaskAlive(id);
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 10; the reply int is read as true whenever it is non-zero.
             */
            @Override
            public boolean isTaskDownloading(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(2924, 2992, 5720));
                    data.writeInt(id);
                    if (!remote.transact(10, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        return DownloadServiceStub.getDefaultImpl().isTaskDownloading(id);
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 40; the reply int is read as true whenever it is non-zero.
             */
            @Override
            public boolean isTaskPending(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(3400, 3468, 3601));
                    data.writeInt(id);
                    if (!remote.transact(40, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        return DownloadServiceStub.getDefaultImpl().isTaskPending(id);
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 31; nothing but the token is written.
             */
            @Override
            public boolean hasActiveTasks() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(2244, 2312, 6143));
                    if (!remote.transact(31, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        return DownloadServiceStub.getDefaultImpl().hasActiveTasks();
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 33; the reply int is read as true whenever it is non-zero.
             */
            @Override
            public boolean isTaskCompleted(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(3196, 3264, 9963));
                    data.writeInt(id);
                    if (!remote.transact(33, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        return DownloadServiceStub.getDefaultImpl().isTaskCompleted(id);
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 45; the reply int is read as true whenever it is non-zero.
             */
            @Override
            public boolean isTaskPaused(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(3536, 3604, 7773));
                    data.writeInt(id);
                    if (!remote.transact(45, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        return DownloadServiceStub.getDefaultImpl().isTaskPaused(id);
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 35; nothing but the token is written.
             */
            @Override
            public boolean isServiceIdle() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(2516, 2584, 6398));
                    if (!remote.transact(35, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        return DownloadServiceStub.getDefaultImpl().isServiceIdle();
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 28; downloadInfo is sent after a presence int, so null is allowed and reaches
             * the implementation as null.
             */
            @Override
            public boolean canInstall(DownloadInfo downloadInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(1360, 1428, 8991));
                    if (downloadInfo != null) {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!remote.transact(28, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        return DownloadServiceStub.getDefaultImpl().canInstall(downloadInfo);
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 55; nothing but the token is written.
             */
            @Override
            public boolean isServiceBusy() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(2856, 2924, 5001));
                    if (!remote.transact(55, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        return DownloadServiceStub.getDefaultImpl().isServiceBusy();
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 14; url is written before savePath and the stub reads them in that order, so
             * swapping the arguments here would swap them on the service side.
             */
            @Override
            public int queryStatus(String url, String savePath) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(0, 68, 3696));
                    data.writeString(url);
                    data.writeString(savePath);
                    if (!remote.transact(14, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        return DownloadServiceStub.getDefaultImpl().queryStatus(url, savePath);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 15; the reply's presence int decides between a rebuilt DownloadInfo and null.
             */
            @Override
            public DownloadInfo queryInfo(String url, String savePath) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(1428, 1496, 2718));
                    data.writeString(url);
                    data.writeString(savePath);
                    if (!remote.transact(15, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        return DownloadServiceStub.getDefaultImpl().queryInfo(url, savePath);
                    }
                    reply.readException();
                    return reply.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 12; one string in, a list rebuilt with DownloadInfo.CREATOR out.
             */
            @Override
            public List<DownloadInfo> queryInfosByName(String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(68, 136, 4812));
                    data.writeString(name);
                    if (!remote.transact(12, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        return DownloadServiceStub.getDefaultImpl().queryInfosByName(name);
                    }
                    reply.readException();
                    return reply.createTypedArrayList(DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 16; one string in, a typed list out.
             */
            @Override
            public List<DownloadInfo> queryInfosByUrl(String url) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(1564, 1632, 3355));
                    data.writeString(url);
                    if (!remote.transact(16, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        return DownloadServiceStub.getDefaultImpl().queryInfosByUrl(url);
                    }
                    reply.readException();
                    return reply.createTypedArrayList(DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 17; one string in, a typed list out.
             */
            @Override
            public List<DownloadInfo> queryInfosByPath(String path) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(2040, 2108, 7631));
                    data.writeString(path);
                    if (!remote.transact(17, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        return DownloadServiceStub.getDefaultImpl().queryInfosByPath(path);
                    }
                    reply.readException();
                    return reply.createTypedArrayList(DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 32; one string in, a typed list out.
             */
            @Override
            public List<DownloadInfo> queryInfosByFileName(String fileName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(2652, 2720, 6107));
                    data.writeString(fileName);
                    if (!remote.transact(32, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        return DownloadServiceStub.getDefaultImpl().queryInfosByFileName(fileName);
                    }
                    reply.readException();
                    return reply.createTypedArrayList(DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 18; one string in, a typed list out.
             */
            @Override
            public List<DownloadInfo> queryInfosByTag(String tag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(2312, 2380, 6015));
                    data.writeString(tag);
                    if (!remote.transact(18, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        return DownloadServiceStub.getDefaultImpl().queryInfosByTag(tag);
                    }
                    reply.readException();
                    return reply.createTypedArrayList(DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 19; no arguments, a typed list out.
             */
            @Override
            public List<DownloadInfo> queryAllInfos() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(1496, 1564, 9036));
                    if (!remote.transact(19, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        return DownloadServiceStub.getDefaultImpl().queryAllInfos();
                    }
                    reply.readException();
                    return reply.createTypedArrayList(DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 5 with the id as the only argument.
             */
            @Override
            public void resumeTask(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(2108, 2176, 1505));
                    data.writeInt(id);
                    if (!remote.transact(5, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        DownloadServiceStub.getDefaultImpl().resumeTask(id);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 21; the list is written with writeStringList, like pauseTasks.
             */
            @Override
            public void resumeTasks(List<String> list) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(1836, 1904, 2537));
                    data.writeStringList(list);
                    if (!remote.transact(21, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        DownloadServiceStub.getDefaultImpl().resumeTasks(list);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 22; the boolean travels as 1 or 0.
             */
            @Override
            public void setTaskSecondaryFlag(int id, boolean isSync) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(1768, 1836, 8787));
                    data.writeInt(id);
                    data.writeInt(isSync ? 1 : 0);
                    if (!remote.transact(22, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        DownloadServiceStub.getDefaultImpl().setTaskSecondaryFlag(id, isSync);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 23; the boolean travels as 1 or 0.
             */
            @Override
            public void setTaskAutoResume(int id, boolean autoResume) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(2176, 2244, 7357));
                    data.writeInt(id);
                    data.writeInt(autoResume ? 1 : 0);
                    if (!remote.transact(23, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        DownloadServiceStub.getDefaultImpl().setTaskAutoResume(id, autoResume);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 34 with the id as the only argument.
             */
            @Override
            public void restartTask(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(3264, 3332, 2433));
                    data.writeInt(id);
                    if (!remote.transact(34, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        DownloadServiceStub.getDefaultImpl().restartTask(id);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 24; removeTask sends the same single int under code 41.
             */
            @Override
            public void deleteTask(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(3128, 3196, 3243));
                    data.writeInt(id);
                    if (!remote.transact(24, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        DownloadServiceStub.getDefaultImpl().deleteTask(id);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 41 with the id as the only argument.
             */
            @Override
            public void removeTask(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(3468, 3536, 5494));
                    data.writeInt(id);
                    if (!remote.transact(41, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        DownloadServiceStub.getDefaultImpl().removeTask(id);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 36; the boolean travels as 1 or 0.
             */
            @Override
            public void setTaskCallbackEnabled(int id, boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(2448, 2516, 6164));
                    data.writeInt(id);
                    data.writeInt(enabled ? 1 : 0);
                    if (!remote.transact(36, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        DownloadServiceStub.getDefaultImpl().setTaskCallbackEnabled(id, enabled);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 39; the same presence-flag layout as canInstall, with a boolean reply read as
             * non-zero means true.
             */
            @Override
            public boolean canRetry(DownloadInfo downloadInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(1972, 2040, 1088));
                    if (downloadInfo != null) {
                        data.writeInt(1);
                        downloadInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!remote.transact(39, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        return DownloadServiceStub.getDefaultImpl().canRetry(downloadInfo);
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 46; nothing but the token is written, and the empty reply is still checked
             * through readException.
             */
            @Override
            public void stopService() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(decodeString(2720, 2788, 7105));
                    if (!remote.transact(46, data, reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        DownloadServiceStub.getDefaultImpl().stopService();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            // Decodes a slice of the encoded table by XOR with the given key.
            private static String decodeString(final int n, final int n2, final int n3) {
                // Builds n2 - n characters from this class's own table; each proxy call passes a
                // 68-wide range such as 204 to 272, so every token has 68 characters.
                final char[] array = new char[n2 - n];
                for (int i = 0; i < n2 - n; ++i) {
                    // Each entry is XORed with the key and cut to a 16-bit char, the same steps
                    // the stub's decodeString applies to its own table.
                    array[i] = (char) (encoded[n + i] ^ n3);
                }
                return new String(array);
            }
        }
    }
}
