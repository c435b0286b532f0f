/*
 * Auto-applied JPA converter for VariableLogType attributes; the base class does the conversion to
 * and from String.
 */
package com.garritia.mono.communication.base.enums;

import com.garritia.mono.shared.converters.AbstractEnumConverter;

import javax.persistence.Converter;

@Converter(autoApply = true)
public class VariableLogType$Converter extends AbstractEnumConverter<VariableLogType, String> {

    public VariableLogType$Converter() {
        super(VariableLogType.class);
    }
}
