/*
 * Lists the value types a local variable or variable template can hold. Each constant carries its
 * own name as its stored text, and fromValue turns such text back into a constant through the
 * shared ValueEnum lookup.
 */
package com.garritia.mono.communication.protocols.local.enums;

import com.garritia.mono.shared.enums.ValueEnum;

/**
 * Value type of a local variable.
 */
public enum LocalVariableType implements ValueEnum<String> {
    BOOLEAN("BOOLEAN"),
    BYTE("BYTE"),
    SHORT("SHORT"),
    INTEGER("INTEGER"),
    LONG("LONG"),
    UNSIGNED_LONG("UNSIGNED_LONG"),
    FLOAT("FLOAT"),
    DOUBLE("DOUBLE"),
    STRING("STRING");

    /**
     * Text returned by getValue and matched by fromValue; for every entry it equals the constant
     * name, e.g. UNSIGNED_LONG has "UNSIGNED_LONG".
     */
    private final String value;

    LocalVariableType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * The Excel importer uses this to read a type cell, so the cell must hold one of these exact
     * texts, such as FLOAT.
     */
    public static LocalVariableType fromValue(String value) {
        return ValueEnum.fromValue(value, LocalVariableType.class);
    }
}
