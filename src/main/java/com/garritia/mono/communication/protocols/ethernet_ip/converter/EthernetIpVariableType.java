/*
 * Enum of Ethernet/IP variable data types whose string values match their constant names, resolved
 * from text through ValueEnum.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.converter;

import com.garritia.mono.shared.enums.ValueEnum;

/**
 * EtherNet/IP variable (tag) data type.
 */
public enum EthernetIpVariableType implements ValueEnum<String> {
    BIT("BIT"),
    BOOL("BOOL"),
    SINT("SINT"),
    INT("INT"),
    DINT("DINT"),
    LINT("LINT"),
    DWORD("DWORD"),
    REAL("REAL"),
    STRING("STRING");

    private final String value;

    EthernetIpVariableType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * fromString, fromName and parse all call ValueEnum.fromValue with the same arguments, so each
     * maps "REAL" to REAL; any change to the lookup rule belongs in ValueEnum.
     */
    public static EthernetIpVariableType fromString(String value) {
        return ValueEnum.fromValue(value, EthernetIpVariableType.class);
    }

    public static EthernetIpVariableType fromName(String value) {
        return ValueEnum.fromValue(value, EthernetIpVariableType.class);
    }

    public static EthernetIpVariableType parse(String value) {
        return ValueEnum.fromValue(value, EthernetIpVariableType.class);
    }
}
