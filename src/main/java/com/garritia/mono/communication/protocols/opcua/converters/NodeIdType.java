/*
 * Built-in data types an OPC UA variable can be declared with, stored in OpcUaVariable.type. Each
 * constant's value is its own name, and strings are resolved back through ValueEnum.fromValue.
 */
package com.garritia.mono.communication.protocols.opcua.converters;

import com.garritia.mono.shared.enums.ValueEnum;

/**
 * OPC UA data type of a variable (the node's built-in type).
 */
public enum NodeIdType implements ValueEnum<String> {
    BOOLEAN("BOOLEAN"),
    SBYTE("SBYTE"),
    BYTE("BYTE"),
    INT16("INT16"),
    UINT16("UINT16"),
    INT32("INT32"),
    UINT32("UINT32"),
    INT64("INT64"),
    FLOAT("FLOAT"),
    DOUBLE("DOUBLE"),
    STRING("STRING"),
    DATE_TIME("DATE_TIME");

    private final String value;

    NodeIdType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    public static NodeIdType fromString(String value) {
        return ValueEnum.fromValue(value, NodeIdType.class);
    }

    /**
     * Same lookup as fromString, so both give the same constant for the same input.
     */
    public static NodeIdType parse(String value) {
        return ValueEnum.fromValue(value, NodeIdType.class);
    }
}
