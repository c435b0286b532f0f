package com.garritia.mono.communication.protocols.ethernet_ip.enums;

import com.garritia.mono.shared.converters.EnumAttributeConverter;

import jakarta.persistence.Converter;

/**
 * The `BitParentTypeConverter` class represents a bit parent type converter for the Ethernet/IP protocol.
 */
@Converter(autoApply = true)
public class BitParentTypeConverter extends EnumAttributeConverter<BitParentType, String> {

    /**
     * Instantiates a new BitParentTypeConverter for the bit parent type enum.
     */
    public BitParentTypeConverter() {
        // Because autoApply is set, every BitParentType entity attribute is stored as a String
        // through this converter without a per-field annotation.
        super(BitParentType.class);
    }
}
