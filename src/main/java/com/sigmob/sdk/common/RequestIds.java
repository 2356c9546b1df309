package com.sigmob.sdk.common;

import java.util.UUID;

/**
 * Ids of load requests.
 */
public class RequestIds {
    public static String create() {
        return UUID.randomUUID().toString();
    }
}
