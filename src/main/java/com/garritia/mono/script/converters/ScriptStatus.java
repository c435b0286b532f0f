/*
 * Names the scheduling states reported for a stored script, including the state where no stored
 * script exists.
 */
package com.garritia.mono.script.converters;

/** Scheduling state of a stored script. */
public enum ScriptStatus {
    RUNNING,
    STOPPED,
    NOT_FOUND
}
