/*
 * Auto-applied JPA converter for FatekFrameType attributes, giving that enum class to
 * BaseEnumConverter for mapping to String.
 */
package com.garritia.mono.communication.protocols.fatek.type;

import com.garritia.mono.shared.converters.BaseEnumConverter;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class FatekRegisterTypeConverter 
    extends BaseEnumConverter<FatekFrameType, String> {

    public FatekRegisterTypeConverter() {
        super(FatekFrameType.class);
    }
    
}
