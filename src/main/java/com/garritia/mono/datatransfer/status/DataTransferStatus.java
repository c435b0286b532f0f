/*
 * Holds only two constants, with no fields or methods of their own.
 */
package com.garritia.mono.datatransfer.status;

/** Scheduling state of a data transfer. */
public enum DataTransferStatus {
    RUNNING,
    STOPPED
}
