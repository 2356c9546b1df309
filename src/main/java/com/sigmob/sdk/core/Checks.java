package com.sigmob.sdk.core;

/**
 * Argument checks that throw.
 */
public class Checks {
    public static void checkNotNull(Object... objects) {
        for (Object object : objects) {
            if (object == null) {
                throw new NullPointerException();
            }
        }
    }
}
