/*
 * Three states for checking: running, not running, or not known.
 */
package com.garritia.mono.alarm.status;

/**
 * Whether an alarm or an alarm group is being checked.
 */
public enum AlarmRunStatus {
    ACTIVE,
    INACTIVE,
    UNKNOWN
}
