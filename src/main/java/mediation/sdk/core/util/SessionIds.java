package mediation.sdk.core.util;

import java.util.UUID;

/**
 * One session id for the life of the process.
 */
public class SessionIds {
    private static final String SESSION_ID = UUID.randomUUID().toString();

    public static String getSessionId() {
        return SESSION_ID;
    }
}
