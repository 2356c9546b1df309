package com.efs.sdk.net.cache.stream;

/**
 * Exception helper of the decoders.
 */
final class ConfigInfo {
    /**
     * Rethrows throwable when it is of type, so callers keep its own type.
     */
    static <T extends Throwable> void throwIfInstanceOf(Throwable throwable, Class<T> type) throws T {
        if (type.isInstance(throwable)) {
            throw type.cast(throwable);
        }
    }
}
