/*
 * Lists the IEC 61850 functional constraint codes a variable can carry. Each constant stores a
 * string value equal to its own name, and the shared ValueEnum lookup maps a string back to a
 * constant.
 */
package com.garritia.mono.communication.protocols.iec61850.converter;

import com.garritia.mono.shared.enums.ValueEnum;

/**
 * IEC 61850 functional constraint of a variable.
 */
public enum FunctionalConstraintType implements ValueEnum<String> {
    ST("ST"),
    MX("MX"),
    SP("SP"),
    SV("SV"),
    CF("CF"),
    DC("DC"),
    SG("SG"),
    SE("SE"),
    SR("SR"),
    OR("OR"),
    BL("BL"),
    EX("EX"),
    CO("CO"),
    US("US"),
    MS("MS"),
    RP("RP"),
    BR("BR"),
    LG("LG"),
    GO("GO");

    private final String value;

    FunctionalConstraintType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    public static FunctionalConstraintType fromValue(String value) {
        return ValueEnum.fromValue(value, FunctionalConstraintType.class);
    }

    /**
     * Performs the same lookup as fromValue under a second name.
     */
    public static FunctionalConstraintType parse(String value) {
        return fromValue(value);
    }
}
