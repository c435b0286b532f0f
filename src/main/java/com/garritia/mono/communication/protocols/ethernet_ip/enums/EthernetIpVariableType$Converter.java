/*
 * Registers a JPA converter, applied automatically to every EthernetIpVariableType entity
 * attribute, whose String mapping is inherited from AbstractEnumConverter given the enum class.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.enums;

import com.garritia.mono.shared.converters.AbstractEnumConverter;

import javax.persistence.Converter;

/**
 * Converter for ethernet ip variable types
 */
@Converter(autoApply = true)
public class EthernetIpVariableType$Converter extends AbstractEnumConverter<EthernetIpVariableType, String> {

    public EthernetIpVariableType$Converter() {
        super(EthernetIpVariableType.class);
    }

}
