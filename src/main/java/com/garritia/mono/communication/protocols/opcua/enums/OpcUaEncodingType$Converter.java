/*
 * Auto-applied JPA converter that persists every OpcUaEncodingType attribute as a String, passing
 * the enum class to the shared base converter.
 */
package com.garritia.mono.communication.protocols.opcua.enums;

import com.garritia.mono.shared.converters.AbstractEnumConverter;

import javax.persistence.Converter;

@Converter(autoApply = true)
public class OpcUaEncodingType$Converter extends
    AbstractEnumConverter<OpcUaEncodingType, String> {

    public OpcUaEncodingType$Converter() {
        super(OpcUaEncodingType.class);
    }
}
