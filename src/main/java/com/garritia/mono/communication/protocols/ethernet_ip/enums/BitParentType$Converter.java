/*
 * Registers a JPA converter, applied automatically to every BitParentType attribute, whose String
 * mapping is inherited from AbstractEnumConverter given the enum class.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.enums;

import com.garritia.mono.shared.converters.AbstractEnumConverter;

import javax.persistence.Converter;

/**
 * Converter for bit parent types
 */
@Converter(autoApply = true)
public class BitParentType$Converter extends AbstractEnumConverter<BitParentType, String> {

    public BitParentType$Converter() {
        super(BitParentType.class);
    }
}
