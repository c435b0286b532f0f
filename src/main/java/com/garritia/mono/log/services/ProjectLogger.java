/*
 * Records log entries for one project. Each info, warn or error call becomes a log call with the
 * matching severity. log builds an entry with the current time, the project's id as text and the
 * project's name, saves it, and then passes it to the sink.
 */
package com.garritia.mono.log.services;

import com.garritia.mono.log.enums.LogSeverity;
import com.garritia.mono.log.model.LogEntry;
import com.garritia.mono.log.repositories.LogRepository;
import com.garritia.mono.project.model.Project;

import java.time.Instant;

/**
 * Saves log entries tagged with the given project and forwards them to the sink.
 */
public class ProjectLogger implements Logger {

    private final LogRepository repository;

    private final LogSink sink;

    private final Project project;

    public ProjectLogger(LogRepository repository, LogSink sink, Project project) {
        this.repository = repository;
        this.sink = sink;
        this.project = project;
    }

    @Override
    public void info(String projectId, String message) {
        this.log(projectId, message, LogSeverity.INFO);
    }

    @Override
    public void error(String projectId, String message) {
        this.log(projectId, message, LogSeverity.ERROR);
    }

    @Override
    public void warn(String projectId, String message) {
        this.log(projectId, message, LogSeverity.WARN);

    }

    /**
     * The first argument, called projectId by the severity methods, goes into the entry's source
     * field. The entry's project fields always come from the stored project, and a null project or
     * id throws NullPointerException.
     */
    public void log(String source, String log, LogSeverity severity) {
        LogEntry logEntry = new LogEntry(
                source, Instant.now(), log, severity.getValue(), project.getId().toString(), project.getName()
        );
        repository.save(logEntry);
        sink.log(logEntry);
    }
}
