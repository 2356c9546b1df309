/*
 * Wraps a delegate SSLSocketFactory and enables every protocol the socket supports on each socket
 * it returns. create builds the delegate from a fresh SSLContext, and createWithTimeout builds it
 * from the platform's SSLCertificateSocketFactory. When the delegate is null, each createSocket
 * throws SocketException and the cipher-suite getters return empty arrays. When layering over an
 * existing socket below API 23, it opens a new socket to the resolved host, sets SNI through a
 * platform call or reflection, runs the handshake and checks the host name against the default
 * verifier. From API 23 on, that layering is left to the delegate.
 */
package com.sigmob.sdk.common.network;

import android.net.SSLCertificateSocketFactory;
import android.os.Build;

import com.sigmob.logger.SigmobLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {
    /**
     * Character table read by $ for error messages, the protocol name and a reflected method name.
     */
    private static short[] $ = new short[]{6637, 6637, 6642, 3921, 3911, 3926, 3946, 3917, 3921, 3926, 3916, 3907, 3919, 3911, 9,
            50, 61, 62, 48, 57, 124, 40, 51, 124, 63, 61, 48, 48, 124, 47, 57, 40, 20, 51, 47, 40, 50, 61, 49, 57, 116,
            117, 124, 51, 50, 124, 40, 52, 57, 124, 47, 51, 63, 55, 57, 40, 6213, 6213, 6234, 6213, 6265, 6261, 6269,
            6259, 6242, 6224, 6263, 6261, 6242, 6265, 6244, 6255, 6198, 6241, 6263, 6245, 6198, 6264, 6243, 6266, 6266,
            6200, 6198, 6211, 6264, 6263, 6260, 6266, 6259, 6198, 6242, 6265, 6198, 6261, 6244, 6259, 6263, 6242, 6259,
            6198, 6245, 6265, 6261, 6269, 6259, 6242, 6200, 3192, 3150, 3161, 3165, 3150, 3161, 3083, 3173, 3146, 3142,
            3150, 3083, 3170, 3151, 3150, 3141, 3167, 3138, 3149, 3138, 3144, 3146, 3167, 3138, 3140, 3141, 3083, 3149,
            3146, 3138, 3143, 3150, 3151, 3077, -8997, -8997, -9020, -8997, -8985, -8981, -8989, -8979, -8964, -9010,
            -8983, -8981, -8964, -8985, -8966, -8975, -9048, -8961, -8983, -8965, -9048, -8986, -8963, -8988, -8988,
            -9050, -9048, -8995, -8986, -8983, -8982, -8988, -8979, -9048, -8964, -8985, -9048, -8981, -8966, -8979,
            -8983, -8964, -8979, -9048, -8965, -8985, -8981, -8989, -8979, -8964, -9050, -4158, -4158, -4131, -4158,
            -4098, -4110, -4102, -4108, -4123, -4137, -4112, -4110, -4123, -4098, -4125, -4120, -4175, -4122, -4112,
            -4126, -4175, -4097, -4124, -4099, -4099, -4161, -4175, -4156, -4097, -4112, -4109, -4099, -4108, -4175,
            -4123, -4098, -4175, -4110, -4125, -4108, -4112, -4123, -4108, -4175, -4126, -4098, -4110, -4102, -4108,
            -4123, -4161, -6038, -6038, -6027, -6038, -6058, -6054, -6062, -6052, -6067, -6017, -6056, -6054, -6067,
            -6058, -6069, -6080, -6119, -6066, -6056, -6070, -6119, -6057, -6068, -6059, -6059, -6121, -6119, -6036,
            -6057, -6056, -6053, -6059, -6052, -6119, -6067, -6058, -6119, -6054, -6069, -6052, -6056, -6067, -6052,
            -6119, -6070, -6058, -6054, -6062, -6052, -6067, -6121, -3990, -3990, -3979, -3990, -4010, -4006, -4014,
            -4004, -4019, -3969, -4008, -4006, -4019, -4010, -4021, -4032, -4071, -4018, -4008, -4022, -4071, -4009,
            -4020, -4011, -4011, -4073, -4071, -3988, -4009, -4008, -4005, -4011, -4004, -4071, -4019, -4010, -4071,
            -4006, -4021, -4004, -4008, -4019, -4004, -4071, -4022, -4010, -4006, -4014, -4004, -4019, -4073, -9390,
            -9390, -9395, -9390, -9362, -9374, -9366, -9372, -9355, -9401, -9376, -9374, -9355, -9362, -9357, -9352,
            -9439, -9354, -9376, -9358, -9439, -9361, -9356, -9363, -9363, -9425, -9439, -9388, -9361, -9376, -9373,
            -9363, -9372, -9439, -9355, -9362, -9439, -9374, -9357, -9372, -9376, -9355, -9372, -9439, -9358, -9362,
            -9374, -9366, -9372, -9355, -9425, -3682, -3682, -3711, -3682, -3678, -3666, -3674, -3672, -3655, -3701,
            -3668, -3666, -3655, -3678, -3649, -3660, -3603, -3654, -3668, -3650, -3603, -3677, -3656, -3679, -3679,
            -3613, -3603, -3688, -3677, -3668, -3665, -3679, -3672, -3603, -3655, -3678, -3603, -3666, -3649, -3672,
            -3668, -3655, -3672, -3603, -3650, -3678, -3666, -3674, -3672, -3655, -3613};
    /**
     * Set only by the static factory methods; every method checks it for null before use.
     */
    private SSLSocketFactory delegate;

    /**
     * The handshake is forced first so that a session exists to verify. A name that does not match
     * that session is thrown as SSLHandshakeException with a message from $.
     */
    private static void verifyHandshake(SSLSocket socket, String serverName) throws IOException {
        com.sigmob.sdk.common.utils.Preconditions.ArgChecks.checkNotNull(socket);
        socket.startHandshake();
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(serverName, socket.getSession())) {
            throw new SSLHandshakeException($(107, 141, 3115));
        }
    }

    @Override
    public Socket createSocket() throws IOException {
        // All createSocket variants work the same way: they fail when there is no delegate, create
        // the socket through it, then enable all supported protocols.
        if (this.delegate == null) {
            throw new SocketException($(141, 192, -9080));
        }
        Socket socket = this.delegate.createSocket();
        enableAllProtocols(socket);
        return socket;
    }

    /**
     * Requires a non-null socket and a set delegate. Only SSLSocket instances are configured; any
     * other socket is returned unchanged.
     */
    private void setupSocket(Socket socket, String serverName) throws SocketException {
        com.sigmob.sdk.common.utils.Preconditions.ArgChecks.checkNotNull(socket);
        if (this.delegate == null) {
            throw new SocketException($(56, 107, 6166));
        }
        if (socket instanceof SSLSocket) {
            try {
                SSLSocket sslSocket = (SSLSocket) socket;
                // With an SSLCertificateSocketFactory delegate, SNI is set through setSniHostname.
                // Otherwise a method whose name comes from $ is called on the socket by
                // reflection, and a failure there is only logged at debug level.
                if (this.delegate instanceof SSLCertificateSocketFactory) {
                    SSLCertificateSocketFactory sSLSocketFactory = (SSLCertificateSocketFactory) this.delegate;
                    setSniHostname(sSLSocketFactory, sslSocket, serverName);
                } else {
                    try {
                        new com.sigmob.sdk.common.utils.Reflection.ReflectiveCall(sslSocket, $(3, 14, 3874)).addParam(String.class, serverName).execute();
                    } catch (Throwable e) {
                        SigmobLog.d($(14, 56, 92));
                    }
                }
                // Runs on both branches, after SNI is set, because SNI has to be in place before
                // the handshake starts.
                verifyHandshake(sslSocket, serverName);
            } catch (IOException e) {
                // On an I/O failure the socket is closed and the error is rethrown as
                // SocketException, with the original as its cause, to fit the declared throws
                // clause.
                try {
                    socket.close();
                } catch (IOException closeError) {
                    SigmobLog.e(closeError.getMessage());
                }
                SocketException socketException = new SocketException(e.getMessage());
                socketException.initCause(e);
                throw socketException;
            } catch (Throwable e) {
                // Other throwables are only logged; the caller still receives the socket.
                SigmobLog.e(e.getMessage());
            }
        }
    }

    /**
     * Returns null only when getInstance fails for the protocol named by $. Calling init with null
     * managers uses the default key and trust managers.
     */
    public static TlsSocketFactory create() {
        SSLContext sslContext = null;
        TlsSocketFactory tlsSocketFactory = new TlsSocketFactory();
        try {
            sslContext = SSLContext.getInstance($(0, 3, 6590));
            sslContext.init(null, null, new SecureRandom());
        } catch (KeyManagementException e) {
            SigmobLog.e(e.getMessage());
        } catch (NoSuchAlgorithmException e2) {
            SigmobLog.e(e2.getMessage());
        }
        if (sslContext == null) {
            return null;
        }
        tlsSocketFactory.delegate = sslContext.getSocketFactory();
        return tlsSocketFactory;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        if (this.delegate == null) {
            throw new SocketException($(192, 243, -4207));
        }
        Socket socket = this.delegate.createSocket(host, port);
        enableAllProtocols(socket);
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException {
        if (this.delegate == null) {
            throw new SocketException($(294, 345, -4039));
        }
        Socket socket = this.delegate.createSocket(address, port);
        enableAllProtocols(socket);
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        if (this.delegate == null) {
            throw new SocketException($(243, 294, -6087));
        }
        Socket socket = this.delegate.createSocket(host, port, localHost, localPort);
        enableAllProtocols(socket);
        return socket;
    }

    /**
     * Both arguments must be non-null. From API 17 on, the factory's public setHostname sets SNI
     * directly.
     */
    private static void setSniHostname(SSLCertificateSocketFactory socketFactory, SSLSocket socket, String serverName) {
        com.sigmob.sdk.common.utils.Preconditions.ArgChecks.checkNotNull(socketFactory);
        com.sigmob.sdk.common.utils.Preconditions.ArgChecks.checkNotNull(socket);
        if (Build.VERSION.SDK_INT >= 17) {
            socketFactory.setHostname(socket, serverName);
            return;
        }
        // Older platforms have no public API for SNI, so the socket method is invoked reflectively.
        try {
            new com.sigmob.sdk.common.utils.Reflection.ReflectiveCall(socket, $(3, 14, 3874)).addParam(String.class, serverName).execute();
        } catch (Throwable e) {
            SigmobLog.d($(14, 56, 92));
        }
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        if (this.delegate == null) {
            throw new SocketException($(396, 447, -3635));
        } else if (Build.VERSION.SDK_INT < 23) {
            // Below API 23 a fresh socket is opened and SNI plus hostname checks are done by hand.
            if (autoClose && s != null) {
                // The given socket is closed only when the caller allowed it through autoClose;
                // this path does not use it again.
                s.close();
            }
            // Connects to the address from HostResolver, while host is still the name that
            // setupSocket uses for SNI and verification.
            Socket socket = this.delegate.createSocket(HostResolver.resolve(host), port);
            enableAllProtocols(socket);
            setupSocket(socket, host);
            return socket;
        } else {
            // From API 23 on, the delegate layers over the given socket itself, with no extra SNI
            // or host name step here.
            Socket socket2 = this.delegate.createSocket(s, host, port, autoClose);
            enableAllProtocols(socket2);
            return socket2;
        }
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        if (this.delegate == null) {
            throw new SocketException($(345, 396, -9471));
        }
        Socket socket = this.delegate.createSocket(address, port, localAddress, localPort);
        enableAllProtocols(socket);
        return socket;
    }

    @Override
    public String[] getSupportedCipherSuites() {
        // Without a delegate this returns an empty array rather than throwing.
        if (this.delegate == null) {
            return new String[0];
        }
        return this.delegate.getSupportedCipherSuites();
    }

    @Override
    public String[] getDefaultCipherSuites() {
        if (this.delegate == null) {
            return new String[0];
        }
        return this.delegate.getDefaultCipherSuites();
    }

    /**
     * Private, so instances come only from create or createWithTimeout.
     */
    private TlsSocketFactory() {
    }

    /**
     * Non-SSL sockets are left unchanged; SSL sockets get every protocol they report as supported,
     * not only their default set.
     */
    private void enableAllProtocols(Socket s) {
        if (s instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) s;
            String[] supportedProtocols = sslSocket.getSupportedProtocols();
            sslSocket.setEnabledProtocols(supportedProtocols);
        }
    }

    /**
     * The timeout is passed to SSLCertificateSocketFactory as its handshake timeout in
     * milliseconds; the null argument means no session cache.
     */
    public static TlsSocketFactory createWithTimeout(int timeout) {
        TlsSocketFactory tlsSocketFactory = new TlsSocketFactory();
        tlsSocketFactory.delegate = SSLCertificateSocketFactory.getDefault(timeout, null);
        return tlsSocketFactory;
    }

    /**
     * Builds chars i (inclusive) to i2 (exclusive) of the table, each XORed with i3; for example,
     * $(0, 3, k) gives three chars.
     */
    private static String $(int i, int i2, int i3) {
        char[] cArr = new char[(i2 - i)];
        int i4 = 0;
        while (i4 < i2 - i) {
            cArr[i4] = (char) (i3 ^ $[i + i4]);
            i4++;
        }
        return new String(cArr);
    }
}
