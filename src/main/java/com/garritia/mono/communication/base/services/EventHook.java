package com.garritia.mono.communication.base.services;

/**
 * Optional callbacks; the default implementations do nothing.
 */
public interface EventHook {

    default void onStart() {
    }
}
