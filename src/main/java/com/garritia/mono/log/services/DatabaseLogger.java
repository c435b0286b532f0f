/*
 * Builds one log entry per call, stamped with the current time and the severity's value, stores it
 * through the repository and then hands it to the sink. info, warn and error only choose the
 * severity and delegate to log.
 */
package com.garritia.mono.log.services;

import com.garritia.mono.config.SecurityConfig;
import com.garritia.mono.log.enums.LogSeverity;
import com.garritia.mono.log.model.LogEntry;
import com.garritia.mono.log.repositories.LogRepository;
import com.garritia.mono.project.services.DefaultValues;

import java.time.Instant;

/**
 * Saves log entries to the repository and forwards them to the sink.
 */
public class DatabaseLogger implements Logger {

    private final LogRepository logRepository;
    private final LogSink sink;

    public DatabaseLogger(LogRepository logRepository, LogSink sink) {
        this.logRepository = logRepository;
        this.sink = sink;
    }

    public void log(String source, String log, LogSeverity severity) {
        // The last two entry fields come from static helper calls, not from a project as in
        // ProjectLogger.
        LogEntry logEntry = new LogEntry(source, Instant.now(), log, severity.getValue(),
                SecurityConfig.unscramble(""), DefaultValues.decodeString(""));
        logRepository.save(logEntry);
        // Runs after save, so a save that throws stops the entry before the sink sees it.
        sink.log(logEntry);
    }

    @Override
    public void info(String source, String log) {
        this.log(source, log, LogSeverity.INFO);
    }

    @Override
    public void error(String source, String log) {
        this.log(source, log, LogSeverity.ERROR);
    }

    @Override
    public void warn(String source, String log) {
        this.log(source, log, LogSeverity.WARN);
    }
}
