/*
 * Message encodings a connection can be set to, stored in OpcUaConnection's encoding_type column.
 * Each value string matches its constant name, and fromString maps a stored string back through
 * ValueEnum.fromValue.
 */
package com.garritia.mono.communication.protocols.opcua.converters;

import com.garritia.mono.shared.enums.ValueEnum;

/**
 * OPC UA message encoding of the HTTPS endpoints.
 */
public enum EncodingType implements ValueEnum<String> {
    BINARY("BINARY"),
    XML("XML"),
    JSON("JSON");

    private final String value;

    EncodingType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    public static EncodingType fromString(String value) {
        return ValueEnum.fromValue(value, EncodingType.class);
    }
}
