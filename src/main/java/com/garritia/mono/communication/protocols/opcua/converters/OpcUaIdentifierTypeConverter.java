/*
 * Registers a JPA converter, applied automatically to every entity attribute of type
 * OpcUaIdentifierType, so each such attribute is stored as a String through BaseEnumConverter.
 */
package com.garritia.mono.communication.protocols.opcua.converters;

import com.garritia.mono.shared.converters.BaseEnumConverter;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class OpcUaIdentifierTypeConverter extends BaseEnumConverter<OpcUaIdentifierType, String> {
    public OpcUaIdentifierTypeConverter() {
        super(OpcUaIdentifierType.class);
    }
}
