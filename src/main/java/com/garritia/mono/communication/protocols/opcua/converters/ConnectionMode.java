/*
 * Lists the OPC UA security policies a connection can choose, and OpcUaConnection stores one in
 * its security_policy column. Each value string equals its constant name, and fromString maps such
 * a string back through ValueEnum.fromValue.
 */
package com.garritia.mono.communication.protocols.opcua.converters;

import com.garritia.mono.shared.enums.ValueEnum;

/**
 * OPC UA security policy of a connection.
 */
public enum ConnectionMode implements ValueEnum<String> {
    None("None"),
    Basic128Rsa15("Basic128Rsa15"),
    Basic256("Basic256"),
    Basic256Sha256("Basic256Sha256"),
    Aes128_Sha256_RsaOaep("Aes128_Sha256_RsaOaep");

    private final String value;

    ConnectionMode(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    public static ConnectionMode fromString(String value) {
        return ValueEnum.fromValue(value, ConnectionMode.class);
    }
}
