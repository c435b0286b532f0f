package com.garritia.mono.log.services;

import com.garritia.mono.log.model.LogEntry;
import com.garritia.mono.shared.interfaces.DataReceiver;

/**
 * A simple log sink exposing some specific method to handle
 * the {@link LogEntry} objects.
 */
public interface LogSink extends DataReceiver<LogEntry> {

    /**
     * Logs the given {@link LogEntry}
     */
    void log(LogEntry logEntry);
}
