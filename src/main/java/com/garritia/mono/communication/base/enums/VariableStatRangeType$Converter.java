/*
 * Auto-applied JPA converter for VariableStatRangeType attributes; AbstractEnumConverter maps the
 * values to and from String.
 */
package com.garritia.mono.communication.base.enums;

import com.garritia.mono.shared.converters.AbstractEnumConverter;

import javax.persistence.Converter;

@Converter(autoApply = true)
public class VariableStatRangeType$Converter extends AbstractEnumConverter<VariableStatRangeType, String> {

    public VariableStatRangeType$Converter() {
        super(VariableStatRangeType.class);
    }
}
