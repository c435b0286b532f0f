/*
 * Names the conditions under which a variable's value is logged. Each constant's stored string
 * matches its name, and both lookups and the auto-applied JPA converter work with that string.
 */
package com.garritia.mono.communication.base.status;

import com.garritia.mono.shared.converters.BaseEnumConverter;
import com.garritia.mono.shared.enums.ValueEnum;

/**
 * When a variable's value is logged.
 */
public enum LogType implements ValueEnum<String> {
    NONE("NONE"),
    ON_CHANGE("ON_CHANGE"),
    ON_THRESHOLD("ON_THRESHOLD"),
    /**
     * ON_THRESHOLD and THRESHOLD are separate constants with distinct stored strings, so renaming
     * either one changes what is persisted for it.
     */
    THRESHOLD("THRESHOLD"),
    PERIODIC("PERIODIC"),
    CODE("CODE"),
    EXPRESSION("EXPRESSION"),
    SCRIPT("SCRIPT");

    private final String value;

    LogType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    public static LogType fromValue(String value) {
        return ValueEnum.fromValue(value, LogType.class);
    }

    public static LogType fromString(String value) {
        return fromValue(value);
    }

    @jakarta.persistence.Converter(autoApply = true)
    public static class Converter extends BaseEnumConverter<LogType, String> {
        public Converter() {
            super(LogType.class);
        }
    }
}
