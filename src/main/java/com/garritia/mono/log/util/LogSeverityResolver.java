/*
 * Static-only helper that has no state and cannot be instantiated.
 */
package com.garritia.mono.log.util;

import com.garritia.mono.log.enums.LogSeverity;

/**
 * Turns a severity name given by a caller (e.g. a script) into a {@link LogSeverity}; blank or unknown gives null.
 */
public final class LogSeverityResolver {

    private LogSeverityResolver() {
    }

    public static LogSeverity resolve(String severity) {
        if (severity == null || severity.isBlank()) {
            return null;
        }
        for (LogSeverity s : LogSeverity.values()) {
            // The input is trimmed and compared ignoring case, so " warn " gives WARN, while
            // "warning" matches nothing and gives null.
            if (s.getValue().equalsIgnoreCase(severity.trim())) {
                return s;
            }
        }
        return null;
    }
}
