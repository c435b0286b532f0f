/*
 * Maps OpcDaDataType enum values to String database columns through the shared base enum
 * converter, applied automatically to every entity attribute of that type.
 */
package com.garritia.mono.communication.protocols.opcda.enums;

import com.garritia.mono.shared.converters.BaseEnumConverter;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class OpcDaValueTypeConverter extends BaseEnumConverter<OpcDaDataType, String> {

    public OpcDaValueTypeConverter() {
        super(OpcDaDataType.class);
    }
}
