/*
 * Enum of the two bit parent types, SINT and DWORD, whose string values equal their constant
 * names.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.converter;

import com.garritia.mono.shared.enums.ValueEnum;

/**
 * Type of the tag whose bits BIT variables address.
 */
public enum EthernetIpBitParentType implements ValueEnum<String> {
    SINT("SINT"),
    DWORD("DWORD");

    private final String value;

    EthernetIpBitParentType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * fromString and fromName both resolve by value through ValueEnum.fromValue; because values
     * match names, "DWORD" gives DWORD either way.
     */
    public static EthernetIpBitParentType fromString(String value) {
        return ValueEnum.fromValue(value, EthernetIpBitParentType.class);
    }

    public static EthernetIpBitParentType fromName(String value) {
        return ValueEnum.fromValue(value, EthernetIpBitParentType.class);
    }
}
