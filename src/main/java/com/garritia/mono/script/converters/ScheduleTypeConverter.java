/*
 * JPA converter that stores ScriptType values in a String column; all of the mapping logic is
 * inherited from EnumAttributeConverter, given the enum class.
 */
package com.garritia.mono.script.converters;

import com.garritia.mono.shared.converters.EnumAttributeConverter;

import jakarta.persistence.Converter;

@Converter
public class ScheduleTypeConverter extends EnumAttributeConverter<ScriptType, String>{
    public ScheduleTypeConverter() {
        super(ScriptType.class);
    }
}
