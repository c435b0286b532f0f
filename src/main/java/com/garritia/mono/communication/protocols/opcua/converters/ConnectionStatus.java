/*
 * Message security modes a connection can use, stored in OpcUaConnection.securityMode. Each value
 * string equals its constant name and is resolved back by fromString via ValueEnum.fromValue.
 */
package com.garritia.mono.communication.protocols.opcua.converters;

import com.garritia.mono.shared.enums.ValueEnum;

/**
 * OPC UA message security mode of a connection.
 */
public enum ConnectionStatus implements ValueEnum<String> {
    None("None"),
    Sign("Sign"),
    SignAndEncrypt("SignAndEncrypt");

    private final String value;

    ConnectionStatus(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    public static ConnectionStatus fromString(String value) {
        return ValueEnum.fromValue(value, ConnectionStatus.class);
    }
}
