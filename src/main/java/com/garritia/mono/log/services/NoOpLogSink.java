/*
 * Accepts log entries and discards them, since both log and publish do nothing.
 */
package com.garritia.mono.log.services;

import com.garritia.mono.log.model.LogEntry;

public class NoOpLogSink implements LogSink {
    @Override
    public void log(LogEntry logEntry) {}

    @Override
    public void publish(LogEntry logEntry) {}
}
