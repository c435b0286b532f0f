/*
 * JPA converter, applied automatically to every EthernetIpVariableType attribute, that stores the
 * enum as a String column value through BaseEnumConverter.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.converter;

import com.garritia.mono.shared.converters.BaseEnumConverter;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class EthernetIpVariableTypeConverter extends BaseEnumConverter<EthernetIpVariableType, String> {

    public EthernetIpVariableTypeConverter() {
        // The enum class is passed up so the base converter can map stored String values back to
        // EthernetIpVariableType constants.
        super(EthernetIpVariableType.class);
    }

}
