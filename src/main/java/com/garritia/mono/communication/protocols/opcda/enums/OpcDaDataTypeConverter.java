/*
 * Maps OpcDaDataType enum values to a String database column for JPA, and autoApply makes it the
 * default for every attribute of that type.
 */
package com.garritia.mono.communication.protocols.opcda.enums;

import com.garritia.mono.shared.converters.EnumAttributeConverter;

import jakarta.persistence.Converter;

/**
 * OPC DA Data type converter
 */
@Converter(autoApply = true)
public class OpcDaDataTypeConverter extends EnumAttributeConverter<OpcDaDataType, String> {

    /**
     * Passes the enum class to the generic base converter.
     */
    public OpcDaDataTypeConverter() {
        super(OpcDaDataType.class);
    }
}
