package com.sigmob.sdk.common.network;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Resolves host names for sockets opened by hand.
 */
class HostResolver {
    static InetAddress resolve(String host) throws UnknownHostException {
        return InetAddress.getByName(host);
    }
}
