/*
 * Auto-applied JPA converter that stores every OpcUaSecurityMode attribute as a String, giving the
 * shared base converter the enum class.
 */
package com.garritia.mono.communication.protocols.opcua.enums;

import com.garritia.mono.shared.converters.AbstractEnumConverter;

import javax.persistence.Converter;

@Converter(autoApply = true)
public class OpcUaSecurityMode$Converter extends
    AbstractEnumConverter<OpcUaSecurityMode, String> {

    public OpcUaSecurityMode$Converter() {
        super(OpcUaSecurityMode.class);
    }
}
