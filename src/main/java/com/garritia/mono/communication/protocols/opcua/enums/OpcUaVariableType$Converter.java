/*
 * Auto-applied JPA converter mapping every OpcUaVariableType attribute to a String column, with
 * the enum class handed to the shared base converter.
 */
package com.garritia.mono.communication.protocols.opcua.enums;

import com.garritia.mono.shared.converters.AbstractEnumConverter;

import javax.persistence.Converter;

@Converter(autoApply = true)
public class OpcUaVariableType$Converter extends
    AbstractEnumConverter<OpcUaVariableType, String> {

    public OpcUaVariableType$Converter() {
        super(OpcUaVariableType.class);
    }
}
