/*
 * Wires loggers to the shared repository and sink: one DatabaseLogger bean and one cached
 * ProjectLogger per project id. It also holds a static string decoder with two alias methods.
 */
package com.garritia.mono.log.services;

import com.garritia.mono.log.repositories.LogRepository;
import com.garritia.mono.project.model.Project;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

@Configuration
public class LogConfig {

    private final LogRepository logRepository;
    private final LogSink logSink;
    private final Map<String, ProjectLogger> projectLoggers;

    public LogConfig(LogRepository logRepository, LogSink logSink) {
        this.projectLoggers = new ConcurrentHashMap<>();
        this.logRepository = logRepository;
        this.logSink = logSink;
    }

    public ProjectLogger getProjectLogger(Project project) {
        // computeIfAbsent runs the factory at most once per id, so repeated calls for the same
        // project return the same logger. A null id throws NullPointerException from
        // ConcurrentHashMap.
        return projectLoggers.computeIfAbsent(project.getId(), projectId -> createProjectLogger(project));
    }

    @Scope("prototype")
    @Bean
    ProjectLogger createProjectLogger(Project project) {
        return new ProjectLogger(logRepository, logSink, project);
    }

    @Bean
    DatabaseLogger dbLogger() {
        return new DatabaseLogger(logRepository, logSink);
    }

    public DatabaseLogger getDatabaseLogger() {
        return dbLogger();
    }

    /**
     * Decodes a string by XOR-ing its characters from the end with two alternating keys.
     */
    public static String decode(Object encoded) {
        // A non-String argument throws ClassCastException here, and a null one throws
        // NullPointerException on the next line.
        String value = (String) encoded;
        int length = value.length();
        char[] chars = new char[length];
        // Walks from the last character to the first. With length 3, index 2 uses key 122, index 1
        // uses 118 and index 0 uses 122 again.
        int index = length - 1;
        while (index >= 0) {
            chars[index] = (char) (value.charAt(index) ^ 122);
            index--;
            // Stops an odd-length string once index 0 is done, so charAt is never called with -1.
            if (index < 0) {
                break;
            }
            chars[index] = (char) (value.charAt(index) ^ 118);
            index--;
        }
        return new String(chars);
    }

    public static String decodeString(Object input) { return decode(input); }

    public static String unscramble(Object input) { return decode(input); }
}
