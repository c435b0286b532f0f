/*
 * JPA converter, applied automatically to every EthernetIpBitParentType attribute, that stores the
 * enum as a String column value through BaseEnumConverter.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.converter;

import com.garritia.mono.shared.converters.BaseEnumConverter;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class EthernetIpBitParentTypeConverter extends BaseEnumConverter<EthernetIpBitParentType, String> {

    public EthernetIpBitParentTypeConverter() {
        // BaseEnumConverter is given the enum class so it can map stored String values back to
        // EthernetIpBitParentType constants.
        super(EthernetIpBitParentType.class);
    }

}
