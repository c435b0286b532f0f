/*
 * Keeps a counter under a single lock so that JOpc initializes COM on the first acquire and
 * uninitializes it only when releases bring the count back to zero. Each acquire needs one
 * matching release. A release at zero is ignored, and a failing uninitialize is swallowed with the
 * count left at zero.
 */
package com.garritia.mono.communication.protocols.opcda;

import javafish.clients.opc.JOpc;
import javafish.clients.opc.exception.CoUninitializeException;

// Reference-counted COM initialization shared by all OPC DA users
class ComInitializer {

    private static final Object lock = new Object();
    private static int initCount = 0;

    static void acquire() {
        synchronized (lock) {
            var oldInitCount = initCount;
            initCount++;

            if (oldInitCount == 0) {
                JOpc.coInitialize();
            }
        }
    }

    static void release() {
        synchronized (lock) {
            if (initCount > 0) {
                initCount--;

                if (initCount == 0) {
                    try {
                        JOpc.coUninitialize();
                    } catch (CoUninitializeException e) {
                    }
                }
            }
        }
    }

    private ComInitializer() {
    }
}
