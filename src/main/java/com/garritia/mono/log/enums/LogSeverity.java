/*
 * Each severity's value is the same text as its constant name.
 */
package com.garritia.mono.log.enums;

import com.garritia.mono.shared.enums.ValueEnum;

/**
 * Severity of a log entry; the value is what the log store keeps in its severity tag.
 */
public enum LogSeverity implements ValueEnum<String> {
    INFO("INFO"),
    WARN("WARN"),
    ERROR("ERROR");

    private final String value;

    LogSeverity(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
