package app.runtime.internal.base.util;

import java.util.Collections;
import java.util.Set;

import app.runtime.monitor.core.collect.ThreadProvider;

/**
 * Threads left out of the all-threads dump: the monitor's own worker thread.
 */
final class NameRegistry {
    static Set<String> getBlockedNames() {
        return Collections.singleton(ThreadProvider.getThread().getName());
    }
}
