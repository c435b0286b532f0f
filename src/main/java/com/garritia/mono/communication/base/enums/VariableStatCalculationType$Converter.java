/*
 * Lets JPA store every VariableStatCalculationType attribute as a String through the inherited
 * AbstractEnumConverter logic, with no mapping needed per field.
 */
package com.garritia.mono.communication.base.enums;

import com.garritia.mono.shared.converters.AbstractEnumConverter;

import javax.persistence.Converter;

@Converter(autoApply = true)
public class VariableStatCalculationType$Converter extends AbstractEnumConverter<VariableStatCalculationType, String> {

    public VariableStatCalculationType$Converter() {
        super(VariableStatCalculationType.class);
    }
}
