/*
 * Kinds of node identifier a variable can use, stored in OpcUaVariable.identifierType. getNodeId
 * picks the NodeId constructor by this value, and browse writes it into Tree.identifierType. The
 * value strings equal the constant names.
 */
package com.garritia.mono.communication.protocols.opcua.converters;

import com.garritia.mono.shared.enums.ValueEnum;

/**
 * Identifier type of an OPC UA node id (ns=..;i=/s=/g=/b=).
 */
public enum OpcUaIdentifierType implements ValueEnum<String> {
    NUMERIC("NUMERIC"),
    STRING("STRING"),
    GUID("GUID"),
    OPAQUE("OPAQUE");

    private final String value;

    OpcUaIdentifierType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    public static OpcUaIdentifierType fromString(String value) {
        return ValueEnum.fromValue(value, OpcUaIdentifierType.class);
    }

    /**
     * Same lookup as fromString, so both return the same constant for any input.
     */
    public static OpcUaIdentifierType parse(String value) {
        return ValueEnum.fromValue(value, OpcUaIdentifierType.class);
    }
}
