/*
 * Immutable holder for error details: status, message, type, title, per-key lists of errors, stack
 * trace, timestamp and path, all set once by the constructor and read through getters. Five static
 * helpers each pass their argument to BaseInfluxRepository.decodeString.
 */
package com.garritia.mono.shared.exceptions.model;

import com.garritia.mono.shared.repositories.BaseInfluxRepository;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Jackson omits null fields when serializing; status is a primitive int, so it is always written,
 * even when 0.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ExceptionDetails {
    private final Date timestamp;
    private final String message;
    private final String stackTrace;
    private final String title;
    private final int status;
    /**
     * Maps each key to a list of messages; the constructor keeps the caller's map reference, so
     * later changes to that map show through getErrors.
     */
    private final Map<String, List<String>> errors;
    private final String type;
    private final String path;

    public ExceptionDetails(int status, String message, String type, String title,
                            Map<String, List<String>> errors, String stackTrace,
                            Date timestamp, String path) {
        super();
        this.status = status;
        this.message = message;
        this.type = type;
        this.title = title;
        this.errors = errors;
        this.stackTrace = stackTrace;
        this.timestamp = timestamp;
        this.path = path;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, List<String>> getErrors() {
        return errors;
    }

    public String getType() {
        return type;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public int getStatus() {
        return status;
    }

    public String getStackTrace() {
        return stackTrace;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    /**
     * These five methods each return exactly what BaseInfluxRepository.decodeString returns for
     * the same input; only their names differ.
     */
    public static String decode(Object input) { return BaseInfluxRepository.decodeString(input); }

    public static String decodeString(Object input) { return BaseInfluxRepository.decodeString(input); }

    public static String decodeText(Object input) { return BaseInfluxRepository.decodeString(input); }

    public static String m_hm(Object input) { return BaseInfluxRepository.decodeString(input); }

    public static String unscramble(Object input) { return BaseInfluxRepository.decodeString(input); }
}
