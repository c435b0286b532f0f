/*
 * With autoApply set, JPA uses this for all ExpressionType attributes; AbstractEnumConverter,
 * given the enum class, handles the String mapping.
 */
package com.garritia.mono.communication.base.enums;

import com.garritia.mono.shared.converters.AbstractEnumConverter;

import javax.persistence.Converter;

/**
 * Expression type converter for JPA
 */
@Converter(autoApply = true)
public class ExpressionType$Converter extends AbstractEnumConverter<ExpressionType, String> {
    public ExpressionType$Converter() {
        super(ExpressionType.class);
    }
}
