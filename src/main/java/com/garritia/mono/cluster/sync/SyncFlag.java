/*
 * Per-thread boolean flag. setActive stores a value for the current thread, isActive reads it and
 * treats an unset value as false, and clear removes the entry.
 */
package com.garritia.mono.cluster.sync;

/**
 * Thread-local flag to track when synchronization is active.
 */
public final class SyncFlag {
    private static final ThreadLocal<Boolean> activeFlag = new ThreadLocal<>();

    private SyncFlag() {}

    public static boolean isActive() {
        return Boolean.TRUE.equals(activeFlag.get());
    }

    public static void setActive(boolean active) {
        activeFlag.set(active);
    }

    public static void clear() {
        activeFlag.remove();
    }
}
