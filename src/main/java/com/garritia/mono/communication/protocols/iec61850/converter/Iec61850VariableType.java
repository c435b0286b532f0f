/*
 * Lists the IEC 61850 basic attribute types a variable can have. Every constant's value equals its
 * name, so the exporter writes FLOAT32 for FLOAT32, and fromValue turns that text back into the
 * constant through the ValueEnum lookup.
 */
package com.garritia.mono.communication.protocols.iec61850.converter;

import com.garritia.mono.shared.enums.ValueEnum;

/**
 * IEC 61850 basic data attribute type of a variable.
 */
public enum Iec61850VariableType implements ValueEnum<String> {
    BOOLEAN("BOOLEAN"),
    ENTRY_TIME("ENTRY_TIME"),
    FLOAT32("FLOAT32"),
    FLOAT64("FLOAT64"),
    INT16("INT16"),
    INT16U("INT16U"),
    INT32("INT32"),
    INT32U("INT32U"),
    INT64("INT64"),
    INT128("INT128"),
    INT8("INT8"),
    INT8U("INT8U"),
    OCTET_STRING("OCTET_STRING"),
    TIMESTAMP("TIMESTAMP"),
    UNICODE_STRING("UNICODE_STRING"),
    VISIBLE_STRING("VISIBLE_STRING"),
    CHECK("CHECK"),
    DOUBLE_BIT_POS("DOUBLE_BIT_POS"),
    OPT_FLDS("OPT_FLDS"),
    QUALITY("QUALITY"),
    REASON_FOR_INCLUSION("REASON_FOR_INCLUSION"),
    TAP_COMMAND("TAP_COMMAND"),
    TRIGGER_CONDITIONS("TRIGGER_CONDITIONS");

    private final String value;

    Iec61850VariableType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    public static Iec61850VariableType fromValue(String value) {
        return ValueEnum.fromValue(value, Iec61850VariableType.class);
    }

    /**
     * An alias of fromValue; both go through the same ValueEnum lookup.
     */
    public static Iec61850VariableType parse(String value) {
        return fromValue(value);
    }

}
