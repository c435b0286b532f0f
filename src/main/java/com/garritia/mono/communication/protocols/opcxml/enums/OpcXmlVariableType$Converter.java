/*
 * Registers a JPA converter, applied automatically to every OpcXmlVariableType attribute, that
 * maps the enum to and from a String column through the shared AbstractEnumConverter.
 */
package com.garritia.mono.communication.protocols.opcxml.enums;

import com.garritia.mono.shared.converters.AbstractEnumConverter;

import jakarta.persistence.Converter;

/**
 * An attribute converter for {@link OpcXmlVariableType} enum.
 */
@Converter(autoApply = true)
public class OpcXmlVariableType$Converter extends AbstractEnumConverter<OpcXmlVariableType, String> {

    public OpcXmlVariableType$Converter() {
        super(OpcXmlVariableType.class);
    }

}
