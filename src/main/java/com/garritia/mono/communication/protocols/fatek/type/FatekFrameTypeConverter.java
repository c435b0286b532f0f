/*
 * Auto-applied JPA converter for FatekVariableType attributes, giving that enum class to
 * BaseEnumConverter for mapping to String.
 */
package com.garritia.mono.communication.protocols.fatek.type;

import com.garritia.mono.shared.converters.BaseEnumConverter;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class FatekFrameTypeConverter 
    extends BaseEnumConverter<FatekVariableType, String> {

    public FatekFrameTypeConverter() {
        super(FatekVariableType.class);
    }
    
}
