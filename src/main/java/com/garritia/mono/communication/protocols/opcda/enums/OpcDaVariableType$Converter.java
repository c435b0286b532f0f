/*
 * Auto-applied JPA converter that stores every OpcDaVariableType attribute as a String, handing
 * the enum class to the shared base converter.
 */
package com.garritia.mono.communication.protocols.opcda.enums;

import com.garritia.mono.shared.converters.AbstractEnumConverter;

import javax.persistence.Converter;

@Converter(autoApply = true)
public class OpcDaVariableType$Converter extends
        AbstractEnumConverter<OpcDaVariableType, String> {

    public OpcDaVariableType$Converter() {
        super(OpcDaVariableType.class);
    }
}
