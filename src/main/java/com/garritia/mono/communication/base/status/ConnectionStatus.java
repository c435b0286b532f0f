/*
 * Holds the two run states of a connection with their stored strings, which are parsed through the
 * shared value lookup and mapped to a column by an auto-applied JPA converter.
 */
package com.garritia.mono.communication.base.status;

import com.garritia.mono.shared.converters.BaseEnumConverter;
import com.garritia.mono.shared.enums.ValueEnum;

/**
 * Run state of a connection.
 */
public enum ConnectionStatus implements ValueEnum<String> {
    RUNNING("RUNNING"),
    STOPPED("STOPPED");

    private final String value;

    ConnectionStatus(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    public static ConnectionStatus fromValue(String value) {
        return ValueEnum.fromValue(value, ConnectionStatus.class);
    }

    /**
     * Delegates to fromValue, so both methods parse in exactly the same way.
     */
    public static ConnectionStatus fromString(String value) {
        return fromValue(value);
    }

    @jakarta.persistence.Converter(autoApply = true)
    public static class Converter extends BaseEnumConverter<ConnectionStatus, String> {
        public Converter() {
            super(ConnectionStatus.class);
        }
    }
}
