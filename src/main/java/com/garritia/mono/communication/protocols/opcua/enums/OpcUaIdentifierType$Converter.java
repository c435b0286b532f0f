/*
 * Auto-applied JPA converter mapping every OpcUaIdentifierType attribute to a String column, with
 * the enum class handed to the shared base converter.
 */
package com.garritia.mono.communication.protocols.opcua.enums;

import com.garritia.mono.shared.converters.AbstractEnumConverter;

import javax.persistence.Converter;

@Converter(autoApply = true)
public class OpcUaIdentifierType$Converter extends
    AbstractEnumConverter<OpcUaIdentifierType, String> {

    public OpcUaIdentifierType$Converter() {
        super(OpcUaIdentifierType.class);
    }
}
